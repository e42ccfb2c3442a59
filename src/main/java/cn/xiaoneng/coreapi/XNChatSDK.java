/*
 * Keeps one ChatSession per setting id in a map on a single lazily created instance.
 * startChatSession creates the sessions and findChatSessionBySettingid looks them up.
 */
package cn.xiaoneng.coreapi;

import cn.xiaoneng.chatsession.ChatSession;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口，按设置id持有聊天会话
 */
public class XNChatSDK {
    private static XNChatSDK _xnChatSDK = null;
    private Map<String, ChatSession> _chatsessions = new HashMap<String, ChatSession>();

    public static XNChatSDK getInstance() {
        if (_xnChatSDK == null) {
            _xnChatSDK = new XNChatSDK();
        }
        return _xnChatSDK;
    }

    /**
     * 开始settingid对应的会话，每个settingid只有一个会话
     */
    public void startChatSession(String settingid) {
        // Starting an id a second time keeps the existing session and its state.
        if (!_chatsessions.containsKey(settingid)) {
            _chatsessions.put(settingid, new ChatSession(settingid));
        }
    }

    public ChatSession findChatSessionBySettingid(String settingid) {
        // Returns null for an id that was never started.
        return _chatsessions.get(settingid);
    }
}
