/*
 * Stores and reads chat messages, per-session info and a single basic-info value in SQLite, all
 * through the DatabaseManager singleton that the constructor initializes. Messages enter through
 * addMsg, which turns each message type into JSON, optionally reduces it to a smaller xpush form,
 * and then inserts it or updates it depending on checkNewMsg. When reading, selectMsg rebuilds
 * typed message objects from the stored JSON, while selectSettinglist and selectSettingList
 * summarize the newest row for each settingid. The message table name comes from
 * GlobalParam.getTableName, and several queries branch on whether that name is "listMsg". The data
 * methods catch exceptions and print them, and return false, null or an empty list instead of
 * throwing.
 */
package cn.xiaoneng.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatFileMsg;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatRichTextMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.db.DatabaseManager;
import cn.xiaoneng.db.DatabaseOpenHelper;
import cn.xiaoneng.utils.NtLog;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.utils.XNSPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XNDbRAWHelper {
    /**
     * Sets up the shared DatabaseManager with the given open helper. Every other method reaches
     * the database only through DatabaseManager.getInstance(), so an instance of this class is
     * built before any of them is used.
     */
    public XNDbRAWHelper(DatabaseOpenHelper dbHelper) {

        DatabaseManager.initializeInstance(dbHelper);
    }

    /**
     * Closes the database through the shared manager that all methods here use. Unlike the data
     * methods, it catches nothing.
     */
    public void destoryDbConnection() {

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 判断收到的消息是否xpush消息
     */
    private boolean _isxpushmsg = false;

    /**
     * 创建xpush消息格式
     */
    private String createXpushMsg(boolean isxpushmsg, String msgjsonstr, BaseMessage bmsg) {

        // When isxpushmsg is true, the message's own JSON is replaced by a smaller object holding
        // only textmsg, settingid, uname and uicon from bmsg. When it is false, msgjsonstr comes
        // back unchanged.
        String msg = null;
        if (isxpushmsg) {
            try {
                JSONObject textmsgjson = new JSONObject();
                textmsgjson.put("textmsg", bmsg.textmsg);
                textmsgjson.put("settingid", bmsg.settingid);
                textmsgjson.put("uname", bmsg.uname);
                textmsgjson.put("uicon", bmsg.uicon);
                msg = textmsgjson.toString();
                // An empty result keeps the original JSON. A JSONException while building also
                // leaves msgjsonstr as it was passed in, because the final return uses that
                // variable.
                if (TextUtils.isEmpty(msg)) {
                    return msgjsonstr;
                } else {
                    msgjsonstr = msg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return msgjsonstr;
    }

    /**
     * 往消息列表中添加消息
     */
    public void addMsg(BaseMessage message, String visitorid, boolean isxpushmsg) {

        // Turns the message into JSON by type, then either inserts it as a new row or overwrites
        // only the msgjson column of an existing row with the same msgid. A null message, an
        // unhandled msgtype or blank JSON stores nothing.
        SQLiteDatabase writableDatabase = null;
        try {
            if (message == null) {
                return;
            }
            // Records the flag of the latest call in the field. The JSON rewrite below reads the
            // parameter directly, not this field.
            _isxpushmsg = isxpushmsg;
            String msgjsonstr = null;
            Object[] messageobj = null;
            switch (message.msgtype) {
                case BaseMessage.MSG_TYPE_TEXT:
                    msgjsonstr = ((ChatTextMsg) message).createJson();
                    msgjsonstr = createXpushMsg(isxpushmsg, msgjsonstr, message);
                    NtLog.i_ui("未读消息，从数据库中读取到的消息=msgjsonstr====" + msgjsonstr + ",message.uid=" + message.uid);
                    // Element order must match the column list of the insert statement: msgid,
                    // uid, settingid, sessionid, msgjson, msgtime.
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
                case BaseMessage.MSG_TYPE_PICTURE:
                    msgjsonstr = ((ChatPictureMsg) message).createJson();
                    msgjsonstr = createXpushMsg(isxpushmsg, msgjsonstr, message);
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
                // File messages skip createXpushMsg, so their full JSON is stored even when
                // isxpushmsg is true.
                case BaseMessage.MSG_TYPE_FILE:
                    msgjsonstr = ((ChatFileMsg) message).createJson();
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
                case BaseMessage.MSG_TYPE_VOICE:
                    msgjsonstr = ((ChatVoiceMsg) message).createJson();
                    msgjsonstr = createXpushMsg(isxpushmsg, msgjsonstr, message);
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
                case BaseMessage.MSG_TYPE_RICHTEXT:
                    msgjsonstr = ((ChatRichTextMsg) message).createJson();
                    msgjsonstr = createXpushMsg(isxpushmsg, msgjsonstr, message);
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
                case BaseMessage.MSG_TYPE_VIDEO:
                    msgjsonstr = ((ChatVideoMsg) message).createJson();
                    msgjsonstr = createXpushMsg(isxpushmsg, msgjsonstr, message);
                    messageobj = new Object[]{message.msgid, message.uid, message.settingid, message.sessionid, msgjsonstr, message.msgtime};
                    break;
            }

            // Types not listed in the switch leave messageobj null, so the method returns here
            // before any database is opened.
            if (messageobj == null || msgjsonstr == null || msgjsonstr.trim().length() == 0) {
                return;
            }

            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            // visitorid chooses the table through GlobalParam, and both the insert and the update
            // target this name.
            String tablename = GlobalParam.getInstance().getTableName(visitorid);
            if (isxpushmsg){
                NtLog.i_ui("存入数据的xpush消息的时间=="+message.msgtime+",内容="+msgjsonstr+",message.msgid="+message.msgid);
            }
            // checkNewMsg returns true only when no row has this msgid. It also returns false if
            // its own query throws, which sends the call to the update branch. Example: a second
            // addMsg with an msgid already stored rewrites msgjson but keeps the first stored uid,
            // settingid, sessionid and msgtime.
            if (checkNewMsg(message.msgid, tablename)) {
                writableDatabase.execSQL("insert into " + tablename + "(" + "msgid," + "uid," + "settingid," + "sessionid," + "msgjson," + "msgtime" + ")values(?,?,?,?,?,?)", messageobj);
            } else {
                ContentValues values = new ContentValues();
                values.put("msgjson", msgjsonstr);
                writableDatabase.update(tablename, values, "msgid=?", new String[]{message.msgid});
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已经收到该条消息
     */
    public boolean checkNewMsg(String msgid, String tablename) {

        // Returns true when tablename has no row with this msgid. It returns false when a row
        // exists or when the query fails, so callers cannot tell those two cases apart.
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = DatabaseManager.getInstance().readableDatabase();


            // Only the row count is used; every column is selected but none is read.
            cursor = readableDatabase.rawQuery("select * from " + tablename + " where msgid=?", new String[]{msgid});
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                /**没查询到，表示是新的文本消息*/
                return true;
            }
            cursor.close();
            /**已经存在*/
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 查询未读消息内容
     *
     * @param settingid 查询该会话未读消息内容
     */
    public List<BaseMessage> selectMsg(String settingid) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            // Returns messages in ascending msgtime order, then msgid. It returns null when
            // nothing matches or a read fails. It can return an empty list when every row is
            // skipped.
            List<BaseMessage> msglist = new ArrayList<BaseMessage>();
            readableDatabase = DatabaseManager.getInstance().readableDatabase();

            String tablename = GlobalParam.getInstance().getTableName(settingid);
            // Only the listMsg table is filtered by settingid. Any other table name is read in
            // full, so there settingid serves only to choose the table.
            if (tablename.equals("listMsg")) {
                cursor = readableDatabase.rawQuery("select * from listMsg where settingid=? order by msgtime,msgid asc", new String[]{settingid});
            } else {
                cursor = readableDatabase.rawQuery("select * from " + tablename + " order by msgtime,msgid asc", null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String _msgid = cursor.getString(cursor.getColumnIndex("msgid"));
                    // Rows without an msgid are skipped rather than rebuilt.
                    if (TextUtils.isEmpty(_msgid)) {
                        continue;
                    }
                    String _uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String _settingid = cursor.getString(cursor.getColumnIndex("settingid"));
                    String _sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
                    String _msgjson = cursor.getString(cursor.getColumnIndex("msgjson"));
                    // msgtime is read as text and parsed. A non-numeric value throws, and that
                    // ends the whole read with null instead of skipping just that row.
                    long _msgtime = Long.parseLong(cursor.getString(cursor.getColumnIndex("msgtime")));

                    // The type comes from the stored JSON, not from a column. A type outside the
                    // six cases drops the row without notice.
                    int _msgtype = BaseMessage.getMsgTypeFromJson(_msgjson);
                    switch (_msgtype) {
                        case BaseMessage.MSG_TYPE_TEXT:
                            ChatTextMsg chatTextMsg = ChatTextMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatTextMsg);
                            break;
                        case BaseMessage.MSG_TYPE_PICTURE:
                            ChatPictureMsg chatPictureMsg = ChatPictureMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatPictureMsg);
                            break;
                        case BaseMessage.MSG_TYPE_FILE:
                            ChatFileMsg chatFileMsg = ChatFileMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatFileMsg);
                            break;
                        case BaseMessage.MSG_TYPE_VOICE:
                            ChatVoiceMsg chatVoiceMsg = ChatVoiceMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatVoiceMsg);
                            break;
                        case BaseMessage.MSG_TYPE_RICHTEXT:
                            ChatRichTextMsg chatRichTextMsg = ChatRichTextMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatRichTextMsg);
                            break;
                        case BaseMessage.MSG_TYPE_VIDEO:
                            ChatVideoMsg chatVideoMsg = ChatVideoMsg.creatFromDB(_msgid, _uid, _settingid, _sessionid, _msgjson, _msgtime);
                            msglist.add(chatVideoMsg);
                            break;
                    }

                }
                cursor.close();
                cursor = null;
                return msglist;

            }

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询数据库中所有的settingid
     */
    public List<String> selectSettinglist() {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;

        // Never returns null: an empty list comes back when the table has no rows or the query
        // fails.
        List<String> settinglist = new ArrayList<String>();
        try {

            readableDatabase = DatabaseManager.getInstance().readableDatabase();
            String tablename = GlobalParam.getInstance().getTableName(null);
            // For listMsg the ids come back distinct, with no ORDER BY. Other tables group by
            // settingid and sort by each group's newest msgtime, latest first.
            if (tablename.equals("listMsg")) {
                cursor = readableDatabase.rawQuery("select distinct settingid from listMsg", null);
            } else {
                cursor = readableDatabase.rawQuery("select settingid from " + tablename + " group by settingid order by max(msgtime) desc", null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String settingid = cursor.getString(cursor.getColumnIndex("settingid"));

                    settinglist.add(settingid);

                }
                cursor.close();
                cursor = null;
            } else {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return settinglist;
    }


    /**
     * 查询每个session的未读消息最新的一条
     */
    public List<Map<String, Object>> selectSettingList() {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            // Builds one map per settingid from selectSettinglist, each describing that
            // settingid's newest row, and keeps the result sorted by msgtime, newest first.
            List<Map<String, Object>> settinginfolist = new ArrayList<Map<String, Object>>();
            Map<String, Object> mapitem = null;
            readableDatabase = DatabaseManager.getInstance().readableDatabase();

            String tablename = GlobalParam.getInstance().getTableName(null);
            List<String> settinglist = selectSettinglist();
            Iterator<String> iterator = settinglist.iterator();
            while (iterator.hasNext()) {

                String settingid = iterator.next();
                mapitem = new HashMap<String, Object>();
                // For tables other than listMsg the query is not filtered by settingid, so each
                // pass summarizes the last row of the whole table.
                if (tablename.equals("listMsg")) {
                    cursor = readableDatabase.rawQuery("select * from listMsg where settingid=? order by msgtime", new String[]{settingid});
                } else {
                    cursor = readableDatabase.rawQuery("select * from " + tablename + " order by msgtime,msgid asc", null);
                }
                if (cursor != null && cursor.getCount() > 0) {

                    // 只读取最后一条记录
                    cursor.moveToLast();
                    // Stepping back one row lets the loop's moveToNext land on the last row, so
                    // the loop body runs once. With 3 rows: moveToLast goes to row 2,
                    // moveToPrevious to row 1, moveToNext back to row 2, then the loop ends. With
                    // 1 row: moveToPrevious goes before the first row and moveToNext returns to
                    // row 0.
                    cursor.moveToPrevious();
                    long _msgtime = 0;
                    while (cursor.moveToNext()) {

                        String _msgjson = cursor.getString(cursor.getColumnIndex("msgjson"));
                        String _uid = cursor.getString(cursor.getColumnIndex("uid"));
                        String _settingid = cursor.getString(cursor.getColumnIndex("settingid"));

                        _msgtime = Long.parseLong(cursor.getString(cursor.getColumnIndex("msgtime")));

                        String _textmsg = BaseMessage.getMsgInfoFromJson(_msgjson, "textmsg");
                        String _uname = BaseMessage.getMsgInfoFromJson(_msgjson, "uname");
                        String _uicon = BaseMessage.getMsgInfoFromJson(_msgjson, "uicon");

                        mapitem.put("settingid", _settingid);
                        boolean isSelfMsg = true;

                        String request_kefuname = "";
                        String request_kefuicon = "";
                        // The live session for this settingid, when one exists, supplies the
                        // fallback name and icon. Otherwise both stay empty strings.
                        if (XNChatSDK.getInstance().findChatSessionBySettingid(_settingid) != null){
                            request_kefuname = XNChatSDK.getInstance().findChatSessionBySettingid(_settingid)._currentkfuname; //获得坐席的昵称
                            request_kefuicon = XNChatSDK.getInstance().findChatSessionBySettingid(_settingid)._currentkficon; //获得坐席的头像
                        }

                        NtLog.i_ui("未读消息，从数据库中读取到的消息====" + _textmsg +",_msgjson="+_msgjson+",_settingid="+_settingid+",settingid="+settingid
                                +",_uid="+_uid+",_uicon="+_uicon+",_uname="+_uname);
                        // Per-settingid preferences keep the last saved kfname and uicon across
                        // calls, so a value saved earlier can still fill the uname entry below.
                        XNSPHelper sp1 = new XNSPHelper(GlobalParam.getInstance()._appContext, _settingid);
                        // When isKFID is true, the row is marked as not the user's own. An empty
                        // uname or uicon from the JSON, as in a reduced xpush form without them,
                        // falls back to the session values before being saved to preferences.
                        if (XNCoreUtils.isKFID(_uid)) {	 //收到的是坐席消息
                            isSelfMsg = false;

                            /**获取客服昵称，头像*/
                            if (TextUtils.isEmpty(_uname)) { //收到的xpush消息中，没有昵称，头像
                                _uname = request_kefuname;
                            }

                            if (TextUtils.isEmpty(_uicon)) {
                                _uicon = request_kefuicon;
                            }
                            sp1.putValue("kfname", _uname);
                            sp1.putValue("uicon", _uicon);
                        } else {	//收到的是用户自己消息
                            // For the user's own rows, the name and icon are replaced and saved
                            // only when the session supplies both. Otherwise the values from the
                            // JSON stay as they are.
                            if (!TextUtils.isEmpty(request_kefuname) && !TextUtils.isEmpty(request_kefuicon)){
                                _uname = request_kefuname;
                                _uicon = request_kefuicon;
                                sp1.putValue("kfname", _uname);
                                sp1.putValue("uicon", _uicon);
                            }
                        }
                        NtLog.i_ui("未读消息，从数据库中读取到的消息===uicon="+_uicon+",_uname="+_uname+",request_kefuname="+request_kefuname+",request_kefuicon="+request_kefuicon);
                        mapitem.put("isSelfMsg", isSelfMsg);
                        mapitem.put("textmsg", _textmsg);
                        // The uname entry is read back from preferences, defaulting to the session
                        // name, rather than taken from _uname directly.
                        mapitem.put("uname", sp1.getValue("kfname", request_kefuname));
                        mapitem.put("msgtime", _msgtime);
                        mapitem.put("uicon", _uicon);

                    }
                    boolean islast = true;
                    int size = settinginfolist.size();
                    // Inserts the item before the first entry with a smaller msgtime, which keeps
                    // the list newest first; ties go after existing entries. Example: times [50,
                    // 30] and a new 40 insert at index 1, giving [50, 40, 30].
                    for (int i = 0; i < size; i++) {
                        if ((Long) settinginfolist.get(i).get("msgtime") < _msgtime) {
                            settinginfolist.add(i, mapitem);
                            islast = false;
                            break;
                        }
                    }
                    if (islast) { /**如果size==0,则直接进入当前的if中*/
                        settinginfolist.add(mapitem);

                    }
                    cursor.close();
                    cursor = null;
                } else {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    // A single settingid with no rows makes the whole method return null, and the
                    // entries already built are discarded.
                    return null;
                }
            }
            return settinginfolist;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除表中某一条记录
     */
    public void deleteSettingListItem(String settingid) {
        SQLiteDatabase writableDatabase = null;
        try {

            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            // Removes all rows for settingid from listMsg by its fixed name, whatever table
            // getTableName would choose.
            writableDatabase.delete("listMsg", "settingid=?", new String[]{settingid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 往表中插入会话信息json串
     */
    public void addChatSessionInfo(String settingid, String chatSessionInfo) {
        SQLiteDatabase writableDatabase = null;
        try {
            // Inserts or updates the JSON by settingid: it updates when checkChatSessionExist
            // finds a row and inserts otherwise. Blank input writes nothing.
            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            if (chatSessionInfo == null || chatSessionInfo.trim().length() == 0) {
                return;
            }
            // A failed existence query also returns false, so that case goes to the insert branch.
            if (checkChatSessionExist(settingid)) {
                ContentValues values = new ContentValues();
                values.put("chatinfojson", chatSessionInfo);
                writableDatabase.update("chatSessionsInfo", values, "settingid=?", new String[]{settingid});
            } else {
                writableDatabase.execSQL("insert into " + "chatSessionsInfo" + "(settingid,chatinfojson)values(?,?)", new Object[]{settingid, chatSessionInfo});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查chatSessionInfo表中是否有该条记录
     */
    public boolean checkChatSessionExist(String settingid) {

        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {

            readableDatabase = DatabaseManager.getInstance().readableDatabase();
            // Any matching row counts as existing; the selected columns are not read.
            cursor = readableDatabase.rawQuery("select * from chatSessionsInfo where settingid=?", new String[]{settingid});
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                /**表中不存在*/
                return false;
            }
            cursor.close();
            cursor = null;
            /**已经存在*/
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 从表中查询会话信息json串
     */
    public Map<String, String> selectChatSessionsInfo() {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            // Maps each settingid to its JSON. It returns null instead of an empty map when the
            // table has no rows or reading fails. If a settingid repeats, the row read last wins.
            Map<String, String> chatsessions = new HashMap<String, String>();
            readableDatabase = DatabaseManager.getInstance().readableDatabase();
            cursor = readableDatabase.rawQuery("select * from chatSessionsInfo", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    String settingid = cursor.getString(cursor.getColumnIndex("settingid"));
                    String chatinfojson = cursor.getString(cursor.getColumnIndex("chatinfojson"));
                    chatsessions.put(settingid, chatinfojson);
                }
                cursor.close();
                cursor = null;
                return chatsessions;
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void addBasicInfo(String basicinfojson) {
        SQLiteDatabase writableDatabase = null;
        try {

            // Keeps basic info as one JSON value. When any row exists, the update with no where
            // clause overwrites every row; otherwise one row is inserted. Blank input writes
            // nothing.
            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            if (basicinfojson == null || basicinfojson.trim().length() == 0) {
                return;
            }
            if (checkBasicInfoExist()) {
                ContentValues values = new ContentValues();
                values.put("basicinfojson", basicinfojson);
                writableDatabase.update("basicInfo", values, null, null);

            } else {
                writableDatabase.execSQL("insert into " + "basicInfo" + "(basicinfojson)values(?)", new Object[]{basicinfojson});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查 basicInfo 表中是否已经存在 基本信息
     */
    public boolean checkBasicInfoExist() {

        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {

            readableDatabase = DatabaseManager.getInstance().readableDatabase();
            // Any row at all counts as existing, whatever its content.
            cursor = readableDatabase.rawQuery("select * from basicInfo", null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                /**表中不存在*/
                return false;
            }
            cursor.close();
            cursor = null;
            /**已经存在*/
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 从 basicInfo 表中读取基本信息
     */
    public String selectBasicInfo() {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {

            readableDatabase = DatabaseManager.getInstance().readableDatabase();
            // Returns the basicinfojson of the first row in cursor order. It returns null when the
            // table is empty or reading fails.
            cursor = readableDatabase.rawQuery("select * from basicInfo", null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                return null;
            }
            while (cursor.moveToNext()) {

                String basicinfojson = cursor.getString(cursor.getColumnIndex("basicinfojson"));
                cursor.close();
                return basicinfojson;

            }
            cursor.close();
            cursor = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清空所有会话消息列表
     */
    public void deleteChatSessionInfos() {
        SQLiteDatabase writableDatabase = null;
        try {

            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            // A null where clause deletes every row of chatSessionsInfo.
            writableDatabase.delete("chatSessionsInfo", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表中某一条记录
     */
    public void deleteChatSessionInfo(String settingid) {
        SQLiteDatabase writableDatabase = null;
        try {

            writableDatabase = DatabaseManager.getInstance().writableDatabase();
            // Deletes only the chatSessionsInfo row for this settingid; listMsg rows are removed
            // separately by deleteSettingListItem.
            writableDatabase.delete("chatSessionsInfo", "settingid=?", new String[]{settingid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
