package com.renlatro.sdk;

import android.app.Activity;

/**
 * 主程序提供给插件调用的接口
 * 
 * @version 3.0
 * 
 */
public interface IJpayFunc {
    /**
     * 获取JPayActivity类
     * 
     * @return 返回JPayActivity类
     */
    public Class<?> getJpayActivityClass();

    /**
     * 更新插件
     * 
     * @param act
     *            当前Activity
     * 
     * @return 更新成功标志
     */
    public boolean updateSdk(Activity act);

    /**
     * 获取插件属性
     * 
     * @param key
     *            属性名
     * @return 属性值
     */
    public Object getAttribute(String key);

    /**
     * 设置插件属性
     * 
     * @param key
     *            属性名
     * @param value
     *            属性值
     */
    public void setAttribute(String key, Object value);

    /**
     * 获取主程序当前插件的版本号
     * 
     * @return 返回插件的版本号
     */
    public String getApkVersion();
}
