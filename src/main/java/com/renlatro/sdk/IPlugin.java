package com.renlatro.sdk;

import android.app.Activity;

/**
 * 插件提供给主程序调用的接口，由插件中的com.renlatro.jplugin.PluginImp实现
 * 
 * @version 3.0
 * 
 */
public interface IPlugin {
    /**
     * 初始化计费
     * 
     * @return 初始化结果
     */
    public int init(Activity activity, String cId, String vCode, String appId, String pupChannelId,
            String jarVersion, String apkVersion);

    /**
     * 计费
     * 
     * @param chargeResultCb
     *            计费结果回调函数
     */
    public void charge(String cId, String vCode, String price, String uniqueid, String cpserverparam,
            String nameProp, String descripProp, JPay.IChargeResult chargeResultCb, String jarVersion,
            String apkVersion);

    /**
     * 创建JPayActivity的代理
     * 
     * @param activity
     *            JPayActivity
     * @return 处理生命周期回调的代理
     */
    public IActivity CreateActivityProxy(Activity activity);

    /**
     * 插件更新后重新调用插件
     * 
     * @param activity
     *            当前Activity
     */
    public void callPlugin(Activity activity);
}
