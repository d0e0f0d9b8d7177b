package com.talnodex.cloudfarmer;

import android.content.ComponentName;
import android.content.Intent;

import android.widget.EditText;

import com.talnodex.cloudfarmer.activity.LoginSMSActivity;
import com.talnodex.cloudfarmer.crash.CrashHelper;
import com.talnodex.cloudfarmer.service.BackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.Backend;

/**
 * The application under test (robolectric.properties): each test starts as a fresh process would,
 * with the app's singletons and sync flags cleared, the app pointed at a fresh backend stand-in, and
 * BackgroundService's binder handed to the activities that bind it.
 */
public class TestCFApplication extends CFApplication {

	private static Backend backend;

	/** Prints the failure of a thread that an earlier test left running. */
	private static final Thread.UncaughtExceptionHandler LEFT_OVER =
			(t, e) -> System.err.println("[test] earlier test's thread " + t.getName() + " failed: " + e);

	/** This test's backend stand-in: a new one, on a free loopback port, for each test's app. */
	public static synchronized Backend backend() {
		return backend;
	}

	/** Runs the main looper for ms of real time, so that replies from the pool threads are handled. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** Logs in through the real LoginSMSActivity: code request, the code from the stand-in's log, check, login. */
	public static void login(String mobile) {
		LoginSMSActivity a = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etMobile)).setText(mobile);
		a.findViewById(R.id.btnReTime).performClick();
		settle(1500);
		((EditText) a.findViewById(R.id.etVerify)).setText(backend().lastCode(mobile));
		settle(2500);
		if (!config.isLogin()) {
			throw new AssertionError("login failed for " + mobile);
		}
	}

	@Override
	public void onCreate() {
		finishRequests();
		// A thread left over from an earlier test may fail on the statics cleared below, until they are set
		// up again: its failure is printed. The app's crash handler is made once, as in one process.
		Thread.setDefaultUncaughtExceptionHandler(LEFT_OVER);
		reset("com.talnodex.cloudfarmer.Config", "com.talnodex.cloudfarmer.LocationAddress",
				"com.talnodex.cloudfarmer.dao.AreaDao",
				"com.talnodex.cloudfarmer.network.Network",
				"com.talnodex.cloudfarmer.network.withlogin.impl.NetworkWithLoginImpl",
				"com.talnodex.cloudfarmer.network.withlogin.impl.RequestDecorator",
				"com.talnodex.cloudfarmer.data.DiscoverArticleService", "com.talnodex.cloudfarmer.data.UserService",
				"com.talnodex.cloudfarmer.utils.WebViewUtil", "com.talnodex.cloudfarmer.utils.AssetsDatabaseManager",
				"com.talnodex.cloudfarmer.utils.VersionUpdate", "com.talnodex.cloudfarmer.data.sync.NetworkSynUtil",
				"com.talnodex.cloudfarmer.utils.FodderSharedPrefUtils");
		daoMaster = null;
		daoSession = null;
		super.onCreate();
		// Threads started from here on are this test's: they reach the app's crash handler.
		final long born = new Thread().getId();
		final Thread.UncaughtExceptionHandler crash = CrashHelper.getInstance(this);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (t.getId() < born) {
				LEFT_OVER.uncaughtException(t, e);
			} else {
				e.printStackTrace();
				crash.uncaughtException(t, e);
			}
		});
		backend = Backend.start(0);
		setIpPort("127.0.0.1", backend.port());
		Shadows.shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BackgroundService.class),
				Robolectric.buildService(BackgroundService.class).create().get().onBind(new Intent()));
	}

	/** Lets the last test's requests end, with their handlers, before the statics they use are cleared. */
	private static void finishRequests() {
		try {
			Field f = Class.forName("com.talnodex.cloudfarmer.network.Network").getDeclaredField("instance");
			f.setAccessible(true);
			Object network = f.get(null);
			if (network != null) {
				Field pool = network.getClass().getDeclaredField("threadPool");
				pool.setAccessible(true);
				java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) pool.get(network);
				for (int i = 0; i < 1000 && requests.getActiveCount() > 0; i++) {
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Clears a class's singleton and its static flags and counters, as a new process has them. */
	private static void reset(String... names) {
		try {
			for (String name : names) {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
						continue;
					}
					f.setAccessible(true);
					Class<?> t = f.getType();
					if (t == c || t.isInterface()) {
						f.set(null, null);
					} else if (t == boolean.class) {
						f.setBoolean(null, false);
					} else if (t == int.class) {
						f.setInt(null, 0);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
