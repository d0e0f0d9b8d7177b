/*
 * Checks the server for a newer app build, downloads it, verifies its MD5 and remembers the
 * downloaded APK so it can be offered later. tryToUpdate acquires the given wake lock and sends a
 * checkUpdate request. resUpdateInfo, marked for that reply, either stops or requests the APK as
 * getApk. resApkFile then verifies and renames the file, saves its version, path and notes in
 * SharedPreferences, and notifies the listener. These callbacks share state through the single
 * instance: tempVersion and md5 from the check are read when the file arrives, and the response
 * handlers release the wake lock when they stop. The saved preferences are reloaded on
 * construction, so shouldUpdate still works after a restart.
 */
package com.talnodex.cloudfarmer.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.custom.model.CheckUpdateVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseError;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.network.withlogin.Networks;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdate {
    /**
     * Matches the -1 default the constructor uses for the saved version when no APK has been
     * downloaded yet.
     */
    public static final int UNSET_VERSION = -1;
    private static final String PRE_NAME = "update_preference";
    private static final String PRE_KEY_UPFILEPATH = "upfilepath";
    private static final String PRE_KEY_UPVERSION = "upversion";
    private static final String PRE_KEY_UPDATE_INFO = "upinfo";
    private static final String PRE_KEY_FORCE = "force";
    private static VersionUpdate instance;
    private Application app;
    private int nowVersion;
    /**
     * The version offered by the latest check. It is held here until the download arrives, then
     * copied to updateVersion.
     */
    private int tempVersion;
    /**
     * The version of the APK already downloaded and saved on disk, which can differ from
     * tempVersion while a download is pending.
     */
    private int updateVersion;
    private String updateFilePath;
    private String upgrade_info;
    private String md5;
    private boolean force = false;
    private OnFileDownloadedListener listener;
    private SharedPreferences sp;
    private PowerManager.WakeLock newWakeLock;

    /**
     * Restores the last downloaded update's version, path, notes and force flag. If the package
     * lookup fails, the exception is only printed and nowVersion stays 0, so any offered version
     * above 0 counts as newer.
     */
    private VersionUpdate(Application app) {
        this.app = app;
        sp = app.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        force = sp.getBoolean(PRE_KEY_FORCE, false);
        updateVersion = sp.getInt(PRE_KEY_UPVERSION, -1);
        updateFilePath = sp.getString(PRE_KEY_UPFILEPATH, null);
        upgrade_info = sp.getString(PRE_KEY_UPDATE_INFO, null);
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            nowVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance. The Application from the
     * first call is kept, and later arguments are ignored.
     */
    public synchronized static VersionUpdate getInstance(Application app) {
        if (instance == null)
            instance = new VersionUpdate(app);
        return instance;
    }

    public String getUpgrade_info() {
        return upgrade_info;
    }

    public void tryToUpdate(PowerManager.WakeLock wakeLock) {
        // Only hours 5 through 20 pass. For example, 20:59 gives 20 and runs, while 21:00 gives 21
        // and 04:59 gives 4, and both are skipped. When skipped, the wake lock is neither stored
        // nor acquired.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 21 && hour > 4) {
            // 在凌晨和半夜时,不执行任务
            this.newWakeLock = wakeLock;
            // The lock is stored in the field before the request because the response handlers
            // release it through that field.
            newWakeLock.acquire();
            Config config = Config.getInstance(app);
            CheckUpdateVO upVO = new CheckUpdateVO(config.getUserIDMuitiProcess(), nowVersion,
                    Build.VERSION.SDK_INT);
            upVO.request(app, "checkUpdate", this);
        }
    }

    /**
     * Returns true only when a saved file still exists and its version is above the installed one.
     * For example, saved 12 and installed 12 gives false once that update is installed.
     */
    public boolean shouldUpdate() {
        // 检测是否已下载了比当前更新的版本
        if (updateFilePath == null)
            return false;
        File file = new File(updateFilePath);
        if (file.exists() && updateVersion > nowVersion)
            return true;
        else
            return false;
    }

    @Response("checkUpdate")
    public void resUpdateInfo(JSONObject json) {
        try {
            if (json == null) {
                newWakeLock.release();
                return;
            }
            JSONObject data = json.getJSONObject("data");
            tempVersion = data.getInt("version");
            upgrade_info = data.getString("upgrade_info");
            md5 = data.getString("md5");
            // An offered version equal to or older than the installed one ends the check, e.g. 15
            // against 15. upgrade_info and md5 have already been overwritten by this point.
            if (tempVersion <= nowVersion) {
                newWakeLock.release();
                return;
            }
            // If the offered version is the one already downloaded and its file is still present,
            // the listener is told with the previously saved force flag, and no new download
            // starts.
            if (updateVersion == tempVersion) {
                File file = new File(updateFilePath);
                if (file.exists()) {
                    if (listener != null)
                        listener.onFlieDownloaded(updateVersion, updateFilePath, upgrade_info, force);
                    newWakeLock.release();
                    return;
                }
            }

            // The server's force flag is saved with commit before the download is requested, so
            // isForce reflects it even if the download never completes.
            force = data.getBoolean("force");
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(PRE_KEY_FORCE, force);
            edit.commit();

            String url = data.getString("url");
            // The reply goes to resApkFile, which checks the file against the md5 stored just
            // above.
            Networks.getNetwork(app).request("getApk", url, this);
        } catch (JSONException e) {
            e.printStackTrace();
            newWakeLock.release();
        }
    }

    @ResponseError("checkUpdate")
    public void resException(Exception e) {
        e.printStackTrace();
    }

    @Response(value = "getApk", thread = ResponseInvokThread.HTTP_THREAD)
    public void resApkFile(File file) {
        if (file == null) {
            newWakeLock.release();
            return;
        }
        try {
            String fileMd5 = FileUtils.getMd5(file);
            // The server value is lowercased before comparing, so the computed hash must be
            // lowercase to match. On a mismatch the file is deleted and the saved state is left
            // unchanged, and the finally block still releases the lock.
            if (!md5.toLowerCase(Locale.US).equals(fileMd5)) {
                file.delete();
                return;
            }
            updateVersion = tempVersion;
            // The file is renamed to update.apk in the same directory, and the new absolute path
            // is what gets saved.
            File file2 = new File(file.getParentFile(), "update.apk");
            file.renameTo(file2);
            updateFilePath = file2.getAbsolutePath();
            // Saved so that the constructor can restore the version, path and notes after a
            // restart.
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(PRE_KEY_UPVERSION, updateVersion);
            edit.putString(PRE_KEY_UPFILEPATH, updateFilePath);
            edit.putString(PRE_KEY_UPDATE_INFO, upgrade_info);
            edit.commit();
            if (listener != null)
                listener.onFlieDownloaded(updateVersion, updateFilePath, upgrade_info, force);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path past the null check, including the early return on an MD5
            // mismatch.
            newWakeLock.release();
        }
    }

    @ResponseError("getApk")
    public void resApkException(Exception e) {
        e.printStackTrace();
    }

    /**
     * 设置下载完成的更新文件时的监听器
     */
    public void setOnFileDownloadedListener(OnFileDownloadedListener listener) {
        this.listener = listener;
    }

    public String getUpdateFilePath() {
        return updateFilePath;
    }

    public boolean isForce() {
        return force;
    }

    /**
     * Receives the version, APK path, upgrade notes and force flag. It is called either after a
     * verified download or when a check finds the same version already on disk.
     */
    public interface OnFileDownloadedListener {
        void onFlieDownloaded(int newVersion, String newPath,
                              String upgradeInfo, boolean force);
    }

}
