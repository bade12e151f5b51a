/*
 * Tests JPay's plugin loading, charging, the JPayActivity screen and plugin update under
 * Robolectric. The PluginImp class is on the test classpath. Plugin state lives in the JPay
 * singleton and in PluginLoader's static fields. setUp clears all three before every test so that
 * a plugin loaded by one test cannot leak into the next.
 */
package com.renlatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renlatro.jplugin.PluginImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通过插件替身测试初始化、计费、计费界面和插件更新
 */
@RunWith(RobolectricTestRunner.class)
public class JPayTest {

    /**
     * Host activity passed to init and charge. Its files directory receives JPlugin.apk.
     */
    private Activity game;
    /**
     * Each callback adds "result message", so a test can check both what was reported and how many
     * times.
     */
    private final List<String> answers = new ArrayList<String>();
    private final JPay.IChargeResult chargeResult = new JPay.IChargeResult() {
        @Override
        public void onChargeResult(int result, String message) {
            answers.add(result + " " + message);
        }
    };

    @Before
    public void setUp() {
        JPay.getInstance().iPlugin = null;
        PluginLoader.gPlugin = null;
        PluginLoader.dexLoader = null;
        // A fresh activity per test, and so a clean shadow with no started activities left over.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int init() {
        return JPay.getInstance().init(game, "c1", "v1", "app1", "ch1");
    }

    private void charge() {
        JPay.getInstance().charge("c1", "v1", "600", "order1", "", "gold", "100 gold", chargeResult);
    }

    /**
     * mkdirs is needed because Files.write does not create missing parent folders such as
     * download/ or jpay/jlibs/.
     */
    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    @Test
    public void initLoadsPluginFromAssets() {
        assertEquals(0, init());
        // init copies the plugin from the test assets into the files directory under this name.
        assertTrue(new File(game.getFilesDir(), "JPlugin.apk").exists());
        assertEquals("1.0-stub", new JpayFuncImpl().getApkVersion());
    }

    @Test
    public void initWithBrokenPluginFileReturnsMinusOne() throws Exception {
        // The invalid file already in place is not replaced from the assets, so loading fails.
        write(new File(game.getFilesDir(), "JPlugin.apk"), "no apk".getBytes("UTF-8"));
        assertEquals(-1, init());
    }

    @Test
    public void chargeOpensPaymentScreenThatAnswersUnpaid() {
        // Without init there is no plugin, so the charge is dropped: nothing is started and no
        // callback runs.
        charge();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(answers.isEmpty());

        init();
        charge();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(JPayActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs onCreate. There the plugin's proxy answers exactly once and finishes the
        // screen.
        JPayActivity screen = Robolectric.buildActivity(JPayActivity.class, intent).setup().get();
        assertEquals(Arrays.asList(PluginImp.RESULT_UNPAID + " unpaid"), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paymentScreenForwardsCallbacksToProxy() {
        final List<String> calls = new ArrayList<String>();
        // The IPlugin proxy returns the recording IActivity from every method, so
        // CreateActivityProxy hands the recorder to JPayActivity.
        ClassLoader loader = getClass().getClassLoader();
        final Object proxy = Proxy.newProxyInstance(loader, new Class<?>[] { IActivity.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) {
                        // Methods with no arguments get null args and record only their name.
                        // onCreate[null] means a null Bundle.
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                });
        JPay.getInstance().iPlugin = (IPlugin) Proxy.newProxyInstance(loader, new Class<?>[] { IPlugin.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method method, Object[] args) {
                        return proxy;
                    }
                });

        // No intent is needed. Forwarding depends only on iPlugin being set.
        ActivityController<JPayActivity> controller = Robolectric.buildActivity(JPayActivity.class).setup();
        controller.get().onActivityResult(1, 2, null);
        // These finish the lifecycle so that the expected list checks the full order of forwarded
        // calls.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate[null]", "onStart", "onResume", "onActivityResult[1, 2, null]",
                "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void paymentScreenWithoutPluginFinishes() {
        // 进程被杀后重建时插件还没加载
        ActivityController<JPayActivity> controller = Robolectric.buildActivity(JPayActivity.class).create();
        // iPlugin is null after setUp, so onCreate finishes the screen at once. destroy must then
        // still run without a plugin.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void updateSdkInstallsDownloadedPlugin() throws Exception {
        init();
        File files = game.getFilesDir();
        IJpayFunc func = new JpayFuncImpl();
        // No downloaded JPlugin.apk exists yet, so updateSdk returns false.
        assertFalse(func.updateSdk(game));

        IPlugin old = JPay.getInstance().iPlugin;
        // A copy of the working plugin serves as the download, so the update has a valid apk to
        // install.
        write(new File(files, "download/JPlugin.apk"), Files.readAllBytes(new File(files, "JPlugin.apk").toPath()));
        File so = new File(files, "jpay/jlibs/libpay.so");
        write(so, new byte[] { 1 });
        // A successful update deletes the old native library and swaps in a new IPlugin instance.
        assertTrue(func.updateSdk(game));
        assertFalse(so.exists());
        assertNotSame(old, JPay.getInstance().iPlugin);

        // 新插件没有init，只有callPlugin给了它Activity
        charge();
        // A started activity shows that updateSdk passed the game activity to the new plugin.
        assertNotNull(shadowOf(game).getNextStartedActivity());
    }
}
