/*
 * Host Activity whose behaviour comes from a proxy that the loaded plugin creates for it. onCreate
 * finishes at once when no plugin is loaded; otherwise the start, resume, pause, stop and destroy
 * callbacks call the proxy first and then the framework method.
 */
package com.renlatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 计费用的Activity，生命周期回调都转交给插件创建的Activity代理处理
 * 
 * @version 3.0
 */
public class JPayActivity extends Activity {

    private final static String TAG = "JPayActivity";

    IActivity activityProxy = null;

    private boolean startFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (JPay.getInstance().iPlugin == null) {
            finish();
            return;
        }
        // The proxy gets this Activity so the plugin can drive it, and is created before onCreate
        // is forwarded.
        activityProxy = JPay.getInstance().iPlugin.CreateActivityProxy(this);
        activityProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "***onStart***");
        activityProxy.onStart();

        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "***onResume***startFee = " + startFee);
        activityProxy.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "***onPause***");
        activityProxy.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "***onStop***");
        activityProxy.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "***onDestroy***");
        // The check is needed because onCreate may finish the Activity before any proxy exists.
        if (activityProxy != null)
            activityProxy.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the proxy; the superclass method is not called.
        activityProxy.onActivityResult(requestCode, resultCode, data);
    }
}
