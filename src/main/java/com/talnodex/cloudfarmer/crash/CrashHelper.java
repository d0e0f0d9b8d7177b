/*
 * Becomes the process-wide default uncaught-exception handler on the first getInstance call,
 * chaining to the handler that was installed before. On a crash it appends a timestamp and stack
 * trace to crash.log on external storage, passes the exception to the previous handler, then ends
 * the process.
 */
package com.talnodex.cloudfarmer.crash;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.talnodex.cloudfarmer.LocationAddress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class CrashHelper implements Thread.UncaughtExceptionHandler {
    private static CrashHelper instance;
    private final Application app;
    private Thread.UncaughtExceptionHandler handler;

    private CrashHelper(Application app) {
        this.app = app;
        init();
    }

    /**
     * The first Application passed wins; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized  CrashHelper getInstance(Application app) {
        if (instance == null) {
            instance = new CrashHelper(app);
        }
        return instance;
    }

    private void init() {
        // The previous handler is saved before replacing it so that crashes still reach it
        // afterwards.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd != null) {
                Log.e("error", "error", ex);
                File f =new File(sd, "crash.log");
                // Append mode makes each crash add to the existing log.
                FileOutputStream fos = new FileOutputStream(f, true);
                PrintStream ps = new PrintStream(fos, true);
                ps.println(LocationAddress.format.format(new Date()));
                ex.printStackTrace(ps);
                ps.close();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
        // Killing the process and exiting with status 10 stops the app even if the previous
        // handler returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);

    }

}
