/*
 * Holds a file message's URL, name, size and extension, and converts them to and from the JSON
 * kept in the message table. putFields adds the four file keys to the message JSON. creatFromDB
 * reads those keys back after restoreFromDB has filled the common fields.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatFileMsg.java
 * 类描述：继承BaseMessage，文件消息
 */
public class ChatFileMsg extends BaseMessage {

    public String fileurl;//文件url
    public String filename;//文件名称
    public String filesize;//文件大小
    public String filetype;//文件类型(扩展名)

    public ChatFileMsg() {
        msgtype = MSG_TYPE_FILE;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        // Only a new empty file message goes through copySender; none of the four file fields are
        // set here.
        return new ChatFileMsg().copySender(orgMsg);
    }

    @Override
    protected JSONObject putFields(JSONObject filemsgjson) throws JSONException {
        // org.json's put with a null value removes the key, so a null field is left out of the
        // JSON.
        filemsgjson.put("fileurl", fileurl);
        filemsgjson.put("filename", filename);
        filemsgjson.put("filesize", filesize);
        filemsgjson.put("filetype", filetype);
        return filemsgjson;
    }

    /**
     * 从createJson的存储格式还原，均为历史消息
     */
    public static ChatFileMsg creatFromDB(String msgid, String uid,
            String settingid, String sessionid, String msgjson, long msgtime) {
        ChatFileMsg msg = new ChatFileMsg();
        JSONObject filemsgjson = msg.restoreFromDB(msgid, uid, settingid, sessionid, msgjson, msgtime);
        // optString gives an empty string for a missing key, so a field that was null when stored
        // comes back as an empty string, not null.
        msg.fileurl = filemsgjson.optString("fileurl");
        msg.filename = filemsgjson.optString("filename");
        msg.filesize = filemsgjson.optString("filesize");
        msg.filetype = filemsgjson.optString("filetype");
        return msg;
    }

    @Override
    public String toJSONString(BaseMessage msg) {
        return toJSON(msg);
    }

    @Override
    public BaseMessage createByJSONString(String jsonstr) {
        return null;
    }
}
