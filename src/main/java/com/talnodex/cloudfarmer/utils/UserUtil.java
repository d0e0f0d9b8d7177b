/*
 * Builds a display name for a user, falling back from the nickname to a province-plus-city label,
 * and then to a fixed anonymous label.
 */
package com.talnodex.cloudfarmer.utils;

import android.text.TextUtils;

import com.talnodex.cloudfarmer.bean.User;

public class UserUtil {
    public static String getUserNickname(User user) {
        String nickName = "";
        // A null user yields the empty string, not the anonymous label.
        if (user == null)
            return nickName;
        nickName = user.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            if (TextUtils.isEmpty(user.getProvince()))
                nickName = "匿名用户";
            else
                nickName = user.getProvince() + user.getCity() + "网友";
        }
        return nickName;
    }
}
