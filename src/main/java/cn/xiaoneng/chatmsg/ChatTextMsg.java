/*
 * Builds text chat messages and turns them into JSON. createFromNET parses a server parameter map,
 * creatFromDB restores a stored JSON record, and createJson writes the record that creatFromDB
 * reads back. createFromNET decodes entities and splits robot link markup. It picks a display name
 * and a local icon path, and when the global card setting is on and the text holds exactly one
 * URL, it fetches page info over HTTP before handing the message to the MessageRouter. It also
 * writes robot-click flags into the shared GlobalParam singleton. createFromNET and creatFromDB
 * catch exceptions and return null on failure.
 */
package cn.xiaoneng.chatmsg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatcore.XNSDKVersion;
import cn.xiaoneng.chatsession.MessageRouter;
import cn.xiaoneng.coreutils.XNHttpUitls;
import cn.xiaoneng.utils.NtLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatTextMsg.java
 * 类描述：继承BaseMessage，消息体扩展了用户信息与字体信息
 */
public class ChatTextMsg extends BaseMessage {

    /**
     * createFromNET always uses this size and ignores any size in the payload, while creatFromDB
     * restores whatever size was stored.
     */
    private static final int FONT_SIZE = 12;
    public String description;//卡片描述
    public int fontsize;//字体大小
    public String color;//字体颜色
    public boolean italic, bold, underline;//是否斜体、粗体和下划线
    public String cardTitle;//卡片标题
    public String cUrl;//卡片链接URL
    public String imageurl;//图片URL
    /**
     * Set true only when the card-info response holds a non-empty title, description or image URL.
     */
    public boolean isCard;
    /**
     * createFromNET ends by storing the whole message text here, whichever branch of the URL split
     * ran.
     */
    public String foreContent;// 链接地址前的文本内容
    public String behindContent;// 链接地址后的文本内容
    public boolean onlyUrl;// 是否只有链接
    public boolean ispredictmsg;//是否是猜你想问的消息
    /**
     * Pieces of the link markup split out in createFromNET: the text before the markup, the label,
     * and the text after the last "]".
     */
    public String clicktext, clicktext2, clicktext3;
    public boolean xnlink;
    public boolean isrobotlink = false;
    /**
     * Parsed from the "systype" parameter. Its value also drives the robotCanClick and
     * firstClickRobot flags in GlobalParam.
     */
    public int systype;
    public String eurl;
    public boolean isSendRobotQueue;
    public int customResId;

