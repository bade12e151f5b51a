/*
 * 替身：代替外部的计费插件JPlugin.apk，只用于测试和示例，不打进SDK的jar。
 * 不连接任何计费服务，所有计费都答复未支付（unpaid）。
 */
package com.renlatro.jplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlatro.sdk.IActivity;
import com.renlatro.sdk.IPlugin;
import com.renlatro.sdk.JPay;
import com.renlatro.sdk.JpayFuncImpl;

/**
 * 计费插件替身的入口类
 */
public class PluginImp implements IPlugin {

    /** 未支付的计费结果 */
    public static final int RESULT_UNPAID = 1;
    private static final String KEY_CHARGE_RESULT = "chargeResult";

    private final JpayFuncImpl func;
    private Activity mActivity;

    public PluginImp(JpayFuncImpl func) {
        this.func = func;
    }

    @Override
    public int init(Activity activity, String cId, String vCode, String appId, String pupChannelId,
            String jarVersion, String apkVersion) {
        mActivity = activity;
        return 0;
    }

    @Override
    public void charge(String cId, String vCode, String price, String uniqueid, String cpserverparam,
            String nameProp, String descripProp, JPay.IChargeResult chargeResultCb, String jarVersion,
            String apkVersion) {
        func.setAttribute(KEY_CHARGE_RESULT, chargeResultCb);
        mActivity.startActivity(new Intent(mActivity, func.getJpayActivityClass()));
    }

    @Override
    public IActivity CreateActivityProxy(final Activity activity) {
        return new IActivity() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                JPay.IChargeResult chargeResultCb = (JPay.IChargeResult) func.getAttribute(KEY_CHARGE_RESULT);
                chargeResultCb.onChargeResult(RESULT_UNPAID, "unpaid");
                activity.finish();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        };
    }

    @Override
    public void callPlugin(Activity activity) {
        mActivity = activity;
    }
}
