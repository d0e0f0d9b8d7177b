// Stand-in for the JPush SDK's TagAliasCallback: hears the outcome of setting an alias and tags (0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
