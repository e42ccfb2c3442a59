/*
 * Tests how ChatTextMsg.createFromNET turns a network parameter map and agent info into a text
 * message, hands it to the router and stores it. Before each test, setUp resets the shared
 * GlobalParam fields, opens a store and a session for one setting id, and wraps the real router in
 * CountingRouter. CountingRouter records every message before passing it on. The cases are plain
 * agent text with markup and style flags, link cards built from a stub query server and a local
 * page server, and inputs that give null with nothing delivered.
 */
package cn.xiaoneng.chatmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.chatsession.MessageRouter;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.db.DatabaseOpenHelper;
import cn.xiaoneng.store.XNDbRAWHelper;
import cn.xiaoneng.stubs.QueryServerStub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTextMsgTest {
    private static final String SETTINGID = "kf_7_1";

    /** The real router, counting what reaches it. */
    private static class CountingRouter extends MessageRouter {
        /**
         * Messages are kept in arrival order, so index 1 is the second delivery.
         */
        final List<BaseMessage> received = new ArrayList<BaseMessage>();

        CountingRouter(ChatSession chatsession, XNDbRAWHelper dbhelper) {
            super(chatsession, dbhelper);
        }

        @Override
        public void receiveMessage(BaseMessage msg) {
            // Recording first and then delegating lets a test check both that a message arrived
            // and, through the store and the session, that the real routing ran.
            received.add(msg);
            super.receiveMessage(msg);
        }
    }

    private XNDbRAWHelper db;
    private ChatSession session;
    private CountingRouter router;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // GlobalParam is a shared singleton, so every field these tests depend on is set again
        // here. Link cards are switched off by default, and only the card test turns them on.
        GlobalParam param = GlobalParam.getInstance();
        param._appContext = context;
        param._uid = "guest_1";
        param.getXNSDKconfigs().put("xn_pic_dir", "/sdcard/xn/");
        param.isShowCard = false;
        param.robotCanClick = false;
        db = new XNDbRAWHelper(new DatabaseOpenHelper(context));
        XNChatSDK.getInstance().startChatSession(SETTINGID);
        session = XNChatSDK.getInstance().findChatSessionBySettingid(SETTINGID);
        router = new CountingRouter(session, db);
    }

    /**
     * Builds the smallest map the tests pass in: type 1 for text, the message id, a fixed session
     * id and the text.
     */
    private static Map<String, String> params(String msgid, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("msgid", msgid);
        params.put("sessionid", "sess1");
        params.put("msg", msg);
        return params;
    }

    private ChatTextMsg receive(Map<String, String> params) throws Exception {
        JSONObject userinfo = new JSONObject("{\"externalname\":\" \",\"nickname\":\"Lily\",\"usericon\":\"http://h/a/face.png\"}");
        // Every call uses agent uid kf_1, time 1000 and the same agent info, in which externalname
        // is a single space next to the nickname Lily.
        return ChatTextMsg.createFromNET("kf_1", userinfo, 1000L, params, router, false);
    }

    @Test
    public void plainAgentTextIsParsedDeliveredAndStored() throws Exception {
        // The text mixes entities doubly escaped with &amp;, a &quot; pair and a manual link tag.
        // The expected textmsg keeps &lt;b&gt; after one unescaping, turns &quot; into a quote and
        // keeps only the link's text.
        Map<String, String> params = params("m1", "Hi &amp;lt;b&amp;gt; &quot;x&quot; [link manual]agent[/link] now");
        params.put("systype", "3");
        // bold given as TRUE in capitals is expected to read as true, and italic given as no to
        // read as false.
        params.put("bold", "TRUE");
        params.put("italic", "no");
        params.put("color", "0xff0000");
        ChatTextMsg msg = receive(params);

        assertEquals("Hi &lt;b&gt; \"x\" agent now", msg.textmsg);
        // The text is expected to split around the link: clicktext is the part before it,
        // clicktext2 the link text agent, clicktext3 the part after, " now".
        assertEquals("Hi &lt;b&gt; \"x\" |agent| now", msg.clicktext + "|" + msg.clicktext2 + "|" + msg.clicktext3);
        assertTrue(msg.isrobotlink);
        assertTrue(msg.bold);
        assertFalse(msg.italic);
        assertEquals("0xff0000", msg.color);
        assertEquals("Lily", msg.uname);
        // The expected local icon path is the configured directory /sdcard/xn/ plus the icon URL's
        // file name face.png.
        assertEquals("/sdcard/xn/face.png", msg.uiconlocal);
        // robotCanClick is a global flag, cleared in setUp and expected to be set by receiving
        // this message.
        assertTrue(GlobalParam.getInstance().robotCanClick);
        assertFalse(msg.isCard);
        assertEquals(1, router.received.size());
        // assertSame shows the router got the very object createFromNET returned.
        assertSame(msg, router.received.get(0));

        // One row is stored for the setting, holding the unescaped text. The session keeps the
        // agent's remote icon URL, not the local path.
        List<BaseMessage> stored = db.selectMsg(SETTINGID);
        assertEquals(1, stored.size());
        assertEquals("m1", stored.get(0).msgid);
        assertEquals("Hi &lt;b&gt; \"x\" agent now", stored.get(0).textmsg);
        assertEquals("Lily", session._currentkfuname);
        assertEquals("http://h/a/face.png", session._currentkficon);

        // "[link" without the manual-link markup is plain text, still delivered
        ChatTextMsg plain = receive(params("m2", "see [link] here"));
        // Here the text stays as given, without the link markup being removed.
        assertEquals("see [link] here", plain.textmsg);
        assertFalse(plain.isrobotlink);
        assertSame(plain, router.received.get(1));
    }

    /**
     * Card deliveries depend on work posted to the main looper, which Robolectric runs only when
     * the looper is idled. This loop idles it every 20 ms until count messages have arrived or ten
     * seconds have passed, then idles once more so the last posted work runs.
     */
    private void awaitDeliveries(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (router.received.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkCardFromQueryServer() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port. The page has a title
        // padded with spaces, a description meta tag with content written before name, and an
        // image with a relative path.
        HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/page.html", exchange -> {
            byte[] html = ("<html><head><title> Shop </title><meta content=\"Best shop\" name=\"description\"></head>"
                    + "<body><img alt=\"\" src=\"/logo.png\"></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        pages.start();
        // The stub binds a free port as well; its queryUrl goes into the session, so the card
        // lookup reaches it instead of a real server.
        QueryServerStub stub = new QueryServerStub(0);
        try {
            String site = "http://" + pages.getAddress().getHostString() + ":" + pages.getAddress().getPort();
            // Link cards are turned on for this test only, because setUp turns them off again.
            GlobalParam.getInstance().isShowCard = true;
            session._severUrl._queryurl = stub.queryUrl();

            // The URL is expected to become cUrl and the title to be trimmed to Shop. The
            // description comes from the meta tag, /logo.png is resolved against the site, and the
            // text after the URL, " now", becomes behindContent.
            ChatTextMsg card = receive(params("m1", "see " + site + "/page.html now"));
            // The card message is not checked until the router has counted it, because its fields
            // are filled through the looper.
            awaitDeliveries(1);
            assertEquals(1, router.received.size());
            assertTrue(card.isCard);
            assertEquals(site + "/page.html", card.cUrl);
            assertEquals("Shop", card.cardTitle);
            assertEquals("Best shop", card.description);
            assertEquals(site + "/logo.png", card.imageurl);
            assertEquals(" now", card.behindContent);

            // The page server has no context for missing.html. The message is still expected to be
            // delivered, with no card and no title. The text is only the URL, and onlyUrl is
            // expected true.
            ChatTextMsg missing = receive(params("m2", site + "/missing.html"));
            awaitDeliveries(2);
            assertEquals(2, router.received.size());
            assertSame(missing, router.received.get(1));
            assertFalse(missing.isCard);
            assertTrue(missing.onlyUrl);
            assertNull(missing.cardTitle);
        } finally {
            // Both servers are stopped even when an assertion fails, so no server keeps running
            // into later tests.
            stub.stop();
            pages.stop(0);
        }
    }

    @Test
    public void noParamsOrOtherTypeGiveNull() throws Exception {
        // A null map, an empty map and a type 2 map each give null, and none of them reach the
        // router.
        assertNull(receive(null));
        assertNull(receive(new HashMap<String, String>()));
        Map<String, String> picture = params("m1", "hi");
        picture.put("type", "2");
        assertNull(receive(picture));
        assertEquals(0, router.received.size());
    }
}
