/*
 * Client side of a Messenger link to BackgroundService. bind starts the connection;
 * onServiceConnected wraps the service binder in a Messenger, sends a reply Messenger backed by
 * this object's Handler, then tells each registered module it is connected. Outgoing data carries
 * the module code in arg1 and a state in arg2. Incoming MESSAGE_CLIENT_DATA replies are routed
 * back to the module stored under that same arg1 code. Update notices go to the single
 * ServiceCallBack. A module registered after the connection is made gets no onConnected for that
 * connection.
 */
package com.talnodex.cloudfarmer.service.conn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.talnodex.cloudfarmer.service.BackgroundService;
import com.talnodex.cloudfarmer.service.conn.activityConnModule.ActivityConnModule;

public class BackgroundServiceConnection implements ServiceConnection, Handler.Callback {

    /**
     * 15 minutes in milliseconds (900000), which still fits in the int arg1 field used by
     * delayUpdate.
     */
    private static final int DELAY_TIME = 1000 * 60 * 15;
    private Messenger mservice;
    /**
     * Reply Messenger handed to the service as replyTo. It is created on connect and is not
     * cleared on disconnect.
     */
    private Messenger client;
    private Handler handler;
    private final SparseArray<ActivityConnModule> modules = new SparseArray<>();
    private ServiceCallBack callback;

    public interface ServiceCallBack {
        void onUpdate(String filePath, String info, boolean isForce);
    }

    public void bind(Context context) {
        Intent service = new Intent(context, BackgroundService.class);
        context.bindService(service, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * RuntimeException is caught as well, so context.unbindService is still reached when mservice
     * is null because no connection has been made yet.
     */
    public void unBind(Context context) {
        Message msg = Message.obtain();
        msg.what = BackgroundService.MESSAGE_SERVICE_UNBIND;
        msg.replyTo = client;
        try {
            mservice.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        context.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mservice = new Messenger(service);
        // Handler(this) attaches to the looper of the thread running onServiceConnected, so
        // handleMessage runs on that thread.
        handler = new Handler(this);
        Message msg = Message.obtain();
        msg.what = BackgroundService.MESSAGE_SERVICE_REPLAY;
        client = new Messenger(handler);
        msg.replyTo = client;
        try {
            mservice.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        final int length = modules.size();
        for (int i = 0; i < length; i++) {
            ActivityConnModule module = modules.valueAt(i);
            module.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mservice = null;
        handler = null;
        final int length = modules.size();
        for (int i = 0; i < length; i++) {
            ActivityConnModule module = modules.valueAt(i);
            module.onDisConnected();
        }
    }

    public void delayUpdate() {
        Message mes = Message.obtain();
        mes.what = BackgroundService.MESSAGE_SERVICE_DELAY_UPDATE;
        mes.arg1 = DELAY_TIME;
        try {
            mservice.send(mes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, including unknown what codes, which are
        // simply dropped.
        switch (msg.what) {
            case BackgroundService.MESSAGE_CLIENT_DATA:
                // A module code with no registered module is ignored.
                ActivityConnModule module = modules.get(msg.arg1);
                if (module != null) {
                    module.onReceiveData(msg.getData(), msg.arg2);
                }
                break;
            case BackgroundService.MESSAGE_CLIENT_UPDATE:
                if (callback != null) {
                    Bundle bundle = msg.getData();
                    // Missing keys give null strings, and isForce falls back to false.
                    callback.onUpdate(bundle.getString("update_filePath"), bundle.getString
                            ("update_info"), bundle.getBoolean("update_isForce", false));
                }
                break;
        }

        return true;
    }

    public void sendDataToServiceModule(Bundle bundle, int module, int state) {
        Message msg = Message.obtain();
        msg.what = BackgroundService.MESSAGE_SERVICE_DATA;
        msg.arg1 = module;
        msg.arg2 = state;
        msg.setData(bundle);
        msg.replyTo = client;
        try {
            mservice.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering again under the same module_code replaces the earlier module.
     */
    public void registModule(ActivityConnModule module, int module_code) {
        modules.put(module_code, module);
    }

    public ActivityConnModule getModule(int module_code) {
        return modules.get(module_code);
    }

    public void setCallBack(ServiceCallBack callback) {
        this.callback = callback;
    }
}
