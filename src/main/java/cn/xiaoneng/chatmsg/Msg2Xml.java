/*
 * Turns outgoing chat data into the XML strings sent for each message kind: text, picture, voice,
 * video and file messages, plus system messages for consult type, product URL, start page, ERP
 * parameters and evaluation. Each builder joins attributes and elements by hand, so escaping
 * differs by field. Free text goes through escapeXml, URLs are null-defaulted by makeString and
 * only have "&" escaped, and other values are inserted as given. One shared instance is created
 * lazily by getInstance on first call.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONObject;

public class Msg2Xml {
    public static Msg2Xml xnMsg2Xml = null;

    /**
     * The instance is created on first use and then reused. The class holds no state, so every
     * builder behaves the same on any instance.
     */
    public static Msg2Xml getInstance() {
        if (null == xnMsg2Xml) {
            xnMsg2Xml = new Msg2Xml();
        }
        return xnMsg2Xml;
    }

    /**
     * Only the text is escaped, while msgid and color go in as given. For example, ("m1", "a<b",
     * 12, "0x000000", false, false, false) gives <msg type="1" msgid="m1" fontsize="12"
     * color="0x000000" italic="false" bold="false" underline="false">a&lt;b</msg>.
     */
    public String setTextMsg(String msgid, String text, int fontsize, String color, boolean italic, boolean bold, boolean underline) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_TEXT);//文本消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\" fontsize=\"");
        xmlstrbuff.append(fontsize);
        xmlstrbuff.append("\" color=\"");
        xmlstrbuff.append(color);
        xmlstrbuff.append("\" italic=\"");
        xmlstrbuff.append(italic);
        xmlstrbuff.append("\" bold=\"");
        xmlstrbuff.append(bold);
        xmlstrbuff.append("\" underline=\"");
        xmlstrbuff.append(underline);
        xmlstrbuff.append("\">");
        xmlstrbuff.append(escapeXml(text));
        xmlstrbuff.append("</msg>");
        return xmlstrbuff.toString();
    }

    public String setImageMsg(String msgid, String url, String sourcefile, int emotion,
                              String oldfile, String fileSize, String extension) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_PICTURE);//图片消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\" url=\"");
        // Only "&" is escaped in URLs. makeString turns a null URL into "" rather than the text
        // "null" that StringBuilder appends for a null reference.
        xmlstrbuff.append(makeString(url).replace("&", "&amp;"));
        xmlstrbuff.append("\" emotion=\"");
        xmlstrbuff.append(emotion);
        xmlstrbuff.append("\" oldfile=\"");
        xmlstrbuff.append(oldfile);
        xmlstrbuff.append("\" size=\"");
        xmlstrbuff.append(fileSize);
        xmlstrbuff.append("\" extension=\"");
        xmlstrbuff.append(extension);
        xmlstrbuff.append("\" sourceurl=\"");
        xmlstrbuff.append(makeString(sourcefile).replace("&", "&amp;"));
        // The element body is fixed text, so the receiver gets the picture details only from the
        // attributes.
        xmlstrbuff.append("\">图片消息</msg>");
        return xmlstrbuff.toString();
    }

    public String setVoiceMsg(String msgid, String url, String sourcefile, String fileSize, int timeLength) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_VOICE);//语音消息
        xmlstrbuff.append("\" url=\"");
        xmlstrbuff.append(makeString(url).replace("&", "&amp;"));
        xmlstrbuff.append("\" size=\"");
        xmlstrbuff.append(fileSize);
        xmlstrbuff.append("\" length=\"");
        xmlstrbuff.append(timeLength);
        xmlstrbuff.append("\" sourceurl=\"");
        xmlstrbuff.append(makeString(sourcefile).replace("&", "&amp;"));
        // msgid comes last here. XML attribute order carries no meaning, so this differs from the
        // other builders only in layout.
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\">语音消息</msg>");

        return xmlstrbuff.toString();
    }

    public String setVideoMsg(String msgid, String url, String firstimage,
                              String oldfile, String fileSize, int videoLength, String extension) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_VIDEO);//视频消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\" url=\"");
        xmlstrbuff.append(makeString(url).replace("&", "&amp;"));
        xmlstrbuff.append("\" pictureurl=\"");
        xmlstrbuff.append(makeString(firstimage).replace("&", "&amp;"));
        xmlstrbuff.append("\" oldfile=\"");
        xmlstrbuff.append(oldfile);
        xmlstrbuff.append("\" size=\"");
        xmlstrbuff.append(fileSize);
        xmlstrbuff.append("\" length=\"");
        xmlstrbuff.append(videoLength);
        xmlstrbuff.append("\" extension=\"");
        xmlstrbuff.append(extension);
        // from is always "1" for video messages built here.
        xmlstrbuff.append("\" from=\"1");
        xmlstrbuff.append("\">视频消息</msg>");

        return xmlstrbuff.toString();
    }

    public String setConsultTypeMsg(String msgid, String consultType) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_SYSTEM);//业务消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\"><msgtype>");
        xmlstrbuff.append(4);//咨询类型
        // The content is a JSON object inside XML. For example, consultType "A" gives
        // {"consulttypes":["A"],"remarks":""}, with remarks always empty and consultType inserted
        // without escaping.
        xmlstrbuff.append("</msgtype><content>{\"consulttypes\":[\"");
        xmlstrbuff.append(consultType);
        xmlstrbuff.append("\"]");
        xmlstrbuff.append(",");
        xmlstrbuff.append("\"remarks\"");
        xmlstrbuff.append(":");
        xmlstrbuff.append("\"");
        xmlstrbuff.append("\"");
        xmlstrbuff.append("}</content></msg>");

        return xmlstrbuff.toString();
    }

    /**
     * 上报商品信息URL
     *
     * @param msgid
     * @param productInfoURL
     * @return
     */
    public String setProductMsg(String msgid, String productInfoURL) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_SYSTEM);//业务消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\"><msgtype>");
        xmlstrbuff.append(5);//商品信息
        xmlstrbuff.append("</msgtype><productInfoURL>");
        // productInfoURL must be non-null, since contains is called on it directly. Only "&" is
        // escaped, for example "p?a=1&b=2" becomes "p?a=1&amp;b=2".
        if (productInfoURL.contains("&")) {
            productInfoURL = productInfoURL.replace("&", "&amp;");
        }
        xmlstrbuff.append(productInfoURL);
        xmlstrbuff.append("</productInfoURL></msg>");

        return xmlstrbuff.toString();
    }


    public String setConsultOrLeaveMsgStartPage(String msgid, String parentpagetitle, String parentpageurl,
                                                int userlevel, String sences) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_SYSTEM);//业务消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\"><msgtype>");
        xmlstrbuff.append(2);//咨询或留言的起始页
        xmlstrbuff.append("</msgtype>");
        xmlstrbuff.append("<parentpagetitle>");
        // The title is null-defaulted and fully escaped, the URL gets only "&" escaped, and sences
        // is inserted as given.
        xmlstrbuff.append(escapeXml(makeString(parentpagetitle)));
        xmlstrbuff.append("</parentpagetitle>");
        xmlstrbuff.append("<parentpageurl>");
        xmlstrbuff.append(makeString(parentpageurl).replace("&", "&amp;"));
        xmlstrbuff.append("</parentpageurl>");
        xmlstrbuff.append("<userlevel>");
        xmlstrbuff.append(userlevel);
        xmlstrbuff.append("</userlevel>");
        xmlstrbuff.append("<sences>");
        xmlstrbuff.append(sences);
        xmlstrbuff.append("</sences>");
        xmlstrbuff.append("</msg>");
        return xmlstrbuff.toString();
    }

    public String setERPMsg(String msgid, String erp) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_SYSTEM);//业务消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\"><msgtype>");
        xmlstrbuff.append(7);//ERP参数
        xmlstrbuff.append("</msgtype>");
        xmlstrbuff.append("<param>");
        // The language suffix is always appended, so erp "k=v" gives
        // <param>k=v|lang=zh-CN</param>.
        xmlstrbuff.append(erp);
        xmlstrbuff.append("|lang=zh-CN");
        xmlstrbuff.append("</param>");
        xmlstrbuff.append("</msg>");
        return xmlstrbuff.toString();
    }

    public String setFileMsg(String msgid, String url, String oldfile, String fileSize, String extension) {
        StringBuilder xmlstrbuff = new StringBuilder();
        xmlstrbuff.append("<msg type=\"");
        xmlstrbuff.append(BaseMessage.MSG_TYPE_FILE);//文件消息
        xmlstrbuff.append("\" msgid=\"");
        xmlstrbuff.append(msgid);
        xmlstrbuff.append("\" url=\"");
        xmlstrbuff.append(makeString(url).replace("&", "&amp;"));
        xmlstrbuff.append("\" oldfile=\"");
        // The original file name is escaped both as the oldfile attribute and as the element text.
        xmlstrbuff.append(escapeXml(oldfile));
        xmlstrbuff.append("\" size=\"");
        xmlstrbuff.append(fileSize);
        xmlstrbuff.append("\" extension=\"");
        xmlstrbuff.append(extension);
        xmlstrbuff.append("\">");
        xmlstrbuff.append(escapeXml(oldfile));
        xmlstrbuff.append("</msg>");
        return xmlstrbuff.toString();
    }

    public String setEvaluate(String msgid, int strGrade, int strSolve,
                              String message, String strgradecontent, String strsolvecontent) {
        // A JSON array sits inside evaluate, and the grade and solve numbers are quoted as
        // strings. Only the proposal text is null-defaulted, JSON-escaped and then XML-escaped.
        // The two content strings go in as given.
        String proposal = JSONObject.quote(makeString(message));
        // Worked example: message say "hi" is quoted by JSONObject.quote as "say \"hi\"".
        // Stripping the outer quotes leaves say \"hi\", and escapeXml then gives say
        // \&quot;hi\&quot;.
        return "<msg type=\"5\" msgid=\"" + msgid + "\"><msgtype>3</msgtype><evaluate>"
                + "[{\"name\":\"evaluation\",\"title\":\"感谢您的支持，请对我的服务进行评价\",\"value\":{\"value\":\""
                + strGrade + "\",\"text\":\"" + strgradecontent + "\"}}"
                + ",{\"name\":\"problem\",\"title\":\"是否解决问题\",\"value\":{\"value\":\""
                + strSolve + "\",\"text\":\"" + strsolvecontent + "\"}}"
                + ",{\"name\":\"proposal\",\"title\":\"建议\",\"value\":\"" + escapeXml(proposal.substring(1, proposal.length() - 1)) + "\"}"
                + "]</evaluate></msg>";
    }

    /**
     * Turns null into "" so optional fields never appear as the text "null". Any other string,
     * including "", is returned unchanged.
     */
    public String makeString(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * Null in gives null out. All five predefined XML entities are produced, so the result fits in
     * both element text and double-quoted attributes.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // "&" must be replaced first, or the "&" in an already produced "&lt;" would be escaped
        // again into "&amp;lt;".
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
