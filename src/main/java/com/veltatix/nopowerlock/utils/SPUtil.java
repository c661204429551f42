/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton with typed
 * save and read helpers. All writes go through the single Editor held in a field. Each successful
 * write calls apply(), so changes reach memory at once and reach disk asynchronously. The
 * logged-in user's data is stored under one key as a Gson JSON string and parsed back on read.
 * Read helpers fall back to fixed defaults when a key is absent.
 */
package com.veltatix.nopowerlock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.vo.LoginVo;

import java.util.Iterator;
import java.util.Map;

public class SPUtil {

    private static final String APP_CONFIG = "app_config";

    private SharedPreferences sp;
    /**
     * Shared by every writer, so puts left on it without apply() are committed by the next apply()
     * from any method.
     */
    private SharedPreferences.Editor editor;

    /**
     * volatile so that the double-checked locking in getSpUtil hands other threads a fully
     * constructed instance.
     */
    private static volatile SPUtil spUtil;

    private SPUtil(){
        // LockApplication.getInstance() must already return a context before the first getSpUtil
        // call.
        sp = LockApplication.getInstance().getSharedPreferences(
                APP_CONFIG, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    public static SPUtil getSpUtil() {
        if(spUtil == null){
            synchronized (SPUtil.class){
                if (spUtil == null){
                    spUtil = new SPUtil();
                }
            }
        }
        return spUtil;
    }

    /**
     * 保存键值对
     */
    public void saveValue(Object obj, String key) {
        // Dispatch uses the boxed runtime type. A Double, a Short or a null obj matches no branch
        // and throws.
        if (obj instanceof Integer){
            editor.putInt(key,(int)obj).apply();
        }else if (obj instanceof String){
            editor.putString(key,(String)obj).apply();
        }else if (obj instanceof Boolean){
            editor.putBoolean(key,(boolean)obj).apply();
        }else if (obj instanceof Float){
            editor.putFloat(key,(float)obj).apply();
        }else if (obj instanceof Long){
            editor.putLong(key,(long)obj).apply();
        }else {
            throw new IllegalArgumentException("SharedPreference can't be save this type");
        }
    }

    /**
     * 保存键值对
     */
    public void saveMapValue(Map<String,String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            // A null value removes the key instead of storing null, as SharedPreferences.Editor
            // defines.
            editor.putString(key,value);
        }
        // One apply() commits every entry of the map together.
        editor.apply();
    }

    /**
     * Stores the user data as JSON under "personal_info", where getLoginBean reads it.
     */
    public void saveLoginBean(LoginVo obj){
        Gson gson = new Gson();
        String json = gson.toJson(obj.getUserData());
        editor.putString("personal_info",json).apply();
    }

    public LoginVo.UserData getLoginBean(){
        String json = getString("personal_info");
        // If nothing was saved, json is null and Gson returns null, so the caller gets null rather
        // than an exception.
        return parseJsonToBean(json,LoginVo.UserData.class);
    }

    /**
     * JSON字符串解析成实体类对象
     */
    public <T> T parseJsonToBean(String json, Class<T> cla) {
        T t = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON or a type mismatch is caught below and leaves t null.
            t = gson.fromJson(json, cla);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return t;
    }

    /**
     * 获取String
     */
    public String getString(String key) {
        // A missing key gives null.
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 获取int
     */
    public int getInt(String key) {
        // A missing key gives -1, so a stored -1 can't be told apart from absence; contains() can
        // tell them apart.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 获取布尔值
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 获取所有键值对
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * 移除某个key值已经对应的值
     */
    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * 清空数据
     */
    public void clear() {
        editor.clear().apply();
    }

}
