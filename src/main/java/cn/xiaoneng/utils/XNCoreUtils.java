/*
 * Decides whether a uid belongs to an agent by comparing it with the visitor uid in GlobalParam.
 */
package cn.xiaoneng.utils;

import android.text.TextUtils;

import cn.xiaoneng.chatcore.GlobalParam;

public class XNCoreUtils {

    /**
     * 是否为客服的uid：不为空，且不是访客自己的uid
     */
    public static boolean isKFID(String uid) {
        // An empty or null uid is never an agent's; when the visitor uid is null, every non-empty
        // uid counts as one.
        return !TextUtils.isEmpty(uid) && !uid.equals(GlobalParam.getInstance()._uid);
    }
}
