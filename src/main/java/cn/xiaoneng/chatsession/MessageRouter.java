/*
 * Sends each incoming message into its session and the store. A sender counts as an agent when its
 * uid is non-empty and differs from the visitor uid in GlobalParam, so that uid must be set before
 * messages arrive.
 */
package cn.xiaoneng.chatsession;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.store.XNDbRAWHelper;
import cn.xiaoneng.utils.XNCoreUtils;

/**
 * 把收到的消息交给其聊天会话，并存为未读消息
 */
public class MessageRouter {
    public ChatSession _chatsession;
    private XNDbRAWHelper _dbhelper;

    public MessageRouter(ChatSession chatsession, XNDbRAWHelper dbhelper) {
        _chatsession = chatsession;
        _dbhelper = dbhelper;
    }

    public void receiveMessage(BaseMessage msg) {
        if (XNCoreUtils.isKFID(msg.uid)) {  //客服的消息，记下客服的昵称与头像
            _chatsession._currentkfuname = msg.uname;
            _chatsession._currentkficon = msg.uicon;
        }
        // Every stored row takes the session's setting id, which is what selectMsg looks rows up
        // by.
        msg.settingid = _chatsession.settingid;
        // The visitor uid is read from GlobalParam at the moment each message is stored.
        _dbhelper.addMsg(msg, GlobalParam.getInstance()._uid, false);
    }
}
