/*
 * Holds the fields shared by every chat message and converts them to and from JSON. toJSON builds
 * the common keys with commonJson, then lets a subclass append its own keys through the putFields
 * hook. createJson builds the storage form, which adds sendstatus and uiconlocal to the same keys.
 * restoreFromDB reads that form back and marks the message as history. The static helpers pull a
 * single value out of a JSON string and return MSG_TYPE_UNKNOWN or null on any failure instead of
 * throwing.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类的基类
 */
public abstract class BaseMessage {
    /**
     * Values for sendstatus, in the order a send moves through them.
     */
    public static final int SS_TOSEND = 0;  //消息初始发送状态
    public static final int SS_SENDING = 1; //消息正在发送状态
    public static final int SS_SENDSUCCESS = 2; //消息发送成功状态

    public static final int SS_SENDFAILED = 3;  //消息发送失败状态

    /**
     * Shares the value 2 with SS_SENDSUCCESS, so a stored sendstatus of 2 reads the same for a
     * sent message and a received one.
     */
    public static final int SS_RECEIVESUCCESS = 2; //消息接收成功状态

    //消息类型
    public static final int MSG_TYPE_UNKNOWN = 0;   //未知类消息
    public static final int MSG_TYPE_TEXT = 1;      //文字消息
    public static final int MSG_TYPE_PICTURE = 2;   //图片消息
    public static final int MSG_TYPE_VOICE = 6;     //语音消息
    public static final int MSG_TYPE_VIDEO = 8;     //视频消息
    public static final int MSG_TYPE_FILE = 4;      //文件消息
    public static final int MSG_TYPE_RICHTEXT = 7;  //富文本消息
    public static final int MSG_TYPE_CUSTOMMSG = 101;  //自定义消息类型
    public static final int MSG_TYPE_CUSTOMTITLEMSG = 102;  //自定义消息标题
    public static final int MSG_TYPE_CUSTOMORDERMSG = 103;  //自定义订单标题    

    public static final int MSG_TYPE_SYSTEM = 5;        //系统消息
    public static final int MSG_TYPE_HISTORYOVER = 522; //历史消息结束
    public static final int MSG_TYPE_PREDICT = 533;     //预测消息

    public static final int MSG_TYPE_QUEUE = 660;       //排队
    public static final int MSG_TYPE_OFFLINE = 661;       //留言
    public static final int MSG_TYPE_ROBERTTOKEFU = 662;       //机器人转人工
    public static final int MSG_TYPE_SWIFTSUCCESS = 663;      //成功类型消息

    //请求评价子消息类型
    public static final int MSG_TYPE_SYSTEM_REQUSET_EVALUATE_RESPONSE = 511;  // 邀请评价的回复确认
    public static final int MSG_TYPE_SYSTEM_REQUSET_EVALUATE = 51; //邀请评价
    public static final int MSG_TYPE_SYSTEM_REQUSET_EVALUATE_RECEIVE = 517; //邀请评价接收

    public static final int MSG_TYPE_SYSTEM_EVALUATE = 53;   //用户评价
    public static final int MSG_TYPE_SYSTEM_CONSULT_OR_LEAVEMSG_STARTPAGE = 58; //咨询或留言起始页
    public static final int MSG_TYPE_SYSTEM_PRODUCTINFO = 55;   //产品信息
    public static final int MSG_TYPE_SYSTEM_ERP = 57;           //ERP消息

    public static final int MSG_TYPE_SYSTEM_PRODUCTINFO_RECEIVE = 59; //产品信息接收

    public static final int MSG_TYPE_SYSTEM_INVITE_OTHER = 52;   //邀请别人加入
    public static final int MSG_TYPE_SYSTEM_INVITE_OTHER_RESPONSE = 62;   //邀请别人加入的回复
    public static final int MSG_TYPE_SYSTEM_OTHER_INVITATION = 54;   //其他邀请
    public static final int MSG_TYPE_SYSTEM_OTHER_INVITATION_RESPONSE = 56;   //其他邀请的回复
    public static final int MSG_TYPE_SYSTEM_USERMANAGE = 513;

