/*
 * Builds the request strings a chat client sends as JSON. Each command_ method returns an object
 * whose "method" field names the call and whose "params" array carries the arguments by position,
 * so the order of the put calls in each method is the layout of that request. The builders keep no
 * state of their own; command_roomConnect and getMsgXml also read the GlobalParam singleton.
 * getMsgXml instead returns an XML string that Msg2Xml produces for one message, chosen by the
 * message's type and subtype. If a JSONException is thrown in a builder, it is printed, and the
 * object already holds any fields added before the failure, so its partial JSON is still returned.
 */
package cn.xiaoneng.chatmsg;

import android.content.Context;
import android.text.TextUtils;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.utils.NtLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天指令类 request方法
 *
 */
public class TChatCommandString {

	/**
	 * 请求接入 的command
	 * @param myuid 用户uid
	 * @param token 用户token
	 * @param sessionid 会话id
	 * @param kfid 请求接入的客服id
	 * @param machineId 设备标识
	 * @param devicetype 用户使用的设备类型    1.pc   2.wap   3.phone
	 * @param chattype 1:咨询 2:留言 
	 * @param chatvalue 如果是留言,情况下，chattype=2，chatvalue=1 自己给自己留言，chatvalue=2
	 * @param myname     用户姓名
	 * @param mylevel     用户等级
	 * @param settingid   客服组id   默认为0
	 * @return
	 */
	public static String command_roomConnect(String myuid,String token,String sessionid,String kfid,String machineId,int devicetype,int chattype,int chatvalue,String myname,int mylevel,String settingid){
		JSONObject loginTChat = null;
        try {
        	loginTChat = new JSONObject();
			loginTChat.put("method","roomConnect");
			JSONObject userinfo = new JSONObject();
			String usertags = "";

			// Joins the global tags into one comma-separated string and skips null or empty
			// entries. A comma follows each kept tag and the trailing one is cut off below, so
			// tags {"a", "", "b"} give "a,b", and a null or all-empty array gives "".
			String[] tags = GlobalParam.getInstance().tags;
			if (tags != null && tags.length != 0) {
				for (int i = 0; i < tags.length; i++) {
					if (!TextUtils.isEmpty(tags[i])) {
						usertags += tags[i] + ",";
					}
				}
			}
			// Trims only when at least one tag was kept, because substring on an empty string with
			// end index -1 would throw.
			if(!TextUtils.isEmpty(usertags)){
				usertags = usertags.substring(0, usertags.length() - 1);
			}
			// userinfo is sent as a nested object in the last params slot, carrying the global
			// user rank and the joined tag string.
			userinfo.put("userrank",GlobalParam.getInstance().userrank);
			userinfo.put("usertag", usertags);
			NtLog.i_ui(new String[] {"userinfo.toString()========" + userinfo.toString()});
			
			// The params array has fifteen entries: indexes 0 to 10 are the eleven method
			// arguments in declaration order, then a 0 at 11, the addition flag at 12, an empty
			// string at 13 and userinfo at 14.
			JSONArray jarr = new JSONArray();
			jarr.put(myuid);
			jarr.put(token);
			jarr.put(sessionid);
			jarr.put(kfid);
			jarr.put(machineId);
			jarr.put(devicetype);
			jarr.put(chattype);
			jarr.put(chatvalue);
			jarr.put(myname);
			jarr.put(mylevel);
			jarr.put(settingid);
			// Index 11 is always 0; nothing in this method lets a caller set it.
			jarr.put(0);
			//addition	int 参数额外的选项，目前定义含义如下：
			//0：默认客户对应的访客唯一标识,走正常的分配规则
			//1：指定客户，顾客访客唯一标识和客服的访客唯一标识一致，进行唯一标识进行查找分配.
			jarr.put(0);
			// Index 13 is always an empty string.
			jarr.put("");
			jarr.put(userinfo);
			loginTChat.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginTChat.toString();
	}


	/**
	 * 心跳包 的command
	 * @param clientid 密令  由roomconnected反馈中取出function对应的map的cliendid
	 * @param uid 用户uid
	 * @return
	 */
	public static String command_remoteKeepAlive(String clientid,String uid){
		// The heartbeat request is a two-entry array [clientid, uid]. It has the same shape as
		// remoteEndConnection and differs only in the method name.
		JSONObject keeptchat = null;
        try {
			keeptchat = new JSONObject();
			keeptchat.put("method", "remoteKeepAlive");
			JSONArray arr = new JSONArray();
			arr.put(clientid);
			arr.put(uid);
			keeptchat.put("params",arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keeptchat.toString();

	}

	/**
	 * 关闭窗口 的command
	 * @param clientid 密令  由roomconnected反馈中取出function对应的map的cliendid
	 * @param uid 用户uid
	 * @return
	 */
	public static String command_remoteEndConnection(String clientid,String uid){
		// The close request sends [clientid, uid] under "remoteEndConnection". The clientid is the
		// one the javadoc says comes from the roomConnect reply.
		JSONObject endTChat = null;
        try {
			endTChat = new JSONObject();
			endTChat.put("method", "remoteEndConnection");
			JSONArray jarr = new JSONArray();
			jarr.put(clientid);
			jarr.put(uid);
			endTChat.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return endTChat.toString();

	}

	/**
	 * 发送聊天数据
	 * @param myuid 用户uid
	 * @param clientid          密令  由roomconnected反馈中取出function对应的map的cliendid
	 * @param sessionid         会话标识
	 * @param msg         聊天数据，用xml格式来发送聊天内容
	 * @param flashuid
	 * @return
	 */
	public static String command_remoteSendMessage(String myuid,String clientid,String sessionid,String msg,long flashuid){
		// Five entries: uid, clientid, session, the message body string and flashuid. Because
		// flashuid is a long, it is written as a JSON number, not a string.
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "remoteSendMessage");
        	JSONArray jarr= new JSONArray();
        	jarr.put(myuid);
        	jarr.put(clientid);
        	jarr.put(sessionid);
        	jarr.put(msg);
        	jarr.put(flashuid);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
	}

	/**
	 * 发送预知消息
	 * @param myuid 用户uid
	 * @param sessionid         会话标识ID
	 * @param msg         聊天数据，用xml格式来发送聊天内容
	 * @return
	 */
	public static String command_remoteSendPredictMessage(String myuid,String sessionid,String msg){
		// Unlike the other builders, this one sends no clientid: three entries [uid, session,
		// body] under the method name "onPredictMessage".
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "onPredictMessage");
        	JSONArray jarr= new JSONArray();
        	jarr.put(myuid);
        	jarr.put(sessionid);
        	jarr.put(msg);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
		
	}


	/**
	 * 请求评价消息
	 * @param clientid 密令
	 * @param sessionid
	 * @param myuid
	 * @param myuname
	 * @return
	 */
	public static String command_remoteRequestEvaluteMessage(String clientid,String sessionid,String myuid,String myuname){
		// Four entries in the order clientid, sessionid, uid, user name, under the method string
		// "remoteRequestEvalute" exactly as spelled.
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "remoteRequestEvalute");
        	JSONArray jarr= new JSONArray();
        	jarr.put(clientid);
        	jarr.put(sessionid);
        	jarr.put(myuid);
        	jarr.put(myuname);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
		
	}
	/**
	 *
	 * @param type 1 申请转接 ,2邀请进来,3强制转接请求
	 * @param thisUsrId 用户的ID
	 * @param clientId 密令
	 * @param action 转接命令的内容，这里是指要与哪一种用户身份进行会话
	 * @param sessionid
	 * @param toUserId type==1，就要传入指定客服的userid  type==2，就要传入指定访客的userid type==3,就要传入强制迁移生产数据的密令。
	 * @param reason type==1，就要传入null  type==2，就要传入null type==3,就要传入客服的uid
	 * @param params type==1，就要传入空json数组{}  type==2，就要传入空json数组{}  type==3,就要传入客服的密令。
	 * @return
	 */
	public static String command_notifyTransferAction(int type,String thisUsrId,String clientId,int action,String sessionid,String toUserId,String reason,String params){
		// All eight arguments go into params in declaration order, with type first. The meaning of
		// toUserId, reason and params changes with type, as the javadoc describes, but this method
		// does not check that they match the type.
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "remoteTransferAction");
        	JSONArray jarr= new JSONArray();
        	jarr.put(type);
        	jarr.put(thisUsrId);
        	jarr.put(clientId);
        	jarr.put(action);
        	jarr.put(sessionid);
        	jarr.put(toUserId);
        	jarr.put(reason);
        	jarr.put(params);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
		
	}
	
	
	/**
	 *  访客端.用户输入信息推送
	 * @param clientid 密令
	 * @param sessionid
	 * @param myuid 用户uid
	 * @return
	 */
	public static String command_remoteNotifyUserInputing(String clientid,String sessionid,String myuid){
		// Three entries: clientid, sessionid, uid. This is sent to report that the user is typing.
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "remoteNotifyUserInputing");
        	JSONArray jarr= new JSONArray();
        	jarr.put(clientid);
        	jarr.put(sessionid);
        	jarr.put(myuid);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
		
		
	}




	/**
	 *  remoteRequestUserManager 访客端保持队列
	 * @param clientid 密令
	 * @param userid venderid
	 * @param action 1为保持队列
	 * @param visitorid 访客id
	 * @return
	 */
	public static String command_remoteRequestUserManager(String userid,String clientid,int action,String visitorid){
		// The argument order is userid then clientid, and it is kept in the array. Index 3 is
		// always 0 and visitorid goes last at index 4, so the array has five entries for four
		// parameters.
		JSONObject sendMsg = null;
        try {
        	sendMsg = new JSONObject();
        	sendMsg.put("method", "remoteRequestUserManager");
        	JSONArray jarr= new JSONArray();
        	jarr.put(userid);
        	jarr.put(clientid);
        	jarr.put(action);
        	jarr.put(0);
        	jarr.put(visitorid);
        	sendMsg.put("params",jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMsg.toString();
	}


	/**
	 * 获取消息的xml信息
	 * @param context
	 * @param chatMessage 消息类型
	 * @return
	 */

	public static String getMsgXml(Context context,BaseMessage chatMessage){
		// Chooses the serializer by msgtype and casts the message to the matching subclass. The
		// object's runtime class must match its msgtype, or the cast throws ClassCastException. A
		// text message takes its body from the base field textmsg and its style fields from
		// ChatTextMsg.
		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_TEXT){
			return Msg2Xml.getInstance().setTextMsg(chatMessage.msgid, chatMessage.textmsg, ((ChatTextMsg)chatMessage).fontsize, ((ChatTextMsg)chatMessage).color,((ChatTextMsg)chatMessage).italic,((ChatTextMsg)chatMessage).bold,((ChatTextMsg)chatMessage).underline);
		}
		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_PICTURE){
			return Msg2Xml.getInstance().setImageMsg(chatMessage.msgid, ((ChatPictureMsg)chatMessage).picturethumb, ((ChatPictureMsg)chatMessage).picturesource, ((ChatPictureMsg)chatMessage).isemotion, ((ChatPictureMsg)chatMessage).picturename, ((ChatPictureMsg)chatMessage).filesize,((ChatPictureMsg)chatMessage).picturetype);
		}

		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_VOICE){
			return Msg2Xml.getInstance().setVoiceMsg(chatMessage.msgid, ((ChatVoiceMsg)chatMessage).voicemp3, ((ChatVoiceMsg)chatMessage).voiceurl, ((ChatVoiceMsg)chatMessage).filesize, ((ChatVoiceMsg)chatMessage).voicelength);
		}

		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_VIDEO){
			return Msg2Xml.getInstance().setVideoMsg(chatMessage.msgid, ((ChatVideoMsg)chatMessage).videourl, ((ChatVideoMsg)chatMessage).pictureurl, ((ChatVideoMsg)chatMessage).videoname, ((ChatVideoMsg)chatMessage).filesize, ((ChatVideoMsg)chatMessage).videolength, ((ChatVideoMsg)chatMessage).videotype);
		}
		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_FILE){
			return Msg2Xml.getInstance().setFileMsg(chatMessage.msgid, ((ChatFileMsg)chatMessage).fileurl, ((ChatFileMsg)chatMessage).filename, ((ChatFileMsg)chatMessage).filesize, ((ChatFileMsg)chatMessage).filetype);
		}

		// System messages are split again on msgsubtype. Only the evaluation, start-page,
		// product-info and ERP subtypes produce XML.
		if(chatMessage.msgtype == BaseMessage.MSG_TYPE_SYSTEM){
			// 评价
			if(chatMessage.msgsubtype == BaseMessage.MSG_TYPE_SYSTEM_EVALUATE){
				return Msg2Xml.getInstance().setEvaluate(chatMessage.msgid, ((ChatSystemMsg)chatMessage).score, ((ChatSystemMsg)chatMessage).solvestatus, ((ChatSystemMsg)chatMessage).proposal, ((ChatSystemMsg)chatMessage).scoreresult, ((ChatSystemMsg)chatMessage).solvestatustext);
			}
			if(chatMessage.msgsubtype == BaseMessage.MSG_TYPE_SYSTEM_CONSULT_OR_LEAVEMSG_STARTPAGE){
				// Unlike the other fields, the user level for the start page is read from
				// GlobalParam, not from the message.
				return Msg2Xml.getInstance().setConsultOrLeaveMsgStartPage(chatMessage.msgid,((ChatSystemMsg)chatMessage).parentpagetitle,((ChatSystemMsg)chatMessage).parentpageurl,GlobalParam.getInstance()._userlevel,((ChatSystemMsg)chatMessage).sences);
			}
			if(chatMessage.msgsubtype == BaseMessage.MSG_TYPE_SYSTEM_PRODUCTINFO){
				return Msg2Xml.getInstance().setProductMsg(chatMessage.msgid, ((ChatSystemMsg)chatMessage).itemProductURL);
			}
			if(chatMessage.msgsubtype == BaseMessage.MSG_TYPE_SYSTEM_ERP){
				return Msg2Xml.getInstance().setERPMsg(chatMessage.msgid, ((ChatSystemMsg)chatMessage).erp);
			}
		}
		// null is returned for any msgtype not handled above and for system subtypes other than
		// the four listed, so callers must expect null.
		return null;
	}

	
}
