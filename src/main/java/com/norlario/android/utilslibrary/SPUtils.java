package com.norlario.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Describe:SharedPreferences工具类
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * 获取默认文件的SPUtils实例
     *
     * @return SPUtils
     */
    public static SPUtils init() {
        return new SPUtils(PreferenceManager.getDefaultSharedPreferences(UtilsInit.getContext()));
    }

    /**
     * 获取指定文件的SPUtils实例
     *
     * @param spName 文件名
     * @return SPUtils
     */
    public static SPUtils init(String spName) {
        return new SPUtils(UtilsInit.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE));
    }

    /**
     * 保存String
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * 保存boolean
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * 保存String
     *
     * @param key   键
     * @param value 值
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 保存int
     *
     * @param key   键
     * @param value 值
     */
    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 保存boolean
     *
     * @param key   键
     * @param value 值
     */
    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 读取String，默认值为""
     *
     * @param key 键
     * @return 存在返回对应值，不存在返回""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * 读取String
     *
     * @param key      键
     * @param defValue 默认值
     * @return 存在返回对应值，不存在返回默认值
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 读取int
     *
     * @param key      键
     * @param defValue 默认值
     * @return 存在返回对应值，不存在返回默认值
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 读取boolean
     *
     * @param key      键
     * @param defValue 默认值
     * @return 存在返回对应值，不存在返回默认值
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 按默认值的类型读取（String、Integer、Boolean、Float、Long）
     *
     * @param key      键
     * @param defValue 默认值
     * @return 存在返回对应值，不存在返回默认值；其他类型返回null
     */
    public Object get(String key, Object defValue) {
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return null;
    }

    /**
     * 删除键
     *
     * @param key 键
     */
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