    public static final int MSG_SUBTYPE_SYSTEM_EVALUATE = 3; //服务评价子消息类型


    /**************** 公用变量*********************/
    public int msgtype = MSG_TYPE_UNKNOWN; // 消息类型
    public int msgsubtype = MSG_TYPE_UNKNOWN;// 消息子类型
    public String msgid = null;     //消息id
    public long msgtime = 0;    //消息时间
    public String uid = null;   //用户id
    public String uname = null; //用户名
    public String uicon = null; //用户头像
    public String uiconlocal = null;//用户本地头像
    public String usignature = null;//个性签名
    public String textmsg = null;   //文字消息
    public String sessionid = null; //会话id
    public String settingid = null; //设置id
    public String settingname = null;   //设置名称
    public String settingicon = null;   //设置图标url
    public boolean isSelfMsg = false;   //是否自己发的消息
    public boolean isHistoryMsg = false;    //是否为历史消息
    public boolean isHasRead = false;   //是否已读
    public boolean isReSend = false;   //是否重发消息
    public boolean isonlyone = false;   //是否唯一一条
    public boolean isnottosend = false;   //是否是不需要发送的
    public boolean isRobert = false;    //是否是机器人发送的消息
    public boolean isCrashed = false;    //是否异常
    /**
     * createJson stores this value, and restoreFromDB reads it back with a default of 0
     * (SS_TOSEND) when the key is absent.
     */
    public int sendstatus = 0; //发送状态，0为初始态，1为发送中，2为发送成功，3为发送失败
    public int sendcount = 0;  //发送次数
    public long lastsendtime = 0;   //最后发送时间
    public boolean isAutoReSend = false;    //是否自动重发
    public boolean isGreet = false;
    public boolean isnosavetodb = false;

    /**
     * Subclasses supply their own serialization, parsing and copying; the protected helpers below
     * are the shared building blocks for them.
     */
    abstract public String toJSONString(BaseMessage message);

    abstract public BaseMessage createByJSONString(String jstr);

    abstract public BaseMessage clone(BaseMessage _base);

    /**
     * These flags already default to false; msgtype stays MSG_TYPE_UNKNOWN until a subclass sets
     * it.
     */
    public BaseMessage() {
        isSelfMsg = false;
        isHistoryMsg = false;
        isHasRead = false;
        isReSend = false;
        isonlyone = false;
        isnottosend = false;
        isCrashed = false;
        isAutoReSend = false;
        isRobert = false;
        isGreet = false;
        isnosavetodb = false;
    }

    /**
     * 复制发送者信息，各类消息的clone共用
     */
    protected BaseMessage copySender(BaseMessage orgMsg) {
        // Copies only the sender identity and sessionid; uicon, settingid and settingname are not
        // copied. It returns this so a subclass clone can chain the call.
        uid = orgMsg.uid;
        uname = orgMsg.uname;
        usignature = orgMsg.usignature;
        sessionid = orgMsg.sessionid;
        return this;
    }

    /**
     * toJSONString与createJson共用的字段，各类消息再加入自己的字段
     */
    protected static JSONObject commonJson(BaseMessage msg) throws JSONException {
        // With Android's org.json, putting a null value removes the key, so null fields are simply
        // absent from the output.
        JSONObject msgjson = new JSONObject();
        msgjson.put("uid", msg.uid);
        msgjson.put("uname", msg.uname);
        msgjson.put("usignature", msg.usignature);
        msgjson.put("uicon", msg.uicon);
        msgjson.put("sessionid", msg.sessionid);
        msgjson.put("settingid", msg.settingid);
        msgjson.put("settingname", msg.settingname);
        msgjson.put("settingicon", msg.settingicon);
        msgjson.put("msgtype", msg.msgtype);
        msgjson.put("msgsubtype", msg.msgsubtype);
        msgjson.put("textmsg", msg.textmsg);
        return msgjson;
    }

