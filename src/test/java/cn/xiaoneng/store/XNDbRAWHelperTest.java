package cn.xiaoneng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatmsg.ChatFileMsg;
import cn.xiaoneng.chatmsg.ChatPictureMsg;
import cn.xiaoneng.chatmsg.ChatRichTextMsg;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.chatmsg.ChatTextMsg;
import cn.xiaoneng.chatmsg.ChatVideoMsg;
import cn.xiaoneng.chatmsg.ChatVoiceMsg;
import cn.xiaoneng.chatsession.MessageRouter;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.db.DatabaseManager;
import cn.xiaoneng.db.DatabaseOpenHelper;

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
public class XNDbRAWHelperTest {
    private XNDbRAWHelper db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalParam.getInstance()._appContext = context;
        GlobalParam.getInstance()._uid = "guest_1";
        db = new XNDbRAWHelper(new DatabaseOpenHelper(context));
    }

    private static <T extends BaseMessage> T fill(T msg, String msgid, String settingid, String uid, long msgtime) {
        msg.msgid = msgid;
        msg.settingid = settingid;
        msg.uid = uid;
        msg.msgtime = msgtime;
        msg.sessionid = "sess1";
        msg.uname = "Lily";
        return msg;
    }

    @Test
    public void storesAndReadsBackEachKind() throws Exception {
        ChatVideoMsg video = fill(new ChatVideoMsg(), "m6", "kf_9_1", "kf_1", 10000);
        video.videourl = "http://h/d.mp4";
        video.pictureurl = "http://h/d.jpg";
        video.videoname = "d.mp4";
        video.filesize = "9000";
        video.videotype = "mp4";
        video.videolength = 12;
        db.addMsg(video, "guest_1", false);
        ChatRichTextMsg rich = fill(new ChatRichTextMsg(), "m5", "kf_9_1", "kf_1", 1000);
        rich.textmsg = "<b>rich</b>";
        db.addMsg(rich, "guest_1", false);
        ChatVoiceMsg voice = fill(new ChatVoiceMsg(), "m4", "kf_9_1", "guest_1", 900);
        voice.voicemp3 = "http://h/v.mp3";
        voice.voiceurl = "http://h/v.amr";
        voice.filesize = "300";
        voice.voicelength = 5;
        db.addMsg(voice, "guest_1", false);
        ChatFileMsg file = fill(new ChatFileMsg(), "m3", "kf_9_1", "kf_1", 300);
        file.fileurl = "http://h/f.pdf";
        file.filename = "f.pdf";
        file.filesize = "100";
        file.filetype = "pdf";
        db.addMsg(file, "guest_1", false);
        ChatPictureMsg picture = fill(new ChatPictureMsg(), "m2", "kf_9_1", "kf_1", 200);
        picture.picturethumb = "http://h/t.jpg";
        picture.picturesource = "http://h/s.jpg";
        picture.picturename = "s.jpg";
        picture.filesize = "2048";
        picture.picturetype = "jpg";
        picture.isemotion = 1;
        db.addMsg(picture, "guest_1", false);
        ChatTextMsg text = fill(new ChatTextMsg(), "m1", "kf_9_1", "kf_1", 100);
        text.textmsg = "hello";
        text.bold = true;
        db.addMsg(text, "guest_1", false);
        db.addMsg(fill(new ChatSystemMsg(), "m0", "kf_9_1", "kf_1", 50), "guest_1", false);
        db.addMsg(null, "guest_1", false);

        text.textmsg = "edited";
        db.addMsg(text, "guest_1", false);

        List<BaseMessage> msgs = db.selectMsg("kf_9_1");
        assertEquals(6, msgs.size());
        ChatTextMsg t = (ChatTextMsg) msgs.get(0);
        assertEquals("m1 edited true Lily sess1 kf_1 100", t.msgid + " " + t.textmsg + " " + t.bold + " " + t.uname + " " + t.sessionid + " " + t.uid + " " + t.msgtime);
        assertTrue(t.isHistoryMsg);
        ChatPictureMsg p = (ChatPictureMsg) msgs.get(1);
        assertEquals("http://h/t.jpg http://h/s.jpg s.jpg 2048 jpg 1 Lily", p.picturethumb + " " + p.picturesource + " " + p.picturename + " " + p.filesize + " " + p.picturetype + " " + p.isemotion + " " + p.uname);
        ChatFileMsg f = (ChatFileMsg) msgs.get(2);
        assertEquals("http://h/f.pdf f.pdf 100 pdf", f.fileurl + " " + f.filename + " " + f.filesize + " " + f.filetype);
        ChatVoiceMsg v = (ChatVoiceMsg) msgs.get(3);
        assertEquals("http://h/v.mp3 http://h/v.amr 300 5 guest_1", v.voicemp3 + " " + v.voiceurl + " " + v.filesize + " " + v.voicelength + " " + v.uid);
        assertEquals("<b>rich</b>", ((ChatRichTextMsg) msgs.get(4)).textmsg);
        ChatVideoMsg d = (ChatVideoMsg) msgs.get(5);
        assertEquals("http://h/d.mp4 http://h/d.jpg d.mp4 9000 mp4 12 10000", d.videourl + " " + d.pictureurl + " " + d.videoname + " " + d.filesize + " " + d.videotype + " " + d.videolength + " " + d.msgtime);

        ChatTextMsg xpush = fill(new ChatTextMsg(), "m7", "kf_9_2", "kf_1", 400);
        xpush.textmsg = "pushed";
        xpush.uicon = "http://h/i.png";
        db.addMsg(xpush, "guest_1", true);
        // the same push again keeps one row
        db.addMsg(xpush, "guest_1", true);
        Cursor cursor = DatabaseManager.getInstance().readableDatabase().rawQuery("select msgjson from listMsg where msgid=?", new String[]{"m7"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        JSONObject stored = new JSONObject(cursor.getString(0));
        cursor.close();
        assertEquals(4, stored.length());
        assertEquals("pushed kf_9_2 Lily http://h/i.png", stored.getString("textmsg") + " " + stored.getString("settingid") + " " + stored.getString("uname") + " " + stored.getString("uicon"));
    }

    @Test
    public void unreadListOfSettings() {
        XNChatSDK.getInstance().startChatSession("kf_9_11");
        XNChatSDK.getInstance().startChatSession("kf_9_12");
        ChatTextMsg agent = fill(new ChatTextMsg(), "a1", null, "kf_1", 100);
        agent.uicon = "icon1";
        agent.textmsg = "from agent";
        new MessageRouter(XNChatSDK.getInstance().findChatSessionBySettingid("kf_9_11"), db).receiveMessage(agent);
        ChatTextMsg own = fill(new ChatTextMsg(), "o1", "kf_9_12", "guest_1", 200);
        own.textmsg = "from me";
        db.addMsg(own, "guest_1", false);
        // an xpush message without name or icon takes them from the chat session
        ChatTextMsg pushed = fill(new ChatTextMsg(), "a2", "kf_9_11", "kf_1", 300);
        pushed.uname = null;
        pushed.textmsg = "pushed";
        db.addMsg(pushed, "guest_1", true);

        List<Map<String, Object>> list = db.selectSettingList();
        assertEquals(2, list.size());
        Map<String, Object> first = list.get(0);
        assertEquals("kf_9_11", first.get("settingid"));
        assertEquals("pushed", first.get("textmsg"));
        assertEquals(300L, first.get("msgtime"));
        assertEquals(false, first.get("isSelfMsg"));
        assertEquals("Lily", first.get("uname"));
        assertEquals("icon1", first.get("uicon"));
        Map<String, Object> second = list.get(1);
        assertEquals("kf_9_12 from me 200 true", second.get("settingid") + " " + second.get("textmsg") + " " + second.get("msgtime") + " " + second.get("isSelfMsg"));

        db.deleteSettingListItem("kf_9_11");
        list = db.selectSettingList();
        assertEquals(1, list.size());
        assertEquals("kf_9_12", list.get(0).get("settingid"));
    }

    @Test
    public void chatSessionInfoAndBasicInfo() {
        assertNull(db.selectChatSessionsInfo());
        db.addChatSessionInfo("s1", "{\"a\":1}");
        db.addChatSessionInfo("s2", "{\"b\":2}");
        db.addChatSessionInfo("s1", "{\"a\":3}");
        db.addChatSessionInfo("s3", " ");
        assertTrue(db.checkChatSessionExist("s1"));
        assertFalse(db.checkChatSessionExist("s3"));
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("s1", "{\"a\":3}");
        expected.put("s2", "{\"b\":2}");
        assertEquals(expected, db.selectChatSessionsInfo());
        db.deleteChatSessionInfo("s1");
        expected.remove("s1");
        assertEquals(expected, db.selectChatSessionsInfo());
        db.deleteChatSessionInfos();
        assertNull(db.selectChatSessionsInfo());

        assertFalse(db.checkBasicInfoExist());
        assertNull(db.selectBasicInfo());
        db.addBasicInfo("");
        assertFalse(db.checkBasicInfoExist());
        db.addBasicInfo("{\"x\":1}");
        db.addBasicInfo("{\"x\":2}");
        assertTrue(db.checkBasicInfoExist());
        assertEquals("{\"x\":2}", db.selectBasicInfo());
    }

    @Test
    public void destoryDbConnectionClosesTheDatabase() {
        SQLiteDatabase open = DatabaseManager.getInstance().writableDatabase();
        assertTrue(open.isOpen());
        db.destoryDbConnection();
        assertFalse(open.isOpen());
    }
}
