/*
 * Checks the exact strings produced by TChatCommandString and Msg2Xml. The cases cover message XML
 * for each message kind and system subtype, the method-and-params JSON commands sent to the chat
 * server, how user tags are joined in roomConnect, and XML escaping of text. Expected strings are
 * written out in full, so any change in attribute order, escaping or defaults fails a test.
 * getMsgXml gets a null context throughout, and the shared GlobalParam fields userlevel, tags and
 * userrank feed some of the outputs.
 */
package cn.xiaoneng.chatmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.xiaoneng.chatcore.GlobalParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TChatCommandStringTest {

    /**
     * Sets only an id and a subtype; each case then fills just the fields its subtype reads.
     */
    private static ChatSystemMsg system(String msgid, int subtype) {
        ChatSystemMsg msg = new ChatSystemMsg();
        msg.msgid = msgid;
        msg.msgsubtype = subtype;
        return msg;
    }

    @Test
    public void messageXmlForEachKind() {
        ChatTextMsg text = new ChatTextMsg();
        text.msgid = "m1";
        text.textmsg = "a<b & 'c'";
        text.bold = true;
        // Only bold was set, yet the XML carries fontsize 12, color 0x000000 and false italic and
        // underline. In the body <, & and ' become &lt;, &amp; and &apos;.
        assertEquals("<msg type=\"1\" msgid=\"m1\" fontsize=\"12\" color=\"0x000000\" italic=\"false\" bold=\"true\" underline=\"false\">a&lt;b &amp; &apos;c&apos;</msg>",
                TChatCommandString.getMsgXml(null, text));

        ChatPictureMsg picture = new ChatPictureMsg();
        picture.msgid = "p1";
        picture.picturethumb = "http://h/t.jpg?a=1&b=2";
        picture.picturesource = "http://h/s.jpg";
        picture.picturename = "s.jpg";
        picture.filesize = "2048";
        picture.picturetype = "jpg";
        // The thumbnail goes out as url and the original as sourceurl, the name as oldfile and the
        // type as extension. & in the URL becomes &amp;, the unset isemotion gives emotion 0, and
        // the body is fixed text.
        assertEquals("<msg type=\"2\" msgid=\"p1\" url=\"http://h/t.jpg?a=1&amp;b=2\" emotion=\"0\" oldfile=\"s.jpg\" size=\"2048\" extension=\"jpg\" sourceurl=\"http://h/s.jpg\">图片消息</msg>",
                TChatCommandString.getMsgXml(null, picture));

        ChatVoiceMsg voice = new ChatVoiceMsg();
        voice.msgid = "v1";
        voice.voicemp3 = "http://h/v.mp3";
        voice.voiceurl = "http://h/v.amr";
        voice.filesize = "300";
        voice.voicelength = 5;
        // Voice XML uses type 6, puts msgid last, and sends the mp3 as url and the original voice
        // as sourceurl.
        assertEquals("<msg type=\"6\" url=\"http://h/v.mp3\" size=\"300\" length=\"5\" sourceurl=\"http://h/v.amr\" msgid=\"v1\">语音消息</msg>",
                TChatCommandString.getMsgXml(null, voice));

        ChatVideoMsg video = new ChatVideoMsg();
        video.msgid = "d1";
        video.videourl = "http://h/d.mp4";
        video.pictureurl = "http://h/d.jpg";
        video.videoname = "d.mp4";
        video.filesize = "9000";
        video.videolength = 12;
        video.videotype = "mp4";
        // Video XML uses type 8 and ends with from="1", which no field of the message sets.
        assertEquals("<msg type=\"8\" msgid=\"d1\" url=\"http://h/d.mp4\" pictureurl=\"http://h/d.jpg\" oldfile=\"d.mp4\" size=\"9000\" length=\"12\" extension=\"mp4\" from=\"1\">视频消息</msg>",
                TChatCommandString.getMsgXml(null, video));

        ChatFileMsg file = new ChatFileMsg();
        file.msgid = "f1";
        file.fileurl = "http://h/f.pdf";
        file.filename = "a&b.pdf";
        file.filesize = "100";
        file.filetype = "pdf";
        // File XML uses type 4 and repeats the file name as the body, with its & escaped in both
        // places.
        assertEquals("<msg type=\"4\" msgid=\"f1\" url=\"http://h/f.pdf\" oldfile=\"a&amp;b.pdf\" size=\"100\" extension=\"pdf\">a&amp;b.pdf</msg>",
                TChatCommandString.getMsgXml(null, file));

        ChatSystemMsg evaluate = system("s1", BaseMessage.MSG_TYPE_SYSTEM_EVALUATE);
        evaluate.score = 5;
        evaluate.solvestatus = 1;
        evaluate.proposal = "good";
        evaluate.scoreresult = "非常满意";
        evaluate.solvestatustext = "已解决";
        // The evaluation subtype gives type 5 XML with msgtype 3. Inside evaluate is a JSON array
        // of three named items: the score as the string "5" with its text, the solve status "1"
        // with its text, and the proposal as a plain string.
        assertEquals("<msg type=\"5\" msgid=\"s1\"><msgtype>3</msgtype><evaluate>"
                        + "[{\"name\":\"evaluation\",\"title\":\"感谢您的支持，请对我的服务进行评价\",\"value\":{\"value\":\"5\",\"text\":\"非常满意\"}}"
                        + ",{\"name\":\"problem\",\"title\":\"是否解决问题\",\"value\":{\"value\":\"1\",\"text\":\"已解决\"}}"
                        + ",{\"name\":\"proposal\",\"title\":\"建议\",\"value\":\"good\"}]</evaluate></msg>",
                TChatCommandString.getMsgXml(null, evaluate));

        // userlevel is read from GlobalParam, not from the message, and appears as
        // <userlevel>3</userlevel>.
        GlobalParam.getInstance()._userlevel = 3;
        ChatSystemMsg startPage = system("s2", BaseMessage.MSG_TYPE_SYSTEM_CONSULT_OR_LEAVEMSG_STARTPAGE);
        startPage.parentpagetitle = "Home";
        startPage.parentpageurl = "http://h/?a=1&b=2";
        startPage.sences = "s";
        // The start-page subtype gives msgtype 2, with the title, the escaped URL, the user level
        // and the scene as child elements.
        assertEquals("<msg type=\"5\" msgid=\"s2\"><msgtype>2</msgtype><parentpagetitle>Home</parentpagetitle><parentpageurl>http://h/?a=1&amp;b=2</parentpageurl><userlevel>3</userlevel><sences>s</sences></msg>",
                TChatCommandString.getMsgXml(null, startPage));

        ChatSystemMsg product = system("s3", BaseMessage.MSG_TYPE_SYSTEM_PRODUCTINFO);
        product.itemProductURL = "http://h/p?id=1&c=2";
        // The product subtype gives msgtype 5, with the URL in productInfoURL and its & escaped.
        assertEquals("<msg type=\"5\" msgid=\"s3\"><msgtype>5</msgtype><productInfoURL>http://h/p?id=1&amp;c=2</productInfoURL></msg>",
                TChatCommandString.getMsgXml(null, product));

        ChatSystemMsg erp = system("s4", BaseMessage.MSG_TYPE_SYSTEM_ERP);
        erp.erp = "a=1";
        // The ERP subtype gives msgtype 7, and |lang=zh-CN is appended to the erp text a=1.
        assertEquals("<msg type=\"5\" msgid=\"s4\"><msgtype>7</msgtype><param>a=1|lang=zh-CN</param></msg>",
                TChatCommandString.getMsgXml(null, erp));

        // The request-evaluation subtype and a rich text message have no XML form, so getMsgXml
        // returns null for both.
        assertNull(TChatCommandString.getMsgXml(null, system("s5", BaseMessage.MSG_TYPE_SYSTEM_REQUSET_EVALUATE)));
        assertNull(TChatCommandString.getMsgXml(null, new ChatRichTextMsg()));
    }

    @Test
    public void chatServerCommands() throws Exception {
        // The empty and null tags are skipped in the join, giving usertag "vip,new", and userrank
        // 2 sits beside it in the last parameter.
        GlobalParam.getInstance().tags = new String[]{"vip", "", null, "new"};
        GlobalParam.getInstance().userrank = 2;
        // The parameters follow the argument order, with fixed values 0, 0 and "" after the
        // setting id and the user info object last, 15 in all.
        assertEquals("{\"method\":\"roomConnect\",\"params\":[\"u1\",\"tk\",\"sess\",\"kf1\",\"mach\",3,1,0,\"Tom\",2,\"set1\",0,0,\"\",{\"userrank\":2,\"usertag\":\"vip,new\"}]}",
                TChatCommandString.command_roomConnect("u1", "tk", "sess", "kf1", "mach", 3, 1, 0, "Tom", 2, "set1"));
        assertEquals("{\"method\":\"remoteKeepAlive\",\"params\":[\"c1\",\"u1\"]}",
                TChatCommandString.command_remoteKeepAlive("c1", "u1"));
        assertEquals("{\"method\":\"remoteEndConnection\",\"params\":[\"c1\",\"u1\"]}",
                TChatCommandString.command_remoteEndConnection("c1", "u1"));

        String xml = "<msg type=\"1\" msgid=\"m1\">hi</msg>";
        // The send command is parsed rather than compared as text, so the check does not depend on
        // how the XML's quotes and slashes are escaped in JSON. It confirms five parameters and
        // that the XML and the long 7 survive the round trip.
        JSONObject send = new JSONObject(TChatCommandString.command_remoteSendMessage("u1", "c1", "sess", xml, 7L));
        assertEquals("remoteSendMessage", send.getString("method"));
        JSONArray params = send.getJSONArray("params");
        assertEquals(5, params.length());
        assertEquals("u1,c1,sess", params.getString(0) + "," + params.getString(1) + "," + params.getString(2));
        assertEquals(xml, params.getString(3));
        assertEquals(7L, params.getLong(4));

        // This command's method name is onPredictMessage, not remote-prefixed like the others.
        assertEquals("{\"method\":\"onPredictMessage\",\"params\":[\"u1\",\"sess\",\"hi\"]}",
                TChatCommandString.command_remoteSendPredictMessage("u1", "sess", "hi"));
        assertEquals("{\"method\":\"remoteRequestEvalute\",\"params\":[\"c1\",\"sess\",\"u1\",\"Tom\"]}",
                TChatCommandString.command_remoteRequestEvaluteMessage("c1", "sess", "u1", "Tom"));
        // The null argument is written as JSON null, and "{}" stays a string rather than becoming
        // an object.
        assertEquals("{\"method\":\"remoteTransferAction\",\"params\":[1,\"u1\",\"c1\",2,\"sess\",\"kf2\",null,\"{}\"]}",
                TChatCommandString.command_notifyTransferAction(1, "u1", "c1", 2, "sess", "kf2", null, "{}"));
        assertEquals("{\"method\":\"remoteNotifyUserInputing\",\"params\":[\"c1\",\"sess\",\"u1\"]}",
                TChatCommandString.command_remoteNotifyUserInputing("c1", "sess", "u1"));
        // A fixed 0 is placed after the given int, giving v1, c1, 1, 0, u1.
        assertEquals("{\"method\":\"remoteRequestUserManager\",\"params\":[\"v1\",\"c1\",1,0,\"u1\"]}",
                TChatCommandString.command_remoteRequestUserManager("v1", "c1", 1, "u1"));
    }

    /**
     * Sets the shared tags, builds a roomConnect command and reads usertag from the user info
     * object at parameter index 14, the fifteenth parameter.
     */
    private static String userTag(String... tags) throws Exception {
        GlobalParam.getInstance().tags = tags;
        String command = TChatCommandString.command_roomConnect("u1", "tk", "sess", "kf1", "mach", 3, 1, 0, "Tom", 2, "set1");
        return new JSONObject(command).getJSONArray("params").getJSONObject(14).getString("usertag");
    }

    @Test
    public void roomConnectTagJoining() throws Exception {
        // Null tags, no tags, or only empty and null tags all give an empty usertag; a single tag
        // gives itself with no comma.
        assertEquals("", userTag((String[]) null));
        assertEquals("", userTag());
        assertEquals("", userTag("", null));
        assertEquals("a", userTag("a"));
    }

    @Test
    public void msg2XmlEscaping() {
        Msg2Xml xml = Msg2Xml.getInstance();
        // "&" is escaped first, so text that is already escaped is escaped once more
        assertEquals("<msg type=\"1\" msgid=\"m\" fontsize=\"12\" color=\"c\" italic=\"false\" bold=\"false\" underline=\"false\">&amp;lt;&quot;</msg>",
                xml.setTextMsg("m", "&lt;\"", 12, "c", false, false, false));
        // A null text is written as the word null, not as an empty body.
        assertEquals("<msg type=\"1\" msgid=\"m\" fontsize=\"12\" color=\"c\" italic=\"false\" bold=\"false\" underline=\"false\">null</msg>",
                xml.setTextMsg("m", null, 12, "c", false, false, false));
        // urls: null becomes "", only "&" is escaped; the other attributes go in as given
        assertEquals("<msg type=\"2\" msgid=\"m\" url=\"\" emotion=\"1\" oldfile=\"<a>\" size=\"null\" extension=\"png\" sourceurl=\"x?a=&amp;b=<\">图片消息</msg>",
                xml.setImageMsg("m", null, "x?a=&b=<", 1, "<a>", null, "png"));
        // The file name's double quote and apostrophe become &quot; and &apos; in both oldfile and
        // the body, and the null url becomes empty.
        assertEquals("<msg type=\"4\" msgid=\"m\" url=\"\" oldfile=\"&quot;a&apos;.txt\" size=\"1\" extension=\"txt\">&quot;a&apos;.txt</msg>",
                xml.setFileMsg("m", null, "\"a'.txt", "1", "txt"));
        // The arguments are id, score 1, status 2, a null proposal, score text <g> and status text
        // s. The score text goes in unescaped, while the null proposal becomes an empty string.
        String evaluate = xml.setEvaluate("m", 1, 2, null, "<g>", "s");
        assertTrue(evaluate.contains("\"value\":{\"value\":\"1\",\"text\":\"<g>\"}"));
        assertTrue(evaluate.contains("\"title\":\"建议\",\"value\":\"\"}"));
        // Only the proposal is XML-escaped, so its < becomes &lt;.
        assertTrue(xml.setEvaluate("m", 1, 2, "a<b", "g", "s").contains("\"value\":\"a&lt;b\"}"));
        // the proposal is a JSON string too: quote, backslash and line break are escaped
        assertTrue(xml.setEvaluate("m", 1, 2, "a\"b\\c\nd", "g", "s").contains("\"value\":\"a\\&quot;b\\\\c\\nd\"}"));
    }
}
