package cn.xiaoneng.chatcore;

import android.content.Context;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.FileMessageBody;
import cn.xiaoneng.coreapi.LeaveMessageBody;
import cn.xiaoneng.coreapi.PictureMessageBody;
import cn.xiaoneng.coreapi.PredictMessageBody;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.coreapi.VideoMessageBody;
import cn.xiaoneng.coreapi.VoiceMessageBody;
import cn.xiaoneng.coreapi.XNSDKCoreListener;
import cn.xiaoneng.utils.TransferActionData;

import java.util.List;
import java.util.Map;

/**
 * SDK调用核心接口
 */
public interface IXNSDKCore {
    /**
     * 初始化SDK
     * @param m_context - 上下文对象
     * @param sdk_key - sdkkey
     * @param app_key - appkey
     * @param backgroundKeepalive - 后台心跳间隔时间
     * @param openPage - 会话页面打开方式
     * @param pictureSendType - 图片发送方式
     * @return
     */
    abstract public int init(Context m_context, String sdk_key, String app_key, int backgroundKeepalive, int openPage, int pictureSendType);

    /**
     * 销毁SDK
     * @return
     */
    abstract public int destroy();

    /**
     * 增加SDK的回调监听项
     * @param listener - SDK的回调监听项
     */
    abstract public void addListener(XNSDKCoreListener listener);

    /**
     * 删除SDK的回调监听项
     * @param listener - SDK的回调监听项
     */
    abstract public void removeListener(XNSDKCoreListener listener);

    /**
     * 执行用户登录
     * @param uid - 用户id
     * @param uname - 用户昵称
     * @param userlevel - 用户级别
     * @param userlevelname - 用户级别名称
     * @param extras - 其他登录参数
     * @return
     */
    abstract public int login(String uid, String uname, int userlevel, String userlevelname, String... extras);

    /**
     * 注销登录
     * @return
     */
    abstract public int logout();

    /**
     * 执行聊天
     * @param settingid - 设置id
     * @param groupName - 接待组名称
     * @param kefuuid - 客服id
     * @param kefuname - 客服名称
     * @param chatparams - 聊天相关的参数
     * @return 返回sessionid
     */
    abstract public String startChatBySettingid(String settingid, String groupName, String kefuuid, String kefuname, ChatParamsBody chatparams);

    /**
     * 销毁所有会话
     */
    abstract public void destroyAllChatSession();

    /**
     * 停止当前的聊天
     */
    abstract public void stopChatBySession();

    /**
     * 重发消息
     * @param msgbase - 重发的消息
     * @return
     */
    abstract public int reSendMessage(BaseMessage msgbase);

    /**
     * 发送文本消息
     * @param textbody - 文本消息参数体
     * @return
     */
    abstract public int sendTextMessage(TextMessageBody textbody);

    /**
     * 发送预测语消息
     * @param preTextbody - 预测语消息参数体
     * @return
     */
    abstract public int sendPredictMessage(PredictMessageBody preTextbody);

    /**
     * 发送图片消息
     * @param picturebody - 图片消息参数体
     * @return
     */
    abstract public int sendPictureMessage(PictureMessageBody picturebody);

    /**
     * 发送语音消息
     * @param audiobody - 语音消息参数体
     * @return
     */
    abstract public int sendVoiceMessage(VoiceMessageBody audiobody);

    /**
     * 发送文件消息
     * @param filebody - 文件消息参数体
     * @return
     */
    abstract public int sendFileMessage(FileMessageBody filebody);

    /**
     * 发送视频消息
     * @param videobody - 视频消息参数体
     * @return
     */
    abstract public int sendVideoMessage(VideoMessageBody videobody);

    /**
     * 发送系统消息
     * @param sysbody - 系统消息参数体
     * @return
     */
    abstract public int sendSystemMessage(SystemMessageBody sysbody);

    /**
     * 发送留言消息
     * @param lmbody - 留言消息参数体
     */
    abstract public void sendLeaveMessage(LeaveMessageBody lmbody);

