/*
 * Forwards every broadcast it receives, with its context and intent, to the callback given at
 * construction, so the registering code can handle network events inline.
 */
package com.talnodex.cloudfarmer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
    public  interface  NetworkCallback{
        void callback(Context context, Intent intent);
    }

    public NetworkCallback callback;
    public NetworkReceiver(NetworkCallback callback){
        this.callback=callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is called without a null check, so the constructor must be given a non-null
        // one.
        callback.callback(context,intent);
    }

}
