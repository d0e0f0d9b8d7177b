/*
 * Bound Service that tracks the farmer's single current expert-call order in nowOrder and moves it
 * through numbered stages. Each network request is sent with a tag string, and its reply arrives
 * at the @Response method carrying that tag. Timing runs on one Handler through three runnables: a
 * status poll every 60 s, an expert poll 6 s after the server reports stage 2, and a 10-minute
 * timeout on an open call. The UI acts through FarmerBinder and hears back through one
 * OrderStatusChangeCallback via callBack(). Network, exit and login broadcasts re-sync or cancel
 * the order.
 */
package com.talnodex.cloudfarmer.service.dd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Manifest;
import com.talnodex.cloudfarmer.bean.didi.CatchExpert;
import com.talnodex.cloudfarmer.bean.didi.DiDiOrderVO;
import com.talnodex.cloudfarmer.custom.request.CallExpertOrder;
import com.talnodex.cloudfarmer.custom.request.ChooseExpert;
import com.talnodex.cloudfarmer.custom.request.FarmerCancelCall;
import com.talnodex.cloudfarmer.custom.request.FarmerCancelOrder;
import com.talnodex.cloudfarmer.custom.request.FarmerOrderComplete;
import com.talnodex.cloudfarmer.custom.request.GetCatchExperts;
import com.talnodex.cloudfarmer.custom.request.GetUnCompleteOrder;
import com.talnodex.cloudfarmer.custom.request.RefreshOrderStage;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.receiver.NetworkReceiver;
import com.talnodex.cloudfarmer.utils.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFarmers extends Service {

    /**
     * All runnables are posted here, and onDestroy clears them all at once.
     */
    private Handler handler = new Handler();
    private DiDiOrderVO nowOrder;
    private CallExpertOrder callExpertOrder;
    private OrderStatusChangeCallback callback;
    /**
     * Captured when the call request is sent, then stamped into the order once the reply arrives.
     */
    private long elapsedRealtime;
    /**
     * 10 minutes in milliseconds, which is 600000.
     */
    private static final long CANCEL_TIME = 10 * 60 * 1000;
    /**
     * On timeout, a registered UI gets onUserTimeOut and decides what to do. With no UI
     * registered, the call is cancelled directly.
     */
    private Runnable cancleCallRunable = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(cancleCallRunable);
            if (callback != null) {
                callback.onUserTimeOut();
            } else {
                cancleCall();
            }
        }
    };
    private FarmerBinder binder;
    private BroadcastReceiver exitBroadcastReceiver;
    private BroadcastReceiver loginBroadcastReceiver;

    public interface OrderStatusChangeCallback {
        void orderStatusChanged(DiDiOrderVO order);

        void onNetError();

        void onUserTimeOut();
    }

    private NetworkReceiver networkReceiver;
    private Runnable catchExpertRunnable = new Runnable() {
        @Override
        public void run() {
            getCatchExpert();
        }
    };

    /**
     * Local binder, so bound clients call these methods directly in the same process.
     */
    public class FarmerBinder extends Binder {

        /**
         * Only one callback is held, and a new registration replaces the old one. The current
         * nowOrder, possibly null, is pushed at once so the UI starts in sync.
         */
        public void registerCallback(OrderStatusChangeCallback callback) {
            ServiceFarmers.this.callback = callback;
            callback.orderStatusChanged(nowOrder);
        }

        /**
         * The argument is ignored, and whichever callback is registered is cleared.
         */
        public void unRegisterCallback(OrderStatusChangeCallback callback) {
            ServiceFarmers.this.callback = null;
        }

        public void callExpert(double latitude, double longitude, String province, String city,
                               String county, String township, String address) {
            calllExpert(latitude, longitude, province, city, county, township, address);
        }

        public void completeOrder() {
            ServiceFarmers.this.completeOrder();
        }

        public void cancleCall() {
            ServiceFarmers.this.cancleCall();
        }

        public void forceCancelCall() {
            // cancleCall builds its request from nowOrder before nowOrder is cleared on the next
            // line, so this order of steps keeps the order number available.
            ServiceFarmers.this.cancleCall();
            nowOrder = null;
            callBack();
        }

        public void cancelOrder(String reason) {
            ServiceFarmers.this.cancelOrder(reason);
        }

        /**
         * 选择专家
         */
        public void chooseExpert(long uid) {
            ServiceFarmers.this.chooseExpert(uid);
        }

        /**
         * 刷新专家dd阶段
         */
        public void refresh() {
            refreshOrder();
        }

        /**
         * Clears the order only. Nothing is notified, and no pending runnable is removed.
         */
        public void deleteOrder() {
            ServiceFarmers.this.nowOrder = null;
        }
    }

    private void cancelOrder(String reason) {
        // Only stages 3 to 6 are sent to the server. In any other case, the current state is just
        // reported back.
        if (nowOrder != null && nowOrder.getStage() > 2 && nowOrder.getStage() < 7) {
            FarmerCancelOrder fco = new FarmerCancelOrder(CFApplication.config.getUserID(),
                    nowOrder.getOrderNum(), reason);
            fco.request(getApplication(), "cancelOrder", this);
        } else {
            callBack();
        }
    }

    @Response(value = "cancelOrder")
    public void resCancelOrder(JSONObject jo) {
        // On failure, dealRes has already reported a network error or started a refresh.
        boolean isError = dealRes(jo);
        if (!isError) {
            nowOrder = null;
            Toast.makeText(this, "已取消成功", Toast.LENGTH_SHORT).show();
            callBack();
        }
    }

    private void cancleCall() {
        long uid = CFApplication.config.getUserID();
        cancleCall(uid);
    }

    /**
     * The timeout is removed first, so it cannot fire after an explicit cancel. With no order, or
     * a stage above 2, there is nothing to cancel and the current state is reported instead.
     */
    private void cancleCall(long uid) {
        handler.removeCallbacks(cancleCallRunable);
        if (nowOrder == null || nowOrder.getStage() > 2) {
            callBack();
        } else {
            FarmerCancelCall request = new FarmerCancelCall(uid, nowOrder.getOrderNum());
            request.request(getApplication(), "cancleCall", this);
        }
    }

    @Response(value = "cancleCall")
    public void resCancleCall(JSONObject jo) {
        boolean isError = dealRes(jo);
        if (!isError) {
            nowOrder = null;
            callBack();
        }
    }

    private void refreshOrder() {
        // Removing any pending poll keeps polls from stacking. With no order, the server is asked
        // for an unfinished one instead.
        handler.removeCallbacks(refreshRunable);
        if (nowOrder == null) {
            getUnCompleteOrder();
        } else {
            RefreshOrderStage rfos = new RefreshOrderStage(nowOrder.getOrderNum());
            rfos.request(getApplication(), "refreshOrder", this);
        }
    }

    private Runnable refreshRunable = new Runnable() {
        @Override
        public void run() {
            refreshOrder();
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the three receivers from onCreate. Removing callbacks with a null token
        // drops every runnable, so nothing runs after destroy.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(exitBroadcastReceiver);
        unregisterReceiver(loginBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Response(value = "refreshOrder")
    public void resRefresh(JSONObject jo) {
        // The next poll is scheduled first, so polling continues even after a null or failed
        // reply.
        handler.postDelayed(refreshRunable, 60000);
        if (jo != null) {
            int result = jo.optInt("result", -1);
            try {
                if (result == 0) {
                    JSONObject data = jo.getJSONObject("data");
                    if (nowOrder != null) {
                        int oldStage = nowOrder.getStage();
                        int stage = data.getInt("stage");
                        // Only a changed stage is acted on. A stage of 3 or more ends the call
                        // timeout.
                        if (oldStage != stage) {
                            if (stage >= 3) {
                                handler.removeCallbacks(cancleCallRunable);
                            }
                            // Server stage 2 is kept locally as 1 until the expert list is
                            // fetched. For example, server 2 with local 1 posts the expert poll,
                            // and resCatchExpert then sets 2, so the next poll sees no change.
                            if (stage == 2) {
                                nowOrder.setStage(1);
                                postCatchExpert();
                            } else if (stage == 9) {
                                long cancelUid = data.getLong("cancelId");
                                String cancelReason = data.optString("cancelReason");
                                // If someone else cancelled, the order is kept with the reason for
                                // the UI. If the current user cancelled, it is cleared.
                                if (cancelUid != CFApplication.config.getUserID()) {
                                    nowOrder.setStage(stage);
                                    nowOrder.setCancelReason(cancelReason);
                                    callBack();
                                } else {
                                    nowOrder = null;
                                    callBack();
                                }
                            } else if (stage == 7) {
                                // The callback sees stage 7 before the order is dropped, so the
                                // order of these steps matters.
                                nowOrder.setStage(stage);
                                callBack();
                                nowOrder = null;
                            } else if (stage == 8) {
                                nowOrder = null;
                                callBack();
                            } else {
                                nowOrder.setStage(stage);
                                callBack();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册网络监听广播
        networkReceiver = new NetworkReceiver(new NetworkReceiver.NetworkCallback() {
            @Override
            public void callback(Context context, Intent intent) {
                onNetworkCallback(context, intent);
            }
        });
        exitBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing uid extra reads as 0. The cancel request is built before nowOrder is
                // cleared.
                long uid = intent.getLongExtra("uid", 0);
                cancleCall(uid);
                nowOrder = null;
            }
        };
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getUnCompleteOrder();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnodex.cloudfarmer.action.NetworkReceiver");
        registerReceiver(networkReceiver, filter);
        IntentFilter exitfilter = new IntentFilter();
        exitfilter.addAction("action_cloudfarmer_exit");
        // Delivery is limited to senders holding Manifest.permission.EXIT.
        registerReceiver(exitBroadcastReceiver, exitfilter, Manifest.permission.EXIT, null);
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.talnodex.cloudfarmer.login.success");
        registerReceiver(loginBroadcastReceiver, loginFilter);
    }

    private void onNetworkCallback(Context context, Intent intent) {
        // Any value other than 1003, including the -1 default when the extra is absent, triggers a
        // lookup when no order is held.
        int netstate = intent.getIntExtra("netstate", -1);
        if (netstate != 1003) {
            if (nowOrder == null)
                getUnCompleteOrder();
        }
    }

    private void getCatchExpert() {
        handler.removeCallbacks(catchExpertRunnable);
        if (nowOrder != null) {
            GetCatchExperts gces = new GetCatchExperts(nowOrder.getOrderNum());
            gces.request(getApplication(), "catchExpert", this);
        }
    }

    @Response(value = "catchExpert")
    public void resCatchExpert(JSONObject jo) {
        // false suppresses onNetError, so a failed background poll stays silent to the UI.
        boolean isError = dealRes(jo, false);
        if (!isError) {
            try {
                JSONArray data = jo.getJSONArray("data");
                ArrayList<CatchExpert> catchExperts = JSONUtil.toBeans(data, CatchExpert.class);
                if (nowOrder == null) {
                    getUnCompleteOrder();
                } else {
                    nowOrder.setCatchExpert(catchExperts);
                    nowOrder.setStage(2);
                    // A single expert is chosen automatically and flagged for auto-jump. Zero
                    // experts resends the stored call request, whose reply replaces nowOrder.
                    // Several experts are left for the user to choose through the binder. The zero
                    // and several cases both start the 10-minute timeout.
                    if (catchExperts.size() == 1) {
                        nowOrder.setAutoJumpToDetail(true);
                        chooseExpert(catchExperts.get(0).getUid());
                    } else if (catchExperts.size() == 0) {
                        if (callExpertOrder != null) {
                            callExpertOrder.request(getApplication(), "callExpert", this);
                        } else {
                            callBack();
                        }
                        handler.postDelayed(cancleCallRunable, CANCEL_TIME);
                    } else {
                        callBack();
                        handler.postDelayed(cancleCallRunable, CANCEL_TIME);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires nowOrder to be non-null. Choosing stops the call timeout.
     */
    private void chooseExpert(long expertId) {
        handler.removeCallbacks(cancleCallRunable);
        ChooseExpert chooseExpert = new ChooseExpert(expertId, nowOrder.getOrderNum());
        chooseExpert.request(getApplication(), "chooseExpert", this);
    }

    @Response(value = "chooseExpert")
    public void resChooseExpert(JSONObject jo) {
        boolean isError = dealRes(jo);
        if (!isError) {
            if (nowOrder != null) {
                // Stage 3 is set locally so the UI updates without waiting for the next poll.
                nowOrder.setStage(3);
                callBack();
            }
        }
    }

    private void completeOrder() {
        // Only stage 6 can be completed. Any other stage just re-syncs with the server.
        if (nowOrder != null && nowOrder.getStage() == 6) {
            FarmerOrderComplete fco = new FarmerOrderComplete(CFApplication.config.getUserID(),
                    nowOrder.getOrderNum());
            fco.request(getApplication(), "completeOrder", this);
        } else {
            refreshOrder();
        }
    }

    @Response(value = "completeOrder")
    public void resCompleteOrder(JSONObject jo) {
        boolean isError = dealRes(jo);
        if (!isError) {
            if (nowOrder != null) {
                // As in resRefresh, stage 7 is reported before the order is cleared.
                nowOrder.setStage(7);
                callBack();
                nowOrder = null;
            }
        }
    }

    private void getUnCompleteOrder() {
        GetUnCompleteOrder request = new GetUnCompleteOrder(CFApplication.config.getUserID(),
                1);
        request.request(getApplication(), "getUnCompleteOrder", this);
    }

    @Response(value = "getUnCompleteOrder")
    public void resUnCompleteOrder(JSONObject jo) {
        // Restarts the 60 s poll. The result field is not checked here, and JSON errors are
        // swallowed.
        handler.removeCallbacks(refreshRunable);
        handler.postDelayed(refreshRunable, 60000);
        if (jo != null) {
            try {
                JSONObject data = jo.getJSONObject("data");
                JSONArray unComplete = data.getJSONArray("unComplete");
                // Only the first unfinished order is used. It starts with just its order number,
                // and refreshOrder fetches its stage.
                if (unComplete.length() > 0) {
                    JSONObject unCompleteObj = unComplete.getJSONObject(0);
                    String orderNum = unCompleteObj.getString("orderNum");
                    DiDiOrderVO order = new DiDiOrderVO();
                    order.setOrderNum(orderNum);
                    nowOrder = order;
                    refreshOrder();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any earlier expert poll is replaced, so at most one is pending. The first poll runs 6 s
     * later.
     */
    private void postCatchExpert() {
        // 先取消超时处理
        handler.removeCallbacks(cancleCallRunable);
        // 等待专家抢单
        handler.removeCallbacks(catchExpertRunnable);
        handler.postDelayed(catchExpertRunnable, 1000 * 6);
    }

    private void calllExpert(double latitude, double longitude, String province, String city,
                             String county, String township, String address) {
        // Kept in a field so resCatchExpert can resend the same request when no expert has
        // responded.
        callExpertOrder = new CallExpertOrder();
        callExpertOrder.setAddress(address);
        callExpertOrder.setCity(city);
        callExpertOrder.setProvince(province);
        callExpertOrder.setCounty(county);
        callExpertOrder.setTownship(township);
        callExpertOrder.setLatitude(latitude);
        elapsedRealtime = SystemClock.elapsedRealtime();
        callExpertOrder.setLongitude(longitude);
        callExpertOrder.setId(CFApplication.config.getUserID());
        callExpertOrder.request(getApplication(), "callExpert", this);
    }

    @Response(value = "callExpert")
    public void resCallExpert(JSONObject jo) {
        boolean isError = dealRes(jo);
        if (!isError) {
            try {
                JSONObject data = jo.getJSONObject("data");
                int notice = data.getInt("notice");
                // The order returned by the server replaces nowOrder. The call timeout and the 60
                // s poll both start from here.
                nowOrder = JSONUtil.toBean(data.getJSONObject("ddOrder"),
                        DiDiOrderVO.class);
                nowOrder.setNotice(notice);
                nowOrder.setCallElapsedTime(elapsedRealtime);
                callBack();
                CFApplication.self.getSoundPoolHelper().playFarmerCall();
                handler.postDelayed(cancleCallRunable, CANCEL_TIME);
                handler.postDelayed(refreshRunable, 60000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean dealRes(JSONObject jo) {
        return dealRes(jo, true);
    }

    /**
     * 处理结果
     *
     * @return true 网络错误或者有错 ，false 无网络问题
     */
    private boolean dealRes(JSONObject jo, boolean callBackNetError) {
        boolean b;
        if (jo == null) {
            if (callBackNetError) {
                callBackNetError();
            }
            b = true;
        } else {
            int result = jo.optInt("result", -1);
            if (result != 0) {
                // 刷新当前状态
                refreshOrder();
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    private void callBack() {
        if (callback != null) {
            callback.orderStatusChanged(nowOrder);
        }
    }

    private void callBackNetError() {
        if (callback != null) {
            callback.onNetError();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // One binder instance is created lazily and reused for every bind.
        if (binder == null) {
            binder = new FarmerBinder();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A push payload refreshes only when its orderNum matches the current order. Parse
            // errors are swallowed.
            String push_content = intent.getStringExtra("push_content");
            if (push_content != null) {
                try {
                    JSONObject jsonObject = new JSONObject(push_content);
                    String order_num = jsonObject.getString("orderNum");
                    if (nowOrder != null && nowOrder.getOrderNum().equals(order_num)) {
                        refreshOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked after the push handling, so a service start with no current order always asks
        // the server for an unfinished one.
        if (nowOrder == null)
            getUnCompleteOrder();
        return super.onStartCommand(intent, flags, startId);
    }
}