    /**
     * MSG_TYPE_TEXT is the type that createFromNET requires and creatFromDB restores.
     */
    public ChatTextMsg() {
        msgtype = MSG_TYPE_TEXT;
        fontsize = FONT_SIZE;
        color = "0x000000";
        italic = false;
        bold = false;
        underline = false;
        eurl = null;
        ispredictmsg = false;
        clicktext = null;
        clicktext2 = null;
        xnlink = false;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        try {
            if (orgMsg == null) {
                return null;
            }
            // No text or style fields are copied here: a fresh default instance gets only what
            // copySender applies from orgMsg.
            return new ChatTextMsg().copySender(orgMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static ChatTextMsg createFromNET(String UserId, JSONObject userinfojson,
                                            long sendtime, Map<String, String> paramsmap, final MessageRouter msgrouter, boolean isHistoryMsg) {
        try {
            final ChatTextMsg textmsg = new ChatTextMsg();
            if (paramsmap == null || paramsmap.size() <= 0) {
                return null;
            }
            // A missing or non-numeric "type" makes Integer.valueOf throw NumberFormatException.
            // The outer catch then returns null.
            int msgtype = Integer.valueOf(paramsmap.get("type"));
            if (msgtype != MSG_TYPE_TEXT) { // 判断该msg是否是文本类型的消息
                return null;
            }
            textmsg.isHistoryMsg = isHistoryMsg;
            textmsg.uid = UserId;
            textmsg.msgtime = sendtime;
            textmsg.msgtype = msgtype;
            textmsg.msgid = paramsmap.get("msgid");

            if (paramsmap.containsKey("systype")) {
                textmsg.systype = Integer.valueOf(paramsmap.get("systype"));
                // Shared global state: 3 or 5 sets robotCanClick, 4 sets firstClickRobot and
                // leaves robotCanClick untouched, and any other value clears robotCanClick.
                if (textmsg.systype == 3 || textmsg.systype == 5) {
                    GlobalParam.getInstance().robotCanClick = true;
                } else if (textmsg.systype == 4) {
                    GlobalParam.getInstance().firstClickRobot = true;
                } else {
                    GlobalParam.getInstance().robotCanClick = false;
                }
            }

            if (paramsmap.containsKey("settingid")) {
                textmsg.settingid = paramsmap.get("settingid");
            }
            textmsg.settingname = paramsmap.get("settingname");
            textmsg.sessionid = paramsmap.get("sessionid");
            // "&amp;" is decoded last, so doubly encoded text is decoded once: "&amp;lt;"
            // becomes "&lt;".
            if (!TextUtils.isEmpty(paramsmap.get("msg"))) {
                //需要将这几项转化成其他字符
                textmsg.textmsg = paramsmap.get("msg")
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&lt;", "<")
                        .replace("&gt;", ">")
                        .replace("&amp;", "&");
            }
            textmsg.fontsize = FONT_SIZE;
            textmsg.color = paramsmap.get("color");
            String strtemp = paramsmap.get("italic");
            // Case-insensitive, so "TRUE" and "True" count. A missing key or any other value gives
            // false, and the same rule applies to bold, underline and xnlink below.
            if (strtemp != null && strtemp.toLowerCase().equals("true")) {
                textmsg.italic = true;
            } else {
                textmsg.italic = false;
            }
            strtemp = paramsmap.get("bold");
            if (strtemp != null && strtemp.toLowerCase().equals("true")) {
                textmsg.bold = true;
            } else {
                textmsg.bold = false;
            }
            strtemp = paramsmap.get("underline");
            if (strtemp != null && strtemp.toLowerCase().equals("true")) {
                textmsg.underline = true;
            } else {
                textmsg.underline = false;
            }
            strtemp = paramsmap.get("xnlink");
            if (strtemp != null && strtemp.toLowerCase().equals("true")) {
                textmsg.xnlink = true;
            } else {
                textmsg.xnlink = false;
            }
            // Expects "[link manual...]label[/link]" markup. For example, "Hi [link
            // manual]agent[/link] now" gives clicktext "Hi ", clicktext2 "agent", clicktext3 "
            // now" and text "Hi agent now". Text without both "[link manual" and "[/link]" is
            // kept as plain text.
            if (textmsg.textmsg.contains("[link manual") && textmsg.textmsg.contains("[/link]")) {
                textmsg.isrobotlink = true;
                textmsg.clicktext = textmsg.textmsg.substring(0, textmsg.textmsg.indexOf("[link manual"));
                // The label starts after the first "]" in the whole text and ends at "[/link]".
                textmsg.clicktext2 = textmsg.textmsg.substring(textmsg.textmsg.indexOf("]") + 1, textmsg.textmsg.indexOf("[/link]"));
                textmsg.clicktext3 = textmsg.textmsg.substring(textmsg.textmsg.lastIndexOf("]") + 1, textmsg.textmsg.length());
                textmsg.textmsg = textmsg.clicktext + textmsg.clicktext2 + textmsg.clicktext3;

            } else {
                textmsg.isrobotlink = false;
            }


            if (userinfojson != null) {
                if (userinfojson.has("externalname")) {
                    textmsg.uname = userinfojson.getString("externalname");
                }
                // Name fallback order is externalname, then nickname, then username, each used
                // only when the previous one is absent or blank. For example, {"externalname":"
                // ","nickname":"Amy"} gives "Amy".
                if (textmsg.uname == null || textmsg.uname.trim().length() == 0) {
                    if (userinfojson.has("nickname")) {
                        textmsg.uname = userinfojson.getString("nickname");
                    }
                }
                if (textmsg.uname == null || textmsg.uname.trim().length() == 0) {
                    if (userinfojson.has("username")) {
                        textmsg.uname = userinfojson.getString("username");
                    }
                }
                if (userinfojson.has("signature")) {
                    textmsg.usignature = userinfojson.getString("signature");
                }
                if (userinfojson.has("usericon")) {
                    textmsg.uicon = userinfojson.getString("usericon");
                }

            }

            String uiconlocalname = null;
            if (textmsg.uicon != null && textmsg.uicon.trim().length() != 0) {
                int index = textmsg.uicon.lastIndexOf("/");
                uiconlocalname = textmsg.uicon.substring(index + 1);
            } else {
                // With no icon URL, a timestamp-based name keeps each message's local icon path
                // distinct.
                uiconlocalname = System.currentTimeMillis() + "_kf_icon";
            }
            textmsg.uiconlocal = GlobalParam.getInstance().getXNSDKconfigs().get("xn_pic_dir") + uiconlocalname;

            textmsg.isCard = false;
            if (GlobalParam.getInstance().isShowCard) {
                List<String> mList = new ArrayList<String>();
                String regexp = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]|[一-龥]))";
                Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(textmsg.textmsg);
                while (matcher.find()) {
                    mList.add(matcher.group());
                }

                // A card is fetched only for exactly one URL. Zero or several URLs skip the fetch
                // and deliver the message at once.
                if (mList.size() == 1) {
                    String url = mList.get(0);
                    String substring = textmsg.textmsg.substring(0, textmsg.textmsg.indexOf(url));
                    if(textmsg.textmsg.equals(url)) {
                        textmsg.onlyUrl = true ;
                    }else {
                        textmsg.onlyUrl = false ;
                    }
                    if (!TextUtils.isEmpty(substring)) {
                        int length = substring.length() + url.length();
                        textmsg.foreContent = textmsg.textmsg;
                        textmsg.behindContent = textmsg.textmsg.substring(length);
                        if (TextUtils.isEmpty(textmsg.behindContent)) {
                            textmsg.behindContent = "";
                        }
                    } else {
                        int length = url.length();
                        textmsg.foreContent = url;
                        textmsg.behindContent = textmsg.textmsg.substring(length);
                        if (TextUtils.isEmpty(textmsg.behindContent)) {
                            textmsg.behindContent = "";
                        }
                    }

                    textmsg.foreContent = textmsg.textmsg;
                    textmsg.cUrl = url;
                    // The card-info query carries the session, the URL-encoded link, the machine
                    // and site ids and the message id. URLEncoder.encode with one argument uses
                    // the platform default charset.
                    final String cardUrl = msgrouter._chatsession._severUrl._queryurl + "?query=getwebinfo" + "&sessionid=" + textmsg.sessionid + "&weburl=" + URLEncoder.encode(url) +
                            "&ctype=2" + "&callbackname=" + "&machineid=" + GlobalParam.getInstance()._machineid + "&siteid=" + GlobalParam.getInstance()._siteid +
                            "&messageid=" + textmsg.msgid + "&batch=0" + "&from=AndroidSDK&version=" + XNSDKVersion.XNSDK_VERSION;
                    // Bound to the main looper, so the response is handled on the UI thread and
                    // textmsg is updated there after createFromNET has already returned it.
                    Handler handler = new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 10:
                                    try {
                                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                                            JSONObject jso = new JSONObject(msg.obj.toString());
                                            // A response without "url" keeps the link found in the
                                            // text. In the other branch a missing "url" clears
                                            // cUrl to "".
                                            textmsg.cUrl = jso.optString("url", textmsg.cUrl);
                                            textmsg.cardTitle = jso.optString("title");
                                            textmsg.description = jso.optString("description");
                                            textmsg.imageurl = jso.optString("imageurl");
                                            if (!TextUtils.isEmpty(textmsg.cardTitle) || !TextUtils.isEmpty(textmsg.description) || !TextUtils.isEmpty(textmsg.imageurl)) {
                                                textmsg.isCard = true;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 20:
                                    try {
                                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                                            JSONObject jso = new JSONObject(msg.obj.toString());
                                            textmsg.cUrl = jso.optString("url", "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }

                            // Runs after the switch for any response code, so in the card path the
                            // router receives the message only once the HTTP response arrives.
                            msgrouter.receiveMessage(textmsg);
                        }
                    };

                    XNHttpUitls.getInstance().doGet(cardUrl, handler);
                    mList = null;
                } else {
                    msgrouter.receiveMessage(textmsg);
                }

            } else {
                msgrouter.receiveMessage(textmsg);
            }
            // Returned before any card fetch completes, so card fields may still be unset at this
            // point.
            return textmsg;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static ChatTextMsg creatFromDB(String msgid, String uid,
                                          String settingid, String sessionid, String msgjson, long msgtime) {
        try {
            ChatTextMsg msg = new ChatTextMsg();
            msg.msgid = msgid;
            msg.msgtype = MSG_TYPE_TEXT;
            msg.uid = uid;
            msg.settingid = settingid;
            msg.sessionid = sessionid;
            msg.msgtime = msgtime;
            // Restored records are always flagged as history so callers can tell them from live
            // messages.
            msg.isHistoryMsg = true;

            // The inner catch lets a malformed msgjson still yield a message carrying the identity
            // fields set above, instead of null.
            try {
                JSONObject textmsgjson = new JSONObject(msgjson);
                // Missing keys give 0, false or "" rather than null.
                msg.sendstatus = textmsgjson.optInt("sendstatus");
                msg.settingname = textmsgjson.optString("settingname");
                msg.settingicon = textmsgjson.optString("settingicon");
                msg.textmsg = textmsgjson.optString("textmsg");
                msg.fontsize = textmsgjson.optInt("fontsize");
                msg.color = textmsgjson.optString("color");
                msg.italic = textmsgjson.optBoolean("italic");
                msg.bold = textmsgjson.optBoolean("bold");
                msg.underline = textmsgjson.optBoolean("underline");
                msg.uname = textmsgjson.optString("uname");
                msg.uicon = textmsgjson.optString("uicon");
                msg.uiconlocal = textmsgjson.optString("uiconlocal");
                msg.usignature = textmsgjson.optString("usignature");
                msg.isCard = textmsgjson.optBoolean("isCard");
                msg.cUrl = textmsgjson.optString("cUrl");
                msg.cardTitle = textmsgjson.optString("cardTitle");
                msg.description = textmsgjson.optString("description");
                msg.imageurl = textmsgjson.optString("imageurl");
                msg.foreContent = textmsgjson.optString("foreContent");
                // Unlike the other strings, an explicit "" default is given here, matching the
                // empty-string normalisation createFromNET applies to behindContent.
                msg.behindContent = textmsgjson.optString("behindContent", "");
                msg.onlyUrl = textmsgjson.optBoolean("onlyUrl");
                msg.msgsubtype = textmsgjson.optInt("msgsubtype",0);
                // Stored under the key "resid", the same key createJson writes for customResId.
                msg.customResId = textmsgjson.optInt("resid", 0);
                msg.isrobotlink = textmsgjson.optBoolean("isrobotlink");
                msg.clicktext = textmsgjson.optString("clicktext");
                msg.clicktext2 = textmsgjson.optString("clicktext2");
                msg.clicktext3 = textmsgjson.optString("clicktext3");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String createJson() {
        try {
            // Keys mirror those read by creatFromDB. msgtype, uid, sessionid and settingid are
            // also written, though creatFromDB takes those as parameters instead. With org.json,
            // putting a null value removes the key, so null fields are simply absent and read back
            // as "".
            JSONObject textmsgjson = new JSONObject();
            textmsgjson.put("sendstatus", sendstatus);
            textmsgjson.put("msgtype", msgtype);
            textmsgjson.put("uid", uid);
            textmsgjson.put("uname", uname);
            textmsgjson.put("usignature", usignature);
            textmsgjson.put("uicon", uicon);
            textmsgjson.put("uiconlocal", uiconlocal);
            textmsgjson.put("sessionid", sessionid);
            textmsgjson.put("settingid", settingid);
            textmsgjson.put("settingname", settingname);
            textmsgjson.put("settingicon", settingicon);
            textmsgjson.put("textmsg", textmsg);
            textmsgjson.put("fontsize", fontsize);
            textmsgjson.put("color", color);
            textmsgjson.put("italic", italic);
            textmsgjson.put("bold", bold);
            textmsgjson.put("underline", underline);
            textmsgjson.put("isCard", isCard);
            textmsgjson.put("cUrl", cUrl);
            textmsgjson.put("cardTitle", cardTitle);
            textmsgjson.put("description", description);
            textmsgjson.put("imageurl", imageurl);
            textmsgjson.put("foreContent", foreContent);
            textmsgjson.put("behindContent", behindContent);
            textmsgjson.put("onlyUrl", onlyUrl);
            textmsgjson.put("isrobotlink", isrobotlink);
            textmsgjson.put("clicktext", clicktext);
            textmsgjson.put("clicktext2", clicktext2);
            textmsgjson.put("clicktext3", clicktext3);
            textmsgjson.put("msgsubtype", msgsubtype);
            textmsgjson.put("resid", customResId);
            // Logs the full serialized record, including the message text, at info level.
            NtLog.i_logic("文本消息   msg = "+textmsgjson.toString());
            return textmsgjson.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public String toJSONString(BaseMessage msg) {
        try {
            // Writes only identity and text-style fields, so card, link and send-status data are
            // left out. Passing a non-ChatTextMsg fails the casts, and the catch returns null.
            JSONObject textmsgjson = new JSONObject();
            textmsgjson.put("uid", msg.uid);
            textmsgjson.put("uname", msg.uname);
            textmsgjson.put("usignature", msg.usignature);
            textmsgjson.put("uicon", msg.uicon);
            textmsgjson.put("sessionid", msg.sessionid);
            textmsgjson.put("settingid", msg.settingid);
            textmsgjson.put("settingname", msg.settingname);
            textmsgjson.put("settingicon", msg.settingicon);
            textmsgjson.put("msgtype", msg.msgtype);

            textmsgjson.put("textmsg", msg.textmsg);
            textmsgjson.put("fontsize", ((ChatTextMsg) msg).fontsize);
            textmsgjson.put("color", ((ChatTextMsg) msg).color);
            textmsgjson.put("italic", ((ChatTextMsg) msg).italic);
            textmsgjson.put("bold", ((ChatTextMsg) msg).bold);
            textmsgjson.put("underline", ((ChatTextMsg) msg).underline);
            return textmsgjson.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public BaseMessage createByJSONString(String jsonstr) {
        // Always returns null. Restoring from stored JSON goes through creatFromDB instead.
        return null;
    }

}
