/*
 * Carries the fields of a system message, whose kind is given by its subtype, and adds them to the
 * message JSON through putFields. putFields writes all ten keys on every call. Null strings drop
 * out, and the two int fields appear as 0 when unset. No creatFromDB restores this type from the
 * database.
 */
package cn.xiaoneng.chatmsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：ChatSystemMsg.java
 * 类描述：继承BaseMessage，系统消息，子类型在msgsubtype中：53评价，58咨询或留言起始页，55商品信息，57ERP；不存入数据库
 */
public class ChatSystemMsg extends BaseMessage {

    public int score;//评价分数
    public int solvestatus;//是否解决问题
    public String proposal;//建议
    public String scoreresult;//评价分数的文字
    public String solvestatustext;//解决状态的文字
    public String parentpagetitle;//起始页标题
    public String parentpageurl;//起始页url
    public String sences;//场景
    public String itemProductURL;//商品信息url
    public String erp;//ERP参数

    public ChatSystemMsg() {
        msgtype = MSG_TYPE_SYSTEM;
    }

    @Override
    public BaseMessage clone(BaseMessage orgMsg) {
        if (orgMsg == null) {
            return null;
        }
        // Only a new empty system message goes through copySender; none of the system fields are
        // set here.
        return new ChatSystemMsg().copySender(orgMsg);
    }

    @Override
    protected JSONObject putFields(JSONObject systemmsgjson) throws JSONException {
        // score and solvestatus are ints, so they are always present in the JSON even when never
        // set.
        systemmsgjson.put("score", score);
        systemmsgjson.put("solvestatus", solvestatus);
        systemmsgjson.put("proposal", proposal);
        systemmsgjson.put("scoreresult", scoreresult);
        systemmsgjson.put("solvestatustext", solvestatustext);
        systemmsgjson.put("parentpagetitle", parentpagetitle);
        systemmsgjson.put("parentpageurl", parentpageurl);
        systemmsgjson.put("sences", sences);
        systemmsgjson.put("itemProductURL", itemProductURL);
        systemmsgjson.put("erp", erp);
        return systemmsgjson;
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
