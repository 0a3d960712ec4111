/*
 * Started-only service: onBind returns null, and each start command logs a marker, runs a new
 * MovePicTask and returns the default result of Service.onStartCommand, so repeated starts each
 * launch their own task.
 */
package me.ixvelin.android.IxvelinMe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.system.MovePicTask;

public class MovePicService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("move",">>>>>>>>");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("move",">>>>>>>>");
        new MovePicTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }
}