    /**
     * 加入各类消息自己的字段
     */
    protected JSONObject putFields(JSONObject msgjson) throws JSONException {
        // The default hook adds nothing; subclasses override it to add their own keys, and they
        // can overwrite common keys because it runs last.
        return msgjson;
    }

    /**
     * toJSONString的格式：公用字段与各类消息自己的字段
     */
    protected static String toJSON(BaseMessage msg) {
        try {
            // Any exception, including one thrown by a subclass's putFields, makes the result null
            // rather than propagating.
            return msg.putFields(commonJson(msg)).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 存储格式：公用字段、发送状态、本地头像与各类消息自己的字段，各类消息的creatFromDB读取
     */
    public String createJson() {
        try {
            JSONObject msgjson = commonJson(this);
            // These two keys belong only to the storage form. They are added before putFields, so
            // subclass keys can still override them.
            msgjson.put("sendstatus", sendstatus);
            msgjson.put("uiconlocal", uiconlocal);
            return putFields(msgjson).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 从数据库还原公用字段，还原的消息均为历史消息。json有误时只设置列中的字段，返回空的JSONObject
     */
    protected JSONObject restoreFromDB(String msgid, String uid, String settingid, String sessionid, String msgjson, long msgtime) {
        // The column values are assigned before parsing, so the message keeps its identity and
        // time even when msgjson is unreadable.
        this.msgid = msgid;
        this.uid = uid;
        this.settingid = settingid;
        this.sessionid = sessionid;
        this.msgtime = msgtime;
        isHistoryMsg = true;
        JSONObject json;
        try {
            json = new JSONObject(msgjson);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty object lets subclass opt* reads fall back to defaults instead of failing on
            // a null.
            return new JSONObject();
        }
        sendstatus = json.optInt("sendstatus");
        // msgtype is not read here; it stays as the subclass set it.
        msgsubtype = json.optInt("msgsubtype", 0);
        settingname = json.optString("settingname");
        settingicon = json.optString("settingicon");
        // optString returns "" for a missing key, so a field that was null when stored (and
        // therefore omitted) comes back as "".
        textmsg = json.optString("textmsg");
        uname = json.optString("uname");
        uicon = json.optString("uicon");
        uiconlocal = json.optString("uiconlocal");
        usignature = json.optString("usignature");
        return json;
    }

    /**
     * 获得信息的type值
     * @param msgjsonstr
     * @return
     */
    public static int getMsgTypeFromJson(String msgjsonstr) {
        try {
            // Null or whitespace-only input is treated as an unknown type without parsing.
            if (msgjsonstr == null || msgjsonstr.trim().length() == 0) {
                return MSG_TYPE_UNKNOWN;
            }
            JSONObject msgjson = new JSONObject(msgjsonstr);
            int msgtype = MSG_TYPE_UNKNOWN;
            // The substring check runs on the whole JSON text, so for {"textmsg":"msgtype"} it
            // passes, getInt then throws, and the catch returns MSG_TYPE_UNKNOWN.
            if(msgjson != null && msgjson.toString().contains("msgtype")){
                msgtype = msgjson.getInt("msgtype");
            }
            return msgtype;
        } catch (Exception e) {
            return MSG_TYPE_UNKNOWN;
        }
    }

    /**
     * 获取json对象中的指定值
     *
     * @param msgjsonstr json字符串
     * @param matched    key值
     * @return
     */
    public static String getMsgInfoFromJson(String msgjsonstr, String matched) {
        try {
            if (msgjsonstr == null || msgjsonstr.trim().length() == 0) {
                return null;
            }
            JSONObject msgjson = new JSONObject(msgjsonstr);
            // getString throws for a missing key, and the catch turns that into null; a non-string
            // value comes back as its text form.
            return msgjson.getString(matched);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Behaves the same as getMsgInfoFromJson with the key "uname".
     */
    public static String getkefunameFromJson(String msgjsonstr) {
        try {
            if (msgjsonstr == null || msgjsonstr.trim().length() == 0) {
                return null;
            }
            JSONObject msgjson = new JSONObject(msgjsonstr);
            return msgjson.getString("uname");
        } catch (Exception e) {
            return null;
        }
    }
}
