/*
 * On any broadcast routed to it, asks BackgroundService.startService to start that service unless
 * it is already running.
 */
package com.talnodex.cloudfarmer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.cloudfarmer.service.BackgroundService;

public class ServiceStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundService.startService(context);
    }
}
