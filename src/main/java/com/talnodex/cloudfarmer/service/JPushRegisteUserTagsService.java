package com.talnodex.cloudfarmer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.data.UserService;
import com.talnodex.cloudfarmer.utils.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 更新推送别名和标签: the alias is the logged-in uid, the tags are the user's province, city and
 * user type. Logged out, an empty alias and no tags clear them. Stops once JPush has answered.
 */
public class JPushRegisteUserTagsService extends Service {

	private static final String TAG = "JPushRegisteUserTagsService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		long uid = CFApplication.config.getUserID();
		User user = uid == 0 ? null : UserService.getInstance().getUser(uid);
		String alias = "";
		Set<String> tags = new LinkedHashSet<String>();
		if (user != null) {
			alias = String.valueOf(uid);
			if (!TextUtils.isEmpty(user.getProvince())) {
				tags.add(user.getProvince());
			}
			if (!TextUtils.isEmpty(user.getCity())) {
				tags.add(user.getCity());
			}
			tags.add("userType_" + CFApplication.config.getUserType());
		}
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code != 0) {
					LogUtil.e(TAG, "设置推送别名和标签失败: " + code);
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
