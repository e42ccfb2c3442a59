/*
 * Runs one full round trip through the chat SDK under Robolectric. It fills the shared GlobalParam
 * singleton, opens a session for one setting id and sends an agent text message, given as a
 * network-style parameter map, through a MessageRouter into the local database. It then builds the
 * visitor's reply as message XML, wraps it in a send command and prints both. Finally it reads
 * back the stored unread messages and the setting list, then closes the store. GlobalParam has to
 * be filled before routing, because the router compares each sender with the visitor uid kept
 * there.
 */
package cn.xiaoneng.example;

import android.content.Context;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.TChatCommandString;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.chatsession.MessageRouter;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.db.DatabaseOpenHelper;
import cn.xiaoneng.store.XNDbRAWHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, run under Robolectric: mvn -q test -Dtest=ChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalParam param = GlobalParam.getInstance();
        param._appContext = context;
        param._uid = "guest_1001";
        param._siteid = "kf_9001";
        param.getXNSDKconfigs().put("xn_pic_dir", context.getFilesDir() + "/xnpic/");

        XNDbRAWHelper store = new XNDbRAWHelper(new DatabaseOpenHelper(context));
        // startChatSession has to run before findChatSessionBySettingid, because the lookup
        // returns null for a setting id that was never started.
        XNChatSDK.getInstance().startChatSession("kf_9001_1");
        ChatSession session = XNChatSDK.getInstance().findChatSessionBySettingid("kf_9001_1");
        // The xn.queryurl system property can override the query server address; without it a
        // local default is used.
        session._severUrl._queryurl = System.getProperty("xn.queryurl", "http://localhost:8080/query");
        MessageRouter router = new MessageRouter(session, store);

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("msgid", "msg_1");
        params.put("sessionid", "session_1");
        params.put("msg", "Hello, how can I help you?");
        JSONObject agent = new JSONObject("{\"nickname\":\"Lily\",\"usericon\":\"http://example.com/icons/lily.png\"}");
        // Type 1 in the map marks a text message. The agent uid differs from the visitor uid set
        // above, so the router records Lily's name and icon on the session, then stores the
        // message under setting id kf_9001_1.
        ChatTextMsg.createFromNET("kf_9001_lily", agent, System.currentTimeMillis(), params, router, false);

        ChatTextMsg reply = new ChatTextMsg();
        reply.msgid = "msg_2";
        reply.uid = param._uid;
        reply.textmsg = "Where is my order <#42>?";
        // The text contains < and #; getMsgXml escapes the text for XML before it goes into the
        // command.
        String xml = TChatCommandString.getMsgXml(context, reply);
        System.out.println("reply xml: " + xml);
        System.out.println("send command: " + TChatCommandString.command_remoteSendMessage(param._uid, "client_1", "session_1", xml, 0));

        for (BaseMessage msg : store.selectMsg("kf_9001_1")) {
            System.out.println("unread: " + ((ChatTextMsg) msg).createJson());
        }
        System.out.println("unread list: " + store.selectSettingList());
        store.destoryDbConnection();
    }
}
