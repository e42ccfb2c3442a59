package cn.xiaoneng.chatcore;

/**
 * SDK版本管理
 */

public class XNSDKVersion {

    //sdk version code
    public static final String XNSDK_VERSION = "2.6.2";
}
