/*
 * Callbacks BackgroundServiceConnection invokes on connect, on disconnect and when service data
 * arrives for a module.
 */
package com.talnodex.cloudfarmer.service.conn.activityConnModule;

import android.os.Bundle;

public interface ActivityConnModule {
    void onConnected();

    void onDisConnected();

    void onReceiveData(Bundle data, int state);
}
