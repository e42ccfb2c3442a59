/*
 * Holds a voice message's mp3 URL, original voice URL, size and length. putFields writes them into
 * the message JSON, and creatFromDB reads them back after restoreFromDB has filled the common
 * fields.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatVoiceMsg.java
 * 类描述：继承BaseMessage，语音消息
 */
public class ChatVoiceMsg extends BaseMessage {

    public String voicemp3;//mp3语音url
    public String voiceurl;//原语音url
    public String filesize;//文件大小
    public int voicelength;//语音时长

    public ChatVoiceMsg() {
        msgtype = MSG_TYPE_VOICE;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        // Only a new empty voice message goes through copySender; the voice fields are left unset.
        return new ChatVoiceMsg().copySender(orgMsg);
    }

    @Override
    protected JSONObject putFields(JSONObject voicemsgjson) throws JSONException {
        // Null strings drop out of the JSON, while voicelength, an int, is always written, as 0
        // when unset.
        voicemsgjson.put("voicemp3", voicemp3);
        voicemsgjson.put("voiceurl", voiceurl);
        voicemsgjson.put("filesize", filesize);
        voicemsgjson.put("voicelength", voicelength);
        return voicemsgjson;
    }

    /**
     * 从createJson的存储格式还原，均为历史消息
     */
    public static ChatVoiceMsg creatFromDB(String msgid, String uid,
            String settingid, String sessionid, String msgjson, long msgtime) {
        ChatVoiceMsg msg = new ChatVoiceMsg();
        JSONObject voicemsgjson = msg.restoreFromDB(msgid, uid, settingid, sessionid, msgjson, msgtime);
        // Strings that were null when stored come back as empty strings, and a missing length
        // comes back as 0.
        msg.voicemp3 = voicemsgjson.optString("voicemp3");
        msg.voiceurl = voicemsgjson.optString("voiceurl");
        msg.filesize = voicemsgjson.optString("filesize");
        msg.voicelength = voicemsgjson.optInt("voicelength");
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
