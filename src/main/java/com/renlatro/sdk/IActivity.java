/*
 * Lifecycle calls that JPayActivity passes on to the plugin's proxy, in Activity order, with
 * onActivityResult whenever it arrives.
 */
package com.renlatro.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * 插件创建的Activity代理，处理JPayActivity转交的生命周期回调
 * 
 * @version 3.0
 * 
 */
public interface IActivity {
    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
