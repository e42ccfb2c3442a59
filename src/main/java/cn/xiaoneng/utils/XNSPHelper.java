/*
 * Reads and writes strings in one private SharedPreferences file chosen by name.
 */
package cn.xiaoneng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称读写SharedPreferences中的字符串
 */
public class XNSPHelper {
    private SharedPreferences _sp;

    public XNSPHelper(Context context, String name) {
        _sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, while getValue sees the new value at once.
        _sp.edit().putString(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return _sp.getString(key, defValue);
    }
}
