package com.talnodex.cloudfarmer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.talnodex.cloudfarmer.bean.DaoMaster;
import com.talnodex.cloudfarmer.bean.DaoSession;
import com.talnodex.cloudfarmer.crash.CrashHelper;
import com.talnodex.cloudfarmer.custom.SoundPoolHelper;
import com.talnodex.cloudfarmer.utils.FodderSharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Other classes read this class's static fields, so they stay null until onCreate has run in the
 * current process.
 */
public class CFApplication extends Application {

	public static final String TAG = "CFApplication";

	public static Config config;
	public static Context context;
	private SoundPoolHelper soundPoolHelper;

	public static DaoMaster daoMaster;
	public static DaoSession daoSession;

	public static IWXAPI iwxapi;

	public static CFApplication self;

	@Override
	public void onCreate() {
		// Set first so anything reached by the later startup steps can already get the instance.
		self = this;
		CookieSyncManager.createInstance(this);

		//微信支付SDK初始化
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		super.onCreate();

		CrashHelper.getInstance(this);
		context = getApplicationContext();

		// 关闭Activity 程序计时
		MobclickAgent.openActivityDurationTrack(false);
		config = Config.getInstance(this);

		// Both getters reuse an existing object, so the database and session are built once per
		// process.
		daoMaster = getDaoMaster(context);
		// Config.isLogin reads this static, so isLogin must not be called before this line has
		// run.
		daoSession = getDaoSession(context);

		initImageLoader(getApplicationContext());
		FodderSharedPrefUtils.init(this);

		loadIpPort();
		initSoundPool();

		//NOTE:  极光推送启用
		JPushInterface.init(getApplicationContext());

		// 这里把页面统计相关的信息输出LogCat, 方便调试
		UMengHelper.debug(true);

	}

	private void initSoundPool() {
		soundPoolHelper = new SoundPoolHelper(this);
	}

	/**
	 * Requires the READ_PHONE_STATE permission, and the returned id can be null.
	 */
	public String getTelephonyDeviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Saves the server address and applies it: every host the URLs are built from points at ip:port.
	 */
	public void setIpPort(String ip, int port) {
		getSharedPreferences("server", MODE_PRIVATE).edit().putString("ip", ip).putInt("port", port).commit();
		loadIpPort();
	}

	public static boolean isOnline() {
		return true;
	}

	private void loadIpPort() {
		android.content.SharedPreferences sp = getSharedPreferences("server", MODE_PRIVATE);
		String ip = sp.getString("ip", null);
		if (ip == null) {
			return;
		}
		int port = sp.getInt("port", Constants.SERVER_PORT);
		String host = "http://" + ip + ":" + port;
		Constants.SERVER_IP = Constants.SERVER_IP_FILE = ip;
		Constants.SERVER_PORT = Constants.SERVER_PORT_FILE = port;
		Constants.URL_SERVER = host + "/mobile-1.0-SNAPSHOT";
		Constants.URL_SERVER_FILE = host + "/fileService-1.0";
		Constants.URL_SERVER_IMAGE = host + "/image/";
		Constants.URL_IMAGE_UPLOAD_HEAD = Constants.URL_SERVER_FILE + "/upload.do";
		Constants.URL_SERVER_STA = host + "/statServer-1.0";
		Constants.URL_SERVER_SHARE_ONLINE = host + "/";
	}

	/**
	 * One decoded size is kept per image in memory, and LIFO loads the most recently requested
	 * images first. Loader threads run at priority NORM_PRIORITY - 2 = 3. Must run before any
	 * ImageLoader use.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"Farmers/ImageCache");
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		try {
			config.discCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			Log.e(TAG, "image disk cache init failed", e);
		}

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 判断指定的Service是否已经运行
	 */
	public static boolean isNetworkServiceRunning(Context mContext,
			String serviceName) {
		boolean isRunning = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);

		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().equals(
						serviceName)) {
					isRunning = true;
					break;
				}
			}

			Log.i(TAG, serviceName + " is running?==" + isRunning);
		} else {
			isRunning = false;
		}

		return isRunning;
	}

	/**
	 * Opens "cf.db" for writing on the first call. Later calls ignore the context and return the
	 * same master.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
					"cf.db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Creates the master first if needed. All callers then share one session.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}


	/**
	 * 初始化饲料的价格与规格信息
	 */
	public static void initPriceSpce() {
		//育肥类型
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_1", 200);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_2", 250);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_3", 135);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_4", 135);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_5", 131);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_6", 127);
		FodderSharedPrefUtils.saveFodderPrice("dict_fatten_type_7", 130);

		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_1", 20f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_2", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_3", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_4", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_5", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_6", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_fatten_type_7", 40f);

		//繁殖类型
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_1", 200);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_2", 250);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_3", 135);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_4", 135);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_5", 131);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_6", 127);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_7", 130);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_8", 130);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_9", 150);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_10", 130);
		FodderSharedPrefUtils.saveFodderPrice("dict_multiply_type_11", 130);

		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_1", 20f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_2", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_3", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_4", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_5", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_6", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_7", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_8", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_9", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_10", 40f);
		FodderSharedPrefUtils.saveFodderSpce("dict_multiply_type_11", 40f);
	}

    /**
     * Null until onCreate has run initSoundPool.
     */
    public SoundPoolHelper getSoundPoolHelper(){
        return soundPoolHelper;
    }
}
