/*
 * Entry point of the billing jar: a lazily created singleton that stores the init parameters, asks
 * PluginLoader for the plugin and forwards init and charge calls to it, adding JAR_VERSION and the
 * loaded apk's version. init must run before charge, because charge does nothing while iPlugin is
 * null. reloadPluginApk clears the plugin references shared with PluginLoader and replays init
 * with the stored parameters, so it depends on an earlier init.
 */
package com.renlatro.sdk;

import android.app.Activity;

/**
 * 计费jar包入口类，负责加载插件并把初始化和计费请求转交给插件
 * 
 * @version 3.0
 */
public final class JPay {

    /** sdk版本号 */
    public static final String JAR_VERSION = "3.0";
    private static JPay mInstance = null;
    /**
     * These saved values let reloadPluginApk repeat the same init call.
     */
    String appId = null;
    String pupChannelId = null;
    String mCid = null;
    String mVcode = null;
    PluginLoader pluginLoader;
    private Activity mActivity;
    /**
     * Read by JPayActivity and replaced by JpayFuncImpl.updateSdk; null until a load succeeds.
     */
    public IPlugin iPlugin;

    private JPay() {
    }

    public static JPay getInstance() {
        if (mInstance == null)
            mInstance = new JPay();
        return mInstance;
    }

    /**
     * 加载插件并初始化计费
     * 
     * @param activity
     *            初始化计费的activity
     * @param cId
     *            cId
     * @param vCode
     *            vCode
     * @param appId
     *            appId
     * @param pupChannelId
     *            渠道号
     * @return 插件的初始化结果，插件加载失败时返回-1
     */
    public int init(Activity activity, String cId, String vCode, String appId, String pupChannelId) {
        mActivity = activity;
        this.mCid = cId;
        this.mVcode = vCode;
        this.appId = appId;
        this.pupChannelId = pupChannelId;
        pluginLoader = PluginLoader.getInstance();

        // Returns the cached plugin if one exists; otherwise it copies, loads and instantiates the
        // plugin, giving null on any failure.
        iPlugin = pluginLoader.load(activity);

        if (iPlugin != null) {
            return iPlugin.init(activity, cId, vCode, appId, pupChannelId, JAR_VERSION, PluginLoader.apkVer);
        }
        return -1;
    }

    /**
     * 根据计费参数和回调函数处理计费，插件未加载时不做任何处理
     * 
     * @param chargeResultCb
     *            计费结果回调函数
     */
    public void charge(String cId, String vCode, String price, String uniqueid, String cpserverparam,
            String nameProp, String descripProp, IChargeResult chargeResultCb) {
        if (iPlugin != null) {
            iPlugin.charge(cId, vCode, price, uniqueid, cpserverparam, nameProp, descripProp, chargeResultCb,
                    JAR_VERSION, PluginLoader.apkVer);
        }
    }

    /**
     * 清空所有类对象、释放静态变量，并重新加载插件
     */
    void reloadPluginApk() {
        iPlugin = null;
        // Both statics must be cleared, otherwise load would return the cached plugin and reuse
        // the old class loader instead of reading the apk again.
        PluginLoader.dexLoader = null;
        PluginLoader.gPlugin = null;
        getInstance().init(mActivity, mCid, mVcode, appId, pupChannelId);
    }

    public interface IChargeResult {
        /**
         * 计费结果回调
         * 
         * @param result
         *            计费结果
         * @param message
         *            计费内部回调状态信息
         */
        public void onChargeResult(int result, String message);
    }

}
