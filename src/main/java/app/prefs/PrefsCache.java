/*
 * Keeps one wrapper per preferences file name over Android SharedPreferences, opened with
 * MODE_MULTI_PROCESS from the application that AppContext.getCurrentApplication returns. The
 * getters pass straight through with caller-supplied defaults. put picks the typed setter from the
 * value's runtime class and reports whether it stored the value. remove deletes a key
 * asynchronously.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import app.logger.AppContext;

import java.util.Set;

/**
 * SharedPreferences操作类
 */
public class PrefsCache {

    /**
     * Cache keyed by file name, so repeated getInstance calls for one name share a single wrapper
     * and its SharedPreferences.
     */
    private static ArrayMap<String, PrefsCache> instances = new ArrayMap<>();
    private SharedPreferences prefs;

    private PrefsCache(String prefsName) {
        Application context = AppContext.getCurrentApplication();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    }

    public static PrefsCache getInstance(String prefsName) {
        PrefsCache prefsCache = instances.get(prefsName);
        if (prefsCache == null) {
            prefsCache = new PrefsCache(prefsName);
            instances.put(prefsName, prefsCache);
        }
        return prefsCache;
    }

    /**
     * 得到Preferences储存的数据
     *
     * @param key          获取数据的键
     * @param defaultValue 获取数据的默认值，当没有拿到数据时返回该值
     * @return 返回拿到的数据结果
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        // Returns null when the key is absent.
        return getStringSet(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    /**
     * 储存一个键值对
     *
     * @param key   键
     * @param value 值
     * @return 是否储存成功
     */
    public boolean put(String key, Object value) {
        // A null value returns false and leaves any stored entry in place; remove is the way to
        // delete a key.
        if (value == null) return false;
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor = editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor = editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor = editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor = editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor = editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            Set set = (Set) value;
            // An empty set is stored too, so the last entry can be taken out.
            if (set.isEmpty() || set.iterator().next() instanceof String) {
                // apply writes asynchronously, so true here means only that the edit was queued,
                // unlike the commit result the other types return.
                editor.putStringSet(key, (Set<String>) value).apply();
                return true;
            }
            // A non-empty set whose first element is not a String is rejected. Only the first
            // element is checked.
            return false;
        } else {
            // Types without a setter here, such as Double, are not stored; for example, put("k",
            // 1.5) returns false.
            return false;
        }
        // commit writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    /**
     * 得到Preferences储存的数据
     *
     * @param key          获取数据的键
     * @param defaultValue 获取数据的默认值，当没有拿到数据时返回该值
     * @return 返回拿到的数据结果
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 删除一个键值对
     *
     * @param key 键
     */
    public void remove(String key) {
        // The removal is applied asynchronously, and no result is reported.
        prefs.edit().remove(key).apply();
    }
}
