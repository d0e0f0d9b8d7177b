/*
 * Keeps one process-wide entry point for HTTP work: each request becomes an HttpHandler run on a
 * cached thread pool, identified by the key it returns so it can be stopped later. It also tracks
 * connectivity: a receiver registered at creation re-runs checkNet on each connectivity broadcast,
 * and hasNetwork and isInWifi read the latest result. The registration methods pass creators,
 * response handlers and decorators into HttpHandler's shared static maps.
 */
package com.talnodex.cloudfarmer.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnodex.cloudfarmer.Constants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 网络请求类，为了统一管理网络请求，写的单例。
 * 网络请求的请求和返回是建立在反射上
 * @see Request
 * @see Response
 * @see ResponseError
 */
public class Network {
    /**
     * In a cached pool, each request takes an idle thread or starts a new one, so requests do not
     * queue behind each other.
     */
    ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * volatile makes the unlocked first read in getInstance see a fully built instance.
     */
    private static volatile Network instance;
    private static ReentrantLock lock = new ReentrantLock();
    Application app;
    /**
     * Written from the broadcast path and from the WiFi probe thread, and read by callers;
     * volatile keeps each write visible across them.
     */
    private volatile boolean hasNetwork;


    private ConnectivityManager cm;
    /**
     * Set only while connected, so after a disconnect it still holds the last connected type.
     */
    private int netType;
    private NetworkStateReceiver mNetReceiver = new NetworkStateReceiver();

    private Network(Application app) {
        this.app = app;
        initNetState();
    }

    /**
     * 获取网络环境连接信息
     */
    private void initNetState() {

        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        //注册广播接收器接收网络状态改变
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application context, so it is tied to the app rather than to any
        // activity.
        app.registerReceiver(mNetReceiver, localIntentFilter);
        // The initial check sets the state before the first broadcast arrives; on WiFi, the result
        // comes later from a background probe.
        checkNet();
    }


    public static Network getInstance(Application app) {
        if (instance == null) {
            try {
                lock.lock();
                // Only the first call that passes a non-null app creates the instance; with a null
                // app it returns null, and later calls return the existing instance whatever they
                // pass.
                if (instance == null) {
                    if (app == null) {
                        return null;
                    }
                    instance = new Network(app);

                }
            } finally {
                lock.unlock();
            }
        }
        return instance;

    }

    public Application getApplication() {
        return app;
    }


    /**
     * http请求
     *
     * @param action          请求的动作
     * @param requestObj      请求的参数obj
     * @param responseReciver 响应的obj
     * @return 网络请求的id
     */
    public long request(String action, Object requestObj, Object responseReciver) {

        // Constructing the handler assigns and registers its key before the pool runs it, so
        // stop(key) works even if the task has not started.
        HttpHandler httpHandler = new HttpHandler(app, requestObj, responseReciver, action);

        threadPool.execute(httpHandler);
        return httpHandler.getKey();

    }

    /**
     * http懒加载方式
     *
     * @param action          动作
     * @param requstCreater   请求的obj
     * @param responseReciver 响应的obj
     * @return 网络请求的id
     */
    public long requestLazy(String action, final Object requstCreater, Object responseReciver) {

        // The handler holds the creator softly and only asks it for the request object when the
        // task runs.
        HttpHandler httpHandler = new HttpHandler(app, action, requstCreater, responseReciver);
        threadPool.execute(httpHandler);
        return httpHandler.getKey();
    }

    /**
     * 停止某个http请求
     */
    public void stop(long key) {
        HttpHandler.stop(key);

    }

    /**
     * 增加request反射的对象，方便此类解析
     *
     * @param clazz   请求class
     * @param creater 请求的创造类。
     */
    public synchronized void addRequestCreater(Class<?> clazz, HttpRequestCreater creater) {
        // Matched by the request class and its superclasses, so subclasses of a registered class
        // use the same creator unless they have their own entry.
        HttpHandler.addRequestCreater(clazz, creater);
    }

    /**
     * 增加response反射的对象，方便此类解析
     *
     * @param clazz   返回的class
     * @param handler 返回的处理类
     */
    public synchronized void addResopnseHandler(Class<?> clazz, ResponseHandler handler) {
        // Matched by the exact parameter class of the receiver's @Response method.
        HttpHandler.addResponseHandler(clazz, handler);

    }

    /**
     * 增加http请求的装饰,通过方法继承方式，增加http请求的泛化方式
     *
     * @param decorator 增加修饰对象
     */
    public synchronized void addRequestDecorator(Class<?> clazz, HttpRequestDecorations decorator) {
        HttpHandler.addRequestDecorator(clazz, decorator);

    }

    /**
     * 检查网络状态
     */
    private void checkNet() {
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, clears the flag and leaves netType
        // unchanged.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            hasNetwork = false;
        } else {
            netType = activeNetworkInfo.getType();
            // On WiFi, the flag is set by a TCP connect to the configured server with a 3000 ms
            // timeout on a new thread; until that finishes, hasNetwork keeps its previous value.
            if (netType == ConnectivityManager.TYPE_WIFI) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Socket socket = new Socket();
                            InetSocketAddress remoteAddr = new InetSocketAddress(Constants.SERVER_IP, Constants.SERVER_PORT);

                            socket.connect(remoteAddr, 3000);
                            hasNetwork = true;
                            socket.close();

                        } catch (UnknownHostException e) {
                            // An unresolvable host leaves hasNetwork unchanged; this catch must
                            // stay before the IOException one, since it is a subclass.
                            e.printStackTrace();
                        } catch (IOException e) {

                            // A timeout or refused connection marks the network as unusable.
                            hasNetwork = false;
                        }
                    }
                }.start();


            } else {
                // Any other connected type, such as mobile data, counts as online without a probe.
                hasNetwork = true;
            }

        }

    }

    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each connectivity broadcast.
            checkNet();
        }
    }

    /**
     * 判断是WIFI还是其他网络
     */
    public boolean isInWifi() {
        return netType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断是否联网
     */
    public boolean hasNetwork() {
        return hasNetwork;
    }


}
