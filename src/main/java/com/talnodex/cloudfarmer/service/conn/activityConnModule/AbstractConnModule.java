/*
 * Base for connection modules that keeps the BackgroundServiceConnection given at construction,
 * for subclasses to reach through getConn().
 */
package com.talnodex.cloudfarmer.service.conn.activityConnModule;

import com.talnodex.cloudfarmer.service.conn.BackgroundServiceConnection;

public abstract class AbstractConnModule implements ActivityConnModule {
    private final BackgroundServiceConnection conn;

    public AbstractConnModule(BackgroundServiceConnection conn) {
        this.conn = conn;
    }

    public BackgroundServiceConnection getConn() {
        return conn;
    }
}