    /**
     * 发送统计数据
     * @param type - 统计类型
     */
    abstract public void sendStatisticalData(int type);

    /**
     * 将会话转移到tchat处理
     * @param transferActionData - 转移的actiondata
     */
    abstract public void onTransferSessionToTChat(TransferActionData transferActionData);

    /**
     * 推送会话轨迹
     * @param acitionid - 轨迹id
     * @param actionname - 动作名称
     * @param url - 访问的url地址
     * @param reftitle - reftitle
     * @param referurl - 来源url地址
     * @param extendfield - extendfield
     */
    abstract public int startAction(String acitionid, String actionname, String url, String reftitle, String referurl, String extendfield);

    /**
     * 推送会话轨迹
     * @param trailactionbody - 会话轨迹的参数
     * @return
     */
    abstract public int startAction(TrailActionBody trailactionbody);

    /**
     * 检查是否需要重新初始化
     * @param context - 上下文对象
     * @return 重新初始化的数据
     */
    abstract public Map<String, Map<String, Object>> isNeedToReInit(Context context);

    /**
     * 通知sdk聊天窗口状态
     * @param status - 窗口状态
     */
    abstract public void setChatWindowStatus(int status);

    /**
     * 保存聊天信息到数据库
     * @param settingid - 设置id
     * @param groupName - 接待组名称
     * @param kefuuid - 客服id
     * @param kefuname - 客服名称
     * @param sessionid - 会话id
     * @param chatparams - 聊天相关的参数
     */
    abstract public void saveChatInfoToDB(String settingid, String groupName, String kefuuid, String kefuname, String sessionid, ChatParamsBody chatparams);

    /**
     * 按设置的数量选择消息
     * @param num - 消息数量
     */
    abstract public void selectMsgBySetNum(int num);

    /**
     * 通知sdk当前用户正在输入消息
     * @param inputContent - 正在输入的消息
     */
    abstract public void notifyUserInputing(String inputContent);

    /**
     * 获取商品信息
     * @param goodsId - 商品id
     * @param goodsUrl - 商品url
     * @param withPrice - 是否带价格
     * @param withImage - 是否带图片
     */
    abstract public void getGoodsInfo(String goodsId, String goodsUrl, boolean withPrice, boolean withImage);

    /**
     * web给sdk传入flash服务器地址
     * @param flashServerURLFromWeb - flash服务器地址
     */
    abstract public void setFlashServerURLfromWeb(String flashServerURLFromWeb);

    /**
     * 设置isSingle
     * @param isSingle - isSingle值
     */
    abstract public void setIsSingle(int isSingle);

    /**
     * 设置是否显示卡片
     * @param showCard - 显示卡片
     */
    abstract public void setShowCard(boolean showCard);

    /**
     * 设置是否显示视频聊天
     * @param showVideo - 是否显示视频聊天
     */
    abstract public void setShowVideo(boolean showVideo);

    /**
     * 设置是否启用https
     * @param use_https - 启用https
     */
    abstract public void setUseHttps(boolean use_https);

    /**
     * 设置接收未读消息的时间
     * @param unReadMsgTime - 接收未读消息的时间
     */
    abstract public void setReceiveUnReadMsgTime(int unReadMsgTime);

    /**
     * 开始settingid对应的会话
     * @param settingid - 设置id
     */
    abstract public void startChatSession(String settingid);

    /**
     * 获取sdk内部存储的设置信息
     * @return
     */
    abstract public List<Map<String, Object>> getSettingInfoList();

    /**
     * 根据settingid获取sdk内部存储过的sessionid
     * @param settingid - 设置id
     * @return
     */
    abstract public String getSessionid(String settingid);

    /**
     * 根据settingid获取聊天会话对象
     * @param settingid - 设置id
     * @return
     */
    abstract public ChatSession findChatSessionBySettingid(String settingid);

    /**
     * 停止sessionid对应的聊天
     */
    abstract public void stopChatBySession(String sessionid);
}
