/*
 * Loads the billing plugin from an apk in the app's files directory and caches one instance in
 * static fields. load copies the apk from assets when it is not yet on disk, builds a
 * DexClassLoader with a native library directory under files, reads the apk's versionName through
 * PackageManager, then instantiates the plugin class with a JpayFuncImpl. gPlugin, dexLoader and
 * apkVer are shared with JPay and JpayFuncImpl, which null the first two to force a fresh load.
 */
package com.renlatro.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * jpay plugin 装载功能模块类
 */
public class PluginLoader {


    static final String PLUGIN_LIBS = "jpay" + File.separator + "jlibs";

    // 插件文件名

    private static final String PLUGIN_NAME = "JPlugin.apk";
    private static PluginLoader instance = null;
    /**
     * Cached plugin; while it is non-null, load returns it without touching the file.
     */
    static IPlugin gPlugin = null;
    /**
     * versionName of the last parsed apk, passed to the plugin with every init and charge.
     */
    static String apkVer;
    /**
     * Reused while non-null, so a replaced apk is read only after this is cleared.
     */
    static DexClassLoader dexLoader = null;
    private static final String TAG = "JPay";

    private PluginLoader() {

    }

    static PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /**
     * Copies an asset to dexPath, creating missing parent directories; returns false on any null
     * argument or I/O error, including a failed close.
     */
    private boolean copyAssets(Context context, String assetPath, String dexPath) {
        boolean bRet = true;

        if (context == null || assetPath == null || dexPath == null) {
            Log.i(TAG, "null point exception !!!");
            return false;
        }

        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            myInput = context.getResources().getAssets().open(assetPath);
            File dexPathFile = new File(dexPath);
            if (dexPathFile.getParentFile().exists() == false) {
                dexPathFile.getParentFile().mkdirs();
            }
            myOutput = new FileOutputStream(dexPathFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
            bRet = false;
        } finally {
            Log.i(TAG, "finally execute !!!");
            try {
                if (myOutput != null) {
                    myOutput.close();
                    myOutput = null;
                }

                if (myInput != null) {
                    myInput.close();
                    myInput = null;
                }

            } catch (Exception ex) {
                Log.i(TAG, ex.toString());
                bRet = false;
            }
        }
        return bRet;
    }

    private String getFilesDir(Context context) {
        String result = null;
        if (context != null) {
            result = context.getFilesDir().getAbsolutePath();
        }
        return result;
    }

    /**
     * 插件不存在时从assets拷贝插件
     */
    private boolean copyPlugin(Context context) {
        String filesPath = getFilesDir(context);
        String dexPath = filesPath + File.separator + PLUGIN_NAME;

        File dexFile = new File(dexPath);
        // An existing file is kept, so an apk installed by updateSdk takes precedence over the
        // bundled asset.
        if (dexFile.exists()) {
            return true;
        }
        return copyAssets(context, PLUGIN_NAME, dexPath);
    }

    IPlugin load(Context context) {
        if (gPlugin == null) {
            try {
                if (copyPlugin(context)) {
                    String jplugin_dex = getFilesDir(context) + File.separator + PLUGIN_NAME;
                    // The files directory also serves as the optimized dex output directory.
                    String optimizedPath = getFilesDir(context) + File.separator;
                    if (dexLoader == null) {
                        String pluginLibs = mkSodirs(context);
                        dexLoader = new DexClassLoader(jplugin_dex, optimizedPath, pluginLibs, context
                                .getClassLoader());
                    }

                    PackageManager pm = context.getPackageManager();
                    // If the archive cannot be parsed, packageInfo is null and load returns null
                    // without throwing.
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(jplugin_dex, PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        apkVer = packageInfo.versionName;

                        Class<?> classObject = dexLoader.loadClass("com.renlatro.jplugin.PluginImp");
                        // The plugin class must declare a public constructor taking JpayFuncImpl,
                        // since getConstructor finds only public ones.
                        Constructor<?> localConstructor = classObject.getConstructor(new Class<?>[] { JpayFuncImpl.class });
                        Object instance = localConstructor.newInstance(new Object[] { new JpayFuncImpl() });
                        gPlugin = (IPlugin) instance;
                    }
                }

            } catch (Exception ex) {
                // Any failure, such as a missing class or constructor, leaves gPlugin null while
                // dexLoader stays set.
                Log.i(TAG, "load apk exception..." + ex.toString());
                gPlugin = null;
            }
        }
        return gPlugin;
    }

    private String mkSodirs(Context context) {
        // For example, a files directory of /data/data/app/files gives
        // /data/data/app/files/jpay/jlibs.
        String pluginLibs = context.getFilesDir() + File.separator + PLUGIN_LIBS;

        File libDir = new File(pluginLibs);

        if (!libDir.exists()) {
            libDir.mkdirs();
        }
        return pluginLibs;

    }

}
