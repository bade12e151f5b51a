/*
 * Shows a game's billing flow under Robolectric: it builds a host Activity, initialises billing
 * through the JPay singleton, requests one charge, then creates the JPayActivity that the charge
 * started. It only prints the results and checks nothing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renlatro.sdk.JPay;
import com.renlatro.sdk.JPayActivity;
import com.renlatro.sdk.JpayFuncImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：在Robolectric上像游戏一样初始化计费并购买一件道具，打印结果
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() {
        // 游戏的界面
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // In JPayTest, 0 means the plugin was loaded and -1 means the plugin file in the files
        // directory could not be loaded.
        int result = JPay.getInstance().init(game, "10001", "1", "demo-app", "demo-channel");
        System.out.println("init result: " + result + ", plugin version: " + new JpayFuncImpl().getApkVersion());

        // The callback is not run during charge. It runs once the JPayActivity built on the last
        // line is created.
        JPay.getInstance().charge("10001", "1", "600", "order-0001", "", "100 gold", "100 gold coins",
                new JPay.IChargeResult() {
                    @Override
                    public void onChargeResult(int result, String message) {
                        System.out.println("charge result: " + result + ", message: " + message);
                    }
                });

        // Android的部分：打开插件要求的JPayActivity
        Intent intent = shadowOf(game).getNextStartedActivity();
        // This assumes init succeeded. If nothing was started, getNextStartedActivity gives null.
        System.out.println("plugin opened: " + intent.getComponent().getClassName());
        // Building the activity from the captured intent runs onCreate, where the plugin's proxy
        // reports the charge result.
        Robolectric.buildActivity(JPayActivity.class, intent).setup();
    }
}
