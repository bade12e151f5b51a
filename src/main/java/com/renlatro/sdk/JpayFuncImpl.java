/*
 * Host-side callbacks that PluginLoader passes into the plugin's constructor. updateSdk swaps in a
 * new plugin: it drops the references held by JPay and PluginLoader, deletes the installed apk,
 * dex and .so files, copies download/JPlugin.apk into the files directory and loads again.
 * Attributes are kept in ConstClass, and the version comes from PluginLoader.apkVer.
 */
package com.renlatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 * 主程序提供给插件的功能实现：获取JPayActivity类、更新插件、读写属性
 */

public class JpayFuncImpl implements IJpayFunc {

    @Override
    public Class<?> getJpayActivityClass() {
        return JPayActivity.class;
    }

    @Override
    public boolean updateSdk(Activity act) {
        JPay jpay = JPay.getInstance();

        // 清空原来的引用
        jpay.iPlugin = null;

        // Clearing both statics makes load build a new class loader and a fresh plugin from the
        // new file.
        PluginLoader.gPlugin = null;
        PluginLoader.dexLoader = null;

        // 删除手机中旧的文件
        deleteOldApk(act);

        // 删除旧的so
        deleteOldSO(act);

        // 复制下载的新apk到指定路径
        boolean resultFlag = copyDownloadApk(act);

        // This runs even if the copy failed; with the old apk deleted and no download to copy,
        // load falls back to the apk bundled in assets.
        jpay.iPlugin = jpay.pluginLoader.load(act);

        // The result is true only when both the copy and the reload succeeded.
        if (JPay.getInstance().iPlugin == null) {
            resultFlag = false;
        } else {
            // 重新调用 Plugin类中的函数
            jpay.iPlugin.callPlugin(act);
        }

        return resultFlag;

    }

    @Override
    public Object getAttribute(String key) {
        return ConstClass.getAttribute(key);
    }

    @Override
    public void setAttribute(String key, Object value) {
        ConstClass.setAttribute(key, value);
    }

    @Override
    public String getApkVersion() {

        return PluginLoader.apkVer;
    }

    private void deleteOldApk(Activity act) {
        String filesPath = act.getFilesDir().getAbsolutePath();
        File pluginFile = new File(filesPath + "/JPlugin.apk");
        if (pluginFile.exists()) {
            pluginFile.delete();
        }
        File pluginDexFile = new File(filesPath + "/JPlugin.dex");
        if (pluginDexFile.exists()) {
            pluginDexFile.delete();
        }
    }

    private void deleteOldSO(Context context) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        // Same directory that PluginLoader.mkSodirs gives DexClassLoader as its native library
        // path.
        File file = new File(filesPath + File.separator + PluginLoader.PLUGIN_LIBS);
        File[] fileArray = file.listFiles();
        // listFiles returns null when the directory does not exist, so there is nothing to delete.
        if (fileArray == null) {
            return;
        }
        for (int i = 0; i < fileArray.length; i++) {
            if (!fileArray[i].isDirectory()) {
                // Only regular files ending in .so are removed; subdirectories are left alone.
                if (fileArray[i].getName().endsWith(".so") == true) {
                    fileArray[i].delete();
                }
                continue;
            }
        }
    }

    private boolean copyDownloadApk(Activity act) {
        boolean bRet = true;
        FileInputStream in = null;
        FileOutputStream os = null;
        try {
            // The source is the downloaded apk under files/download; the target overwrites
            // files/JPlugin.apk, the path PluginLoader loads.
            String savePath = act.getFilesDir().getAbsolutePath() + "/" + "download";
            String filename = "/JPlugin.apk";
            File file = new File(savePath + File.separator + filename);
            in = new FileInputStream(file);

            File outFile = new File(act.getFilesDir().getAbsolutePath() + "/" + "JPlugin.apk");
            os = new FileOutputStream(outFile);

            int byteread = 0; // 读取的字节数

            byte[] buffer = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((byteread = in.read(buffer)) != -1) {
                os.write(buffer, 0, byteread);
            }

        } catch (Exception e) {
            // Any open or I/O error, such as a missing download, makes the result false.
            bRet = false;
            Log.i("", e.getMessage());
        } finally {
            // A failed close also makes the result false.
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }

            } catch (Exception e) {
                Log.i("", e.getMessage());
                bRet = false;
            }
        }
        return bRet;
    }
}
