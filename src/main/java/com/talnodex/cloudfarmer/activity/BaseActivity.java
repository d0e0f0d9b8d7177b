/*
 * Shared base for the app's screens. It wraps setContentView so the root view fits system windows,
 * and in onCreate it attaches a headless CountFragment that subclasses use through addOpration. It
 * ties receivers and the background service connection to the lifecycle: the network receiver runs
 * from onStart to onStop, and the sync receiver and service binding run from onResume to onPause.
 * On top of that it offers a feedback popup, a reusable progress dialog, an update prompt driven
 * by the service callback, and a left-edge fling gesture that finishes the screen.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.fragment.CountFragment;
import com.talnodex.cloudfarmer.receiver.NetworkReceiver;
import com.talnodex.cloudfarmer.service.conn.BackgroundServiceConnection;
import com.talnodex.cloudfarmer.utils.StatusBarCompat;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Subclasses must implement onNetworkCallback. Screens hosted inside a tab (isChild) borrow their
 * parent's service connection and never bind or unbind it themselves.
 */
public abstract class BaseActivity extends FragmentActivity implements BackgroundServiceConnection.ServiceCallBack,
        GestureDetector.OnGestureListener {
    private AlertDialog dialog;
    private AlertDialog updateDialog;
    private BroadcastReceiver broadcastReceiver;
    private NetworkReceiver networkReceiver;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent is what lets setFitsSystemWindows be set on the root before
        // the view is attached.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        // On API 14 and above the root reserves space for system-window insets, so content is not
        // drawn under the status bar that StatusBarCompat.compat adjusts in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    /**
     * count operation fragment
     */
    protected CountFragment countFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar treatment is in place before any layout is
        // set.
        StatusBarCompat.compat(this);
        super.onCreate(savedInstanceState);
        detector = new GestureDetector(this, this);
        // A child activity casts getParent() to MainTabActivity, so any activity embedded as a
        // child must be hosted by that class or this cast throws.
        if (!isChild()) {
            conn = new BackgroundServiceConnection();
        } else {
            MainTabActivity parent = (MainTabActivity) getParent();
            conn = parent.getConn();
        }
        // After a restore the fragment manager recreates the saved CountFragment itself; adding
        // another here would give two fragments under the same tag.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(new CountFragment(), "count");
            ft.commit();
            // Runs the add at once so that findFragmentByTag on the next line can see it; without
            // this countFragment would be null until the transaction ran later.
            getSupportFragmentManager().executePendingTransactions();
        }
        countFragment = (CountFragment) getSupportFragmentManager().findFragmentByTag("count");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        receiverNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on every resume and unregistered in onPause, so each
        // resume/pause pair registers exactly once.
        broadcastReceiver = new SyncBrodcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talnodex.cloudfarmer.syncover");
        registerReceiver(broadcastReceiver, intentFilter);
        if (!isChild()) {
            // running gates onUpdate, so update dialogs are only shown while this screen is in the
            // foreground.
            running = true;
            conn.bind(this);
            conn.setCallBack(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
        if (!isChild()) {
            running = false;
            conn.unBind(this);
        }
    }

    /**
     * Relies on countFragment, which is set in onCreate, so it must not be called before onCreate
     * has run.
     */
    protected void addOpration(String oprate) {
        countFragment.addOperationTime(oprate);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver registered in onStart is unregistered here, and onStart creates a new one
        // each time, so registrations stay paired across stop/start cycles.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    protected void receiverNetworkReceiver() {
        // 注册网络接收器
        networkReceiver = new NetworkReceiver(new NetworkReceiver.NetworkCallback() {
            @Override
            public void callback(Context context, Intent intent) {
                BaseActivity.this.onNetworkCallback(context, intent);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnodex.cloudfarmer.action.NetworkReceiver");
        registerReceiver(networkReceiver, filter);
    }

    class SyncBrodcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean sucess = intent.getBooleanExtra("sucess", false);

            // Coins are added only when the sync reported success, the current screen is not
            // SMSRegisterActivity, and the user is logged in. In that case 12 is passed to
            // CoinService.addCoin with a null callback.
            if (sucess && !(BaseActivity.this instanceof SMSRegisterActivity)) {
                if (CFApplication.config.isLogin()) {
                    CoinService.addCoin(12, BaseActivity.this, null);
                }
            }
        }

    }

    private PopupWindow window;

    /**
     * 弹出意见界面
     */
    protected void showMenu(View achor) {
        // Offsets are given in dp and converted to pixels. At density 2.0, for example, the popup
        // is shown 160 px left of and 30 px below the anchor.
        float density = getResources().getDisplayMetrics().density;
        // The popup and its TextView are built once and reused by every later call. The listeners
        // dismiss it on an outside touch or on a click, and a click then opens UpAdviseActivity.
        if (window == null) {
            TextView content = new TextView(this);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundDrawable(getResources().getDrawable(R.drawable.yijian_beijing));
            content.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        window.dismiss();
                    }
                    return false;
                }
            });
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    window.dismiss();
                    startActivity(new Intent(BaseActivity.this, UpAdviseActivity.class));
                }
            });
            window = new PopupWindow(content);
            window.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
        }
        window.showAsDropDown(achor, (int) (-80 * density), (int) (15 * density));
    }

    public void dissmissProgress() {
        // Nulling the field after dismiss makes the next createProgress build a new dialog instead
        // of reusing this one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected ProgressDialog progressDialog;

    public void createProgress(final String title, final String message) {
        Context context = null;
        // When the screen is hosted inside a tab, the dialog is created on the parent activity's
        // context.
        if (getParent() != null) {
            context = getParent();
        } else {
            context = BaseActivity.this;
        }
        // One dialog instance is kept. It cannot be cancelled by the user, so it stays up until
        // dissmissProgress is called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        // If the dialog is already showing, the call does nothing and the old title and message
        // remain.
        if (progressDialog != null && progressDialog.isShowing()) {

        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
            try {

                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object alertController = mAlert.get(progressDialog);
                Class clz = alertController.getClass();
                Field field = clz.getDeclaredField("mMessageView");// 得到message这个控件
                field.setAccessible(true);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    protected BackgroundServiceConnection conn;
    private boolean running;

    protected abstract void onNetworkCallback(Context context, Intent intent);

    @Override
    public void onUpdate(final String filePath, String info, boolean isForce) {
        // Update prompts that arrive while the screen is paused are dropped. The dialog is built
        // only once, so later calls show it with the message and file path from the first call.
        if (running) {
            if (updateDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("升级提示");
                builder.setCancelable(false);
                builder.setMessage(info);
                // For a forced update only the install button exists. For an optional one, "later"
                // calls conn.delayUpdate before dismissing.
                if (!isForce) {
                    builder.setPositiveButton("稍后提醒", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            conn.delayUpdate();
                            dialog.dismiss();
                        }
                    });
                }
                builder.setNegativeButton("马上升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the downloaded file with the APK MIME type so the system package
                        // installer handles it. NEW_TASK lets it start as its own task.
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        startActivity(installIntent);
                        dialog.dismiss();
                    }
                });
                updateDialog = builder.create();
            }
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        }
    }

    private GestureDetector detector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch. Its return value is ignored,
        // so gesture detection never consumes touches meant for child views.
        detector.onTouchEvent(ev); // 让手势识别器分析触摸事件
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x = velocityX;
        float y = velocityY;
        boolean flinged = false;
        // Finishes on a rightward fling faster than the screen width in pixels per second,
        // starting within the left sixteenth of the screen. At a width of 1080, for example, that
        // means velocityX > 1080 and a start x below 67.
        if (x > getResources().getDisplayMetrics().widthPixels * 2 / 2 && e1.getX() < getResources().getDisplayMetrics().widthPixels / 16) {
            // Never finishes the task's root activity or a tab-hosted child, so a swipe cannot
            // close the app or empty a tab.
            if (!isTaskRoot() && !isChild()) {
                finish();
                flinged = true;
            }
        }
        return flinged;
    }
}
