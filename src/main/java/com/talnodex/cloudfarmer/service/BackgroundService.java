/*
 * Keeps a long-lived service that wakes about every fifteen minutes to run update checks, location
 * upload and per-module work, and talks to bound activities through a Messenger. startService
 * launches it once, onCreate schedules the repeating alarm that restarts it with START_TYPE_ALARM,
 * and onStartCommand routes each start type either to alarmLoop or to resetting notifyCode.
 * Clients register by sending MESSAGE_SERVICE_REPLAY with a replyTo Messenger; handleMessage and
 * sendToClients share the clients list. Downloaded update files come back through
 * onFlieDownloaded, which posts an install notification.
 */
package com.talnodex.cloudfarmer.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.request.GetGoldRule;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.fragment.CountFragment;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.service.serviceModule.ServiceModule;
import com.talnodex.cloudfarmer.utils.VersionUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service implements Handler.Callback, VersionUpdate.OnFileDownloadedListener {
    public static final String EXTRA_TYPE = "type";
    public static final int START_TYPE_ALARM = 1;
    public static final int START_TYPE_CACLE_NOTIFY = 2; // 取消通知
    public static final int START_TYPE_FIRST_START = 3;

    public static final String EXTRA_MES_UPDATE_FILEPATH = "update_filePath";
    public static final String EXTRA_MES_UPDATE_ISFORCE = "update_isForce";
    public static final String EXTRA_MES_UPDATE_INFO = "update_info";
    public static final String EXTRA_CANCLE_NOTIFY = "cancleNotify";
    /**
     * 1 × 15 × 60 × 1000 = 900000 ms, used both as the delay before the first alarm and as the
     * repeat interval.
     */
    public static final int PEROID_FIFTEEN_MINUTES = 1 * 15 * 60 * 1000; // 15分钟

    /**
     * Request code of the alarm PendingIntent; initAlarm must keep this code and the same intent
     * so that cancel matches the earlier schedule.
     */
    public static final int STARTCODE_FORM_ALARM = 1;

    private PowerManager.WakeLock wakeLock;
    private NotificationManager nm;
    private VersionUpdate vesionUpdate;
    private LocationAddress locationAddress;
    /**
     * Id of the update notification now shown, equal to the downloaded version, or -1 when none is
     * tracked; onFlieDownloaded compares against it so that one version is not posted twice.
     */
    private int notifyCode = -1;


    /**
     * Scans the running services for this class in this package and sends START_TYPE_FIRST_START
     * only when none is found, so repeated calls do not cause extra alarmLoop runs.
     */
    public static void startService(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo>
                runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        boolean runnning = false;
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(BackgroundService.class.getName())
                    && runningService.get(i).service.getPackageName().equals(context.getPackageName())) {
                runnning = true;
                break;
            }
        }
        if (!runnning) {
            Intent intent = new Intent(context, BackgroundService.class);
            intent.putExtra(EXTRA_TYPE, START_TYPE_FIRST_START);
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        PowerManager pw = (PowerManager) getSystemService(POWER_SERVICE);
        // The partial wake lock keeps the CPU on during setup. It is released at the end, acquired
        // again for each onStartCommand, and passed into the update, location and module calls.
        wakeLock = pw.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "update");
        wakeLock.acquire();

        // This runs on every creation, but initAlarm cancels any matching alarm first, so
        // recreating the service does not stack alarms.
        initAlarm(this);

        // The Handler is bound to the thread running onCreate, the main thread for a Service.
        // Client messages and the delayed REMOVE_DELAY message are therefore handled there one at
        // a time.
        handler = new Handler(this);
        messager = new Messenger(handler);
        clients = new ArrayList<Messenger>();

        modules = new SparseArray<ServiceModule>();


        vesionUpdate = VersionUpdate.getInstance(getApplication());
        vesionUpdate.setOnFileDownloadedListener(this);

        locationAddress = LocationAddress.getInstance(getApplication());

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
        wakeLock.release();
    }

    private static void initAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent iAlarm = new Intent(context, BackgroundService.class);
        iAlarm.putExtra(EXTRA_TYPE, START_TYPE_ALARM);
        PendingIntent p = PendingIntent.getService(context, STARTCODE_FORM_ALARM, iAlarm, 0);
        // Cancel before re-setting; PendingIntents match by request code and intent, so this drops
        // the earlier schedule.
        alarm.cancel(p);
        // ELAPSED_REALTIME_WAKEUP wakes the device. The first fire comes about 900000 ms from now,
        // then roughly every 900000 ms, and the system may shift the exact times.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PEROID_FIFTEEN_MINUTES, PEROID_FIFTEEN_MINUTES, p);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        wakeLock.acquire();
        // A null intent or a missing extra yields -1, which matches no case, so only the wake lock
        // is taken and released.
        int type = intent == null ? -1 : intent.getIntExtra(EXTRA_TYPE, -1);
        switch (type) {
            case START_TYPE_ALARM:
            case START_TYPE_FIRST_START:
                alarmLoop();
                break;
            case START_TYPE_CACLE_NOTIFY:
                // This type is sent by the notification's delete intent; resetting notifyCode lets
                // a later download of the same version post again.
                notifyCode = -1;
                break;
        }
        wakeLock.release();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Counts alarmLoop runs; it gates the heavier work and is passed to each module.
     */
    private int times = 0;

    private void alarmLoop() {
        vesionUpdate.tryToUpdate(wakeLock);
        locationAddress.tryToUpload(wakeLock);

        // Runs when times is 0, 8, 16 and so on: on the first loop, then about every eighth
        // 15-minute alarm, roughly two hours apart. The gold rule request goes out only for a
        // positive user id, and its reply reaches resRule through the "goldrule" tag.
        if (times % 8 == 0) {
            locationAddress.requestLocationBackground();
            CountFragment.updateCount(getApplication(), wakeLock);
            long uid = CFApplication.config.getUserIDMuitiProcess();
            if (uid > 0) {
                GetGoldRule request = new GetGoldRule(uid, 0L);
                request.request(getApplication(), "goldrule", this);
            }
        }

        // Each module's exception is caught and printed, so one module cannot stop the others. A
        // non-null result is re-tagged MESSAGE_CLIENT_DATA and sent to every registered client.
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            ServiceModule module = modules.valueAt(i);
            Message mes = null;
            try {
                mes = module.onAlarmLoop(wakeLock, times);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mes != null) {
                sendToClients(createSendDataMessage(mes));
            }
        }

        // Incremented after use, so the first loop sees times == 0.
        times++;

    }

    /**
     * Receives the reply to the "goldrule" request from alarmLoop; a null reply is ignored and a
     * parse error is only printed.
     */
    @Response("goldrule")
    public void resRule(JSONObject json) {
        if (json != null) {
            try {
                CoinService.transJSON(json, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Handler handler;
    private Messenger messager;

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger, so all their requests land in
        // handleMessage.
        return messager.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    private List<Messenger> clients;
    private SparseArray<ServiceModule> modules;

    /**
     * True while a non-forced update prompt is postponed; while it is set, REPLAY skips sending
     * the update message.
     */
    private boolean delay = false;

    /**
     * Codes the service sends to clients, separate from the MESSAGE_SERVICE_* codes it receives.
     * The values 1 and 2 appear in both sets, so each side must read them by direction.
     */
    public static final int MESSAGE_CLIENT_UPDATE = 1;
    public static final int MESSAGE_CLIENT_DATA = 2;

    public static final int MESSAGE_SERVICE_REPLAY = 1; // activity启动时发送update
    public static final int MESSAGE_SERVICE_UPDATE = 2;
    public static final int MESSAGE_SERVICE_UNBIND = 3;
    public static final int MESSAGE_SERVICE_DELAY_UPDATE = 4; //非强制更新
    public static final int MESSAGE_SERVICE_REMOVE_DELAY = 5; //非强制更新
    public static final int MESSAGE_SERVICE_DATA = 6;

    public static final int MODULE_CLIENT_CODE_BINGO = 1;
    public static final int MODULE_SERVICE_CODE_BINGO = 1;
    public static final int MODULE_SERVICE_CODE_BACK_SYN = 2;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, unknown what codes included.
        switch (msg.what) {
            case MESSAGE_SERVICE_REPLAY:
                // Registers the sender for later broadcasts; ArrayList allows duplicates, so a
                // Messenger sent twice is added twice.
                clients.add(msg.replyTo);
                if (!delay) {
                    if (vesionUpdate.shouldUpdate()) {
                        // A new client gets the update prompt at once unless a delay is pending.
                        Message message = creatUpdateMessage();
                        try {
                            msg.replyTo.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Each module may answer with a message that goes to the new client alone.
                int size = modules.size();
                for (int i = 0; i < size; i++) {
                    ServiceModule module = modules.valueAt(i);
                    Message mes = null;
                    try {
                        mes = module.onActivityConnected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mes != null && msg.replyTo != null) {
                        try {
                            msg.replyTo.send(createSendDataMessage(mes));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                }

                break;
            case MESSAGE_SERVICE_UNBIND:
                clients.remove(msg.replyTo);
                break;
            case MESSAGE_SERVICE_DELAY_UPDATE:
                delay = true;
                // arg1 is the delay in milliseconds; for example, 60000 re-sends the prompt to
                // every client one minute later through REMOVE_DELAY.
                handler.sendEmptyMessageDelayed(MESSAGE_SERVICE_REMOVE_DELAY, msg.arg1);
                break;
            case MESSAGE_SERVICE_REMOVE_DELAY:
                Message message = creatUpdateMessage();
                // Builds the prompt from the current VersionUpdate values and sends it to every
                // registered client, then clears the flag.
                sendToClients(message);
                delay = false;
                break;
            case MESSAGE_SERVICE_DATA:
                // arg1 selects the module by key and arg2 is passed on as a code. An unknown key
                // gives null, the call then throws inside the try and the error is printed, so no
                // reply is sent.
                ServiceModule module = modules.get(msg.arg1);
                Message mes = null;
                try {
                    mes = module.onServiceReceiveData(msg.getData(), msg.arg2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mes != null && msg.replyTo != null) {
                    try {
                        msg.replyTo.send(createSendDataMessage(mes));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return true;
    }

    private Message createSendDataMessage(Message mes) {
        // Sets what on the module's own message and returns that same object rather than a copy.
        mes.what = MESSAGE_CLIENT_DATA;
        return mes;
    }

    private Message creatUpdateMessage() {
        // Carries the update file path, the force flag and the upgrade text as VersionUpdate
        // reports them at call time.
        Message mes = Message.obtain();
        mes.what = MESSAGE_CLIENT_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MES_UPDATE_FILEPATH, vesionUpdate.getUpdateFilePath());
        bundle.putBoolean(EXTRA_MES_UPDATE_ISFORCE, vesionUpdate.isForce());
        bundle.putString(EXTRA_MES_UPDATE_INFO, vesionUpdate.getUpgrade_info());
        mes.setData(bundle);
        return mes;
    }

    public void sendToClients(Message mes) {
        for (int i = 0; i < clients.size(); i++) {
            // 发送data
            Messenger client = clients.get(i);
            try {
                // Each client gets its own copy of the message. A client whose send fails is
                // removed and i is stepped back, so the next client, now shifted into this slot,
                // is not skipped; for example, with [A,B,C], if B fails at i=1, C is tried next at
                // i=1.
                client.send(Message.obtain(mes));
            } catch (RemoteException e) {
                clients.remove(i);
                i--;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFlieDownloaded(int version, String apkFilePath, String upInfo, boolean isForce) {
        // A new version cancels the old notification and posts one under the new id; the same
        // version is ignored until the delete intent resets notifyCode. For example, if version 12
        // is shown and 13 is downloaded, id 12 is cancelled and id 13 posted.
        if (notifyCode != version) {
            if (notifyCode != -1) {
                nm.cancel(notifyCode);
            }
            notifyCode = version;
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
            // Tapping the notification opens the downloaded file with the APK MIME type.
            PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);

            Intent i = new Intent(this, getClass());
            i.putExtra(EXTRA_CANCLE_NOTIFY, notifyCode);
            i.putExtra(EXTRA_TYPE, START_TYPE_CACLE_NOTIFY);
            // Dismissing the notification starts this service with START_TYPE_CACLE_NOTIFY.
            PendingIntent deletePending = PendingIntent.getService(this, 0, i, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setDeleteIntent(deletePending);
            builder.setContentIntent(updatePendingIntent);
            builder.setContentTitle("猪福达升级啦！");
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentText(upInfo);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("猪福达升级啦！");
            bigTextStyle.bigText(upInfo);

            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setStyle(bigTextStyle);
            builder.setDefaults(Notification.DEFAULT_ALL);
            nm.notify(notifyCode, builder.build());
        }
    }
}
