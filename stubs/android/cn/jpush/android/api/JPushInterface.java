// Stand-in for the JPush SDK's JPushInterface: there is no push service here; it keeps what the app tells it (started, resumed page, alias and tags) and answers callbacks with success.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static boolean started;
	private static String resumedPage;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void init(Context context) {
		started = true;
	}

	public static void onResume(Context context) {
		resumedPage = context.getClass().getName();
	}

	public static void onPause(Context context) {
		if (context.getClass().getName().equals(resumedPage)) {
			resumedPage = null;
		}
	}

	/** A null alias or null tags leave that part as it was, as in JPush. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new LinkedHashSet<>(tags);
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	public static boolean isStarted() {
		return started;
	}

	public static String getResumedPage() {
		return resumedPage;
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
