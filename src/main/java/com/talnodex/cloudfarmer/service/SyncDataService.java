/*
 * Syncs local data in the background on each start and reports the outcome by broadcast. Each
 * onStartCommand runs NetworkSynUtil.syn on a new thread with this service as listener. On
 * failure, onSyned posts SYNC_ERROR to the handler, which starts another sync. On success, it
 * marks the config synced, broadcasts SYNC_OVER_ACTION with "sucess" true and stops the service.
 */
package com.talnodex.cloudfarmer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

public class SyncDataService extends Service implements NetworkSynUtil.OnSynedListener{
    public static final String SYNC_OVER_ACTION="com.talnodex.cloudfarmer.syncover";
    /**
     * Created with the service on its constructing thread, so retries are posted there whatever
     * thread onSyned runs on.
     */
    private ServiceHandler handler=new ServiceHandler();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void sync(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkSynUtil.syn(SyncDataService.this);
            }
        }).start();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sync();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSyned(boolean synSucess) {
        Intent intent = new Intent();
        intent.setAction(SYNC_OVER_ACTION);
        // A failure sends no broadcast and retries at once; this code puts no limit on the number
        // of attempts.
        if (!synSucess) {
            Message msg = handler.obtainMessage();
            msg.what = ServiceHandler.SYNC_ERROR;
            handler.sendMessage(msg);
        } else {
            CFApplication.config.setSyned(true);
            intent.putExtra("sucess", true);
            sendBroadcast(intent);
            stopSelf();
        }

    }

    private class ServiceHandler extends Handler {
        private static final int SYNC_ERROR = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYNC_ERROR:
                    sync();
                    break;
            }
        }
    }
}
