/*
 * Logs one or more text pieces joined with no separator, at info or warning level, under the tag
 * XNSDK. The two info variants add _UI or _LOGIC to the tag.
 */
package cn.xiaoneng.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK日志，界面与逻辑两类，内容为一段或多段文字
 */
public class NtLog {
    private static final String TAG = "XNSDK";

    public static void i_ui(String... msgs) {
        // For example, i_ui("a", "b") logs "ab" under the tag XNSDK_UI.
        Log.i(TAG + "_UI", TextUtils.join("", msgs));
    }

    public static void i_logic(String... msgs) {
        Log.i(TAG + "_LOGIC", TextUtils.join("", msgs));
    }

    public static void i(String... msgs) {
        Log.i(TAG, TextUtils.join("", msgs));
    }

    public static void w(String... msgs) {
        Log.w(TAG, TextUtils.join("", msgs));
    }
}
