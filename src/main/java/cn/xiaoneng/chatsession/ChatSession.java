/*
 * Holds one setting id's chat state: the agent name and icon that MessageRouter last saw, and the
 * server addresses the app sets.
 */
package cn.xiaoneng.chatsession;

/**
 * 一个设置id(settingid)的聊天会话
 */
public class ChatSession {
    public String settingid = null; //设置id
    public String _currentkfuname = null;   //当前客服昵称
    public String _currentkficon = null;    //当前客服头像
    /**
     * Created together with the session, so callers can assign _queryurl without checking
     * _severUrl for null.
     */
    public ServerUrl _severUrl = new ServerUrl();   //会话使用的服务器地址

    public ChatSession(String settingid) {
        this.settingid = settingid;
    }

    /**
     * 服务器地址，由应用设置
     */
    public static class ServerUrl {
        public String _queryurl = null; //查询服务器地址，如链接卡片
    }
}
