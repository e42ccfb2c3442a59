/*
 * Holds a video message's URL, first-frame picture URL, name, size, type and length. putFields
 * writes them into the message JSON, and creatFromDB reads them back after restoreFromDB has
 * filled the common fields.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatVideoMsg.java
 * 类描述：继承BaseMessage，视频消息
 */
public class ChatVideoMsg extends BaseMessage {

    public String videourl;//视频url
    public String pictureurl;//视频首帧图片url
    public String videoname;//视频名称
    public String filesize;//文件大小
    public String videotype;//视频类型(扩展名)
    public int videolength;//视频时长

    public ChatVideoMsg() {
        msgtype = MSG_TYPE_VIDEO;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        // Only a new empty video message goes through copySender; the video fields are left unset.
        return new ChatVideoMsg().copySender(orgMsg);
    }

    @Override
    protected JSONObject putFields(JSONObject videomsgjson) throws JSONException {
        // Null strings are left out of the JSON, because org.json's put with null removes the key.
        videomsgjson.put("videourl", videourl);
        videomsgjson.put("pictureurl", pictureurl);
        videomsgjson.put("videoname", videoname);
        videomsgjson.put("filesize", filesize);
        videomsgjson.put("videotype", videotype);
        // videolength is an int, so it is written as 0 when never set.
        videomsgjson.put("videolength", videolength);
        return videomsgjson;
    }

    /**
     * 从createJson的存储格式还原，均为历史消息
     */
    public static ChatVideoMsg creatFromDB(String msgid, String uid,
            String settingid, String sessionid, String msgjson, long msgtime) {
        ChatVideoMsg msg = new ChatVideoMsg();
        JSONObject videomsgjson = msg.restoreFromDB(msgid, uid, settingid, sessionid, msgjson, msgtime);
        // A string that was null when stored comes back as an empty string, since optString
        // returns one for a missing key.
        msg.videourl = videomsgjson.optString("videourl");
        msg.pictureurl = videomsgjson.optString("pictureurl");
        msg.videoname = videomsgjson.optString("videoname");
        msg.filesize = videomsgjson.optString("filesize");
        msg.videotype = videomsgjson.optString("videotype");
        // optInt gives 0 for a missing length.
        msg.videolength = videomsgjson.optInt("videolength");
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
