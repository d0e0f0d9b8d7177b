/*
 * Declares four callbacks that a service component implements: an alarm loop, received data, a
 * connected activity and an alarm action. Each returns a Message and may throw.
 */
package com.talnodex.cloudfarmer.service.serviceModule;

import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;

public interface ServiceModule {

    Message onAlarmLoop(PowerManager.WakeLock mWakeLock,int count) throws Exception;
    Message onServiceReceiveData(Bundle connectorBundle , int reqCode) throws Exception;
    Message onActivityConnected() throws Exception;
    Message onAlarmAction() throws Exception;

}
