/*
 * Holds a picture message's thumbnail and source URLs, name, size, type and emotion flag.
 * putFields writes them into the message JSON, and creatFromDB reads them back after restoreFromDB
 * has filled the common fields.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatPictureMsg.java
 * 类描述：继承BaseMessage，图片消息
 */
public class ChatPictureMsg extends BaseMessage {

    public String picturethumb;//缩略图url
    public String picturesource;//原图url
    public String picturename;//图片名称
    public String filesize;//文件大小
    public String picturetype;//图片类型(扩展名)
    public int isemotion;//是否表情

    public ChatPictureMsg() {
        msgtype = MSG_TYPE_PICTURE;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        // Only a new empty picture message goes through copySender; the picture fields are left
        // unset.
        return new ChatPictureMsg().copySender(orgMsg);
    }

    @Override
    protected JSONObject putFields(JSONObject picturemsgjson) throws JSONException {
        // Null strings are dropped from the JSON, because org.json's put with null removes the
        // key.
        picturemsgjson.put("picturethumb", picturethumb);
        picturemsgjson.put("picturesource", picturesource);
        picturemsgjson.put("picturename", picturename);
        picturemsgjson.put("filesize", filesize);
        picturemsgjson.put("picturetype", picturetype);
        // isemotion is an int, so it is always written, as 0 when never set.
        picturemsgjson.put("isemotion", isemotion);
        return picturemsgjson;
    }

    /**
     * 从createJson的存储格式还原，均为历史消息
     */
    public static ChatPictureMsg creatFromDB(String msgid, String uid,
            String settingid, String sessionid, String msgjson, long msgtime) {
        ChatPictureMsg msg = new ChatPictureMsg();
        JSONObject picturemsgjson = msg.restoreFromDB(msgid, uid, settingid, sessionid, msgjson, msgtime);
        // A string that was null when stored comes back as an empty string, since optString
        // returns one for a missing key.
        msg.picturethumb = picturemsgjson.optString("picturethumb");
        msg.picturesource = picturemsgjson.optString("picturesource");
        msg.picturename = picturemsgjson.optString("picturename");
        msg.filesize = picturemsgjson.optString("filesize");
        msg.picturetype = picturemsgjson.optString("picturetype");
        // optInt gives 0 when the key is missing.
        msg.isemotion = picturemsgjson.optInt("isemotion");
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
