/*
 * On a login-success broadcast, starts JPushRegisteUserTagsService and then SyncDataService, each
 * with a plain explicit intent and no extras.
 */
package com.talnodex.cloudfarmer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.cloudfarmer.service.JPushRegisteUserTagsService;
import com.talnodex.cloudfarmer.service.SyncDataService;

public class LoginSuccessReceiver extends BroadcastReceiver {
    /**
     * Action string for senders to use; onReceive does not check the action, so any broadcast
     * routed here starts both services.
     */
    public static final String LOGIN_SUCCESS="com.talnodex.cloudfarmer.login.success";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentPush=new Intent(context, JPushRegisteUserTagsService.class);
        context.startService(intentPush);
        Intent intentSync=new Intent(context,SyncDataService.class);
        context.startService(intentSync);
    }
}
