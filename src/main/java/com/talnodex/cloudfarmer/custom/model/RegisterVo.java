/*
 * Builds the account-registration request body and drives the sign-up sequence that follows it.
 * RegisterVo holds the form fields and turns them into JSON under the server's key names; its
 * nested RegistNetRequest sends it and then chains three replies: register, then gold rule, then
 * table download. Each step starts the next only on success, storing the new user and farm ids in
 * config, the coin rules through CoinService and the user rows in the local database. The progress
 * dialog opened in request stays up until one step fails or the last reply arrives.
 */
package com.talnodex.cloudfarmer.custom.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.request.GetGoldRule;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.receiver.LoginSuccessReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVo extends RequestVO {

    public String getRecommendTelphone() {
        return recommendTelphone;
    }

    public void setRecommendTelphone(String recommendTelphone) {
        this.recommendTelphone = recommendTelphone;
    }

    private String userName;
    private String mobile;
    private String gesturePwd;
    private String farmerName;
    private String farmerMobile;
    private String farmProvince;
    private String farmCity;
    private String farmCounty;
    private String farmAddress;
    private double longitude;
    private double latitude;
    private String locaProvince;
    private String locaCity;
    private String locaCounty;
    private String locaTownship;
    private String employeeName;
    private String employeeMobile;
    /**
     * Set only through setRecommendTelphone; the constructor leaves it null.
     */
    private String recommendTelphone;
    private int isFarmer;
    /**
     * Final, so it is fixed by the constructor; it is sent under the key farmVillage.
     */
    private final String farmTownship;
    /**
     * Set only through setDeviceId; the constructor leaves it null.
     */
    private String deviceId;

    /**
     * Maps fields to the server's keys, several under other names: employeeName and employeeMobile
     * go out as bisName and bisPhone. org.json drops a key whose value is null, so unset strings
     * such as deviceId are omitted rather than sent empty. A NaN longitude or latitude makes put
     * throw, and the method then returns null instead of a partial object.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("mobile", mobile);
            jsonObject.put("gesturePwd", gesturePwd);
            jsonObject.put("isFarmer", isFarmer);
            jsonObject.put("farmerName", farmerName);
            jsonObject.put("farmerMobile", farmerMobile);
            jsonObject.put("farmProvince", farmProvince);
            jsonObject.put("farmCity", farmCity);
            jsonObject.put("farmCounty", farmCounty);
            jsonObject.put("farmVillage", farmTownship);
            jsonObject.put("farmAddress", farmAddress);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("locaProvince", locaProvince);
            jsonObject.put("locaCity", locaCity);
            jsonObject.put("locaCounty", locaCounty);
            jsonObject.put("locaTownship", locaTownship);
            jsonObject.put("bisName", employeeName);
            jsonObject.put("bisPhone", employeeMobile);
            jsonObject.put("recommendTelphone", recommendTelphone);
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Hands the url to the base request through setUrl; recommendTelphone and deviceId are not
     * among the parameters and need their setters.
     */
    public RegisterVo(String userName, String mobile, String gesturePwd, String farmerName, String farmerMobile,
                      String farmProvince, String farmCity, String farmCounty, String farmTownship, String farmAddress,
                      double longitude, double latitude, String locaProvince, String locaCity,
                      String locaCounty, String locaTownship, String employeeName, String employeeMobile, int isFarmer, String url) {
        this.userName = userName;
        this.mobile = mobile;
        this.gesturePwd = gesturePwd;
        this.farmerName = farmerName;
        this.farmerMobile = farmerMobile;
        this.farmAddress = farmAddress;
        this.farmProvince = farmProvince;
        this.farmCity = farmCity;
        this.farmCounty = farmCounty;
        this.farmTownship = farmTownship;
        this.longitude = longitude;
        this.latitude = latitude;
        this.locaProvince = locaProvince;
        this.locaCity = locaCity;
        this.locaCounty = locaCounty;
        this.locaTownship = locaTownship;
        this.employeeName = employeeName;
        this.employeeMobile = employeeMobile;
        this.isFarmer = isFarmer;
        super.setUrl(url);
    }

    /**
     * Writes userName, which is sent under the userName key.
     */
    public void setName(String name) {
        this.userName = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGesturePwd(String password) {
        this.gesturePwd = password;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public void setFarmerMobile(String farmerMobile) {
        this.farmerMobile = farmerMobile;
    }

    public void setFarmProvince(String farmProvince) {
        this.farmProvince = farmProvince;
    }

    public void setFarmCity(String farmCity) {
        this.farmCity = farmCity;
    }

    public void setFarmCounty(String farmCounty) {
        this.farmCounty = farmCounty;
    }

    public void setFarmAddress(String farmAddress) {
        this.farmAddress = farmAddress;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocaProvince(String locaProvince) {
        this.locaProvince = locaProvince;
    }

    public void setLocaCity(String locaCity) {
        this.locaCity = locaCity;
    }

    public void setLocaCounty(String locaCounty) {
        this.locaCounty = locaCounty;
    }

    public void setLocaTownship(String locaTownship) {
        this.locaTownship = locaTownship;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeMobile(String employeeMobile) {
        this.employeeMobile = employeeMobile;
    }

    /**
     * Sets isFarmer, sent as an int under the isFarmer key.
     */
    public void setFarmer(int isfarmer) { this.isFarmer = isfarmer;}

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static class RegistNetRequest {
        private final BaseActivity act;
        private RegisterVo vo;
        /**
         * Filled from the register reply and reused for the gold-rule and table-download requests.
         */
        private long uid;

        public RegistNetRequest(BaseActivity act) {
            this.act = act;
        }

        /**
         * Opens the progress dialog before sending, so every failing branch below must dismiss it;
         * the reply comes back to registerBack under the "register" tag.
         */
        public void request(RegisterVo vo) {
            act.createProgress("正在注册", act.getResources().getString(R.string.please_waiting));
            this.vo = vo;
            vo.request(act.getApplication(), "register", this);
        }

        /**
         * Runs on the UI thread; a null reply stands for a failed request and only shows a network
         * toast after closing the dialog.
         */
        @Response(thread = ResponseInvokThread.UI_THREAD, value = "register")
        public void registerBack(JSONObject date) {
            if (date == null) {
                act.dissmissProgress();
                Toast.makeText(act, "请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    String result = date.getString("result");
                    // Both result codes "0" and "1" count as success; any other value shows the
                    // server's desc text and closes the dialog.
                    if ("0".equals(result) || "1".equals(result)) {
                        uid = date.getLong("uid");
                        long farmId = date.getLong("farm_id");
                        // uid goes into both CFApplication.config and the Config singleton; sync
                        // is then marked as not done, and farm type and pig type are both set to
                        // 1.
                        CFApplication.config.setFarmId(farmId);
                        CFApplication.config.setUserID(uid);
                        Config config = Config.getInstance(act.getApplication());
                        config.setUserID(uid);
                        CFApplication.config.setSyned(false);
                        CFApplication.config.setFarmType(1);
                        CFApplication.config.setPig_type(1);
                        // Chains the next step: the gold-rule reply arrives at getRule under the
                        // "goldrule" tag, with the dialog still open.
                        GetGoldRule getGoldRule = new GetGoldRule(uid, 0L);
                        getGoldRule.request(act.getApplication(), "goldrule", this);
                    } else {
                        Toast.makeText(act, date.getString("desc"), Toast.LENGTH_SHORT).show();
                        act.dissmissProgress();
                    }
                } catch (Exception e) {
                    // Reached on a missing uid, farm_id or result key as well as anything else
                    // thrown. The dialog closes and a failure message is shown.
                    act.dissmissProgress();
                    Toast.makeText(act, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stores the coin rules through CoinService, then asks for the user and userInfo tables of
         * the new uid, whose answer goes to downTableBack. A JSONException closes the dialog
         * without a toast.
         */
        @Response("goldrule")
        public void getRule(JSONObject date) {
            if (date == null) {
                Toast.makeText(act, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                act.dissmissProgress();
            } else {
                try {
                    CoinService.transJSON(date, true);
                    DownloadTableVO tableVO = new DownloadTableVO(uid);
                    tableVO.addTable("user");
                    tableVO.addTable("userInfo");
                    tableVO.request(act.getApplication(), "downtable", this);
                } catch (JSONException e) {
                    act.dissmissProgress();
                    e.printStackTrace();
                }
            }
        }

        @Response("downtable")
        public void downTableBack(JSONObject date) {
            // Closes the dialog first, since this is the last step whatever the outcome.
            act.dissmissProgress();
            if (date == null) {
                Toast.makeText(act, "请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
            if (date != null) {
                try {
                    // Only result 0 is success here, unlike the register reply; any other code
                    // shows desc in a long toast.
                    int resultcode = date.getInt("result");
                    if (resultcode != 0) {
                        Toast.makeText(act, date.getString("desc"), Toast.LENGTH_LONG).show();
                    } else {
                        // Expects data.user and data.userInfo objects; a missing one throws
                        // JSONException and skips the save, broadcast and coin step.
                        JSONObject data = date.getJSONObject("data");
                        JSONObject user = data.getJSONObject("user");
                        User userEntity = new User();
                        EntityUtil.userJsonToEntity(user, userEntity);
                        JSONObject userinfo = data.getJSONObject("userInfo");
                        UserInfo userInfo = new UserInfo();
                        EntityUtil.userInfoJsonToEntity(userinfo, userInfo);
                        UserDao userDao = CFApplication.daoSession.getUserDao();
                        // insertOrReplace overwrites any stored row with the same key instead of
                        // failing.
                        userDao.insertOrReplace(userEntity);
                        UserInfoDao userInfoDao = CFApplication.daoSession.getUserInfoDao();
                        userInfoDao.insertOrReplace(userInfo);
                        //广播通知登陆成功
                        Intent intent = new Intent(act, LoginSuccessReceiver.class);
                        intent.setAction("com.talnodex.cloudfarmer.login.success");
                        act.sendBroadcast(intent);
                        Toast.makeText(act, "注册成功", Toast.LENGTH_SHORT).show();
                        // Grants 10 coins through CoinService; opening MainTabActivity and
                        // finishing this activity wait until that dialog is dismissed.
                        CoinService.addCoin(10, act, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(act, MainTabActivity.class);
                                act.startActivity(intent);
                                act.finish();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A malformed table reply is logged and a message is shown; the user stays on
                    // this screen.
                    Toast.makeText(act, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
