/*
 * Keeps process-wide SDK settings in one lazily created instance. Callers write its public fields
 * directly, and other classes read the visitor uid and the configuration map from it.
 */
package cn.xiaoneng.chatcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的全局参数
 */
public class GlobalParam {
    private static GlobalParam _globalParam = null;

    public Context _appContext = null;  //应用上下文
    public String _uid = null;  //访客自己的uid
    public String _siteid = null;   //企业id
    public String _machineid = null;    //设备标识
    public int _userlevel = 0;  //用户等级
    public int userrank = 0;    //用户级别
    public String[] tags = null;    //用户标签
    public boolean isShowCard = false;  //是否显示链接卡片
    public boolean robotCanClick = false;   //机器人消息可否点击
    public boolean firstClickRobot = false; //首次点击机器人
    private Map<String, String> _xnsdkconfigs = new HashMap<String, String>();

    public static GlobalParam getInstance() {
        if (_globalParam == null) {
            _globalParam = new GlobalParam();
        }
        // Every call after the first returns the same object, so a value set by one caller is seen
        // by all others.
        return _globalParam;
    }

    /**
     * SDK设置，xn_pic_dir为头像等图片的本地目录，以分隔符结尾
     */
    public Map<String, String> getXNSDKconfigs() {
        // Returns the field itself, so put calls on the result change the live settings.
        return _xnsdkconfigs;
    }

    /**
     * 消息表名；访客、设置与查询全部共用一张listMsg表
     */
    public String getTableName(String id) {
        // The id argument is never read.
        return "listMsg";
    }
}
