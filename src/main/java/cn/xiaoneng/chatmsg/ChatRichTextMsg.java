/*
 * Represents a rich text message whose content lives only in the common text field. It therefore
 * adds no JSON keys of its own, and creatFromDB just restores the common fields into a new
 * instance.
 */
package cn.xiaoneng.chatmsg;

/**
 * 文件名：ChatRichTextMsg.java
 * 类描述：继承BaseMessage，富文本消息，内容为BaseMessage的textmsg
 */
public class ChatRichTextMsg extends BaseMessage {

    public ChatRichTextMsg() {
        msgtype = MSG_TYPE_RICHTEXT;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        return new ChatRichTextMsg().copySender(orgMsg);
    }

    /**
     * 从createJson的存储格式还原，均为历史消息
     */
    public static ChatRichTextMsg creatFromDB(String msgid, String uid,
            String settingid, String sessionid, String msgjson, long msgtime) {
        ChatRichTextMsg msg = new ChatRichTextMsg();
        // The JSON that restoreFromDB returns is not needed here, because there are no rich-text
        // fields to read back.
        msg.restoreFromDB(msgid, uid, settingid, sessionid, msgjson, msgtime);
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
