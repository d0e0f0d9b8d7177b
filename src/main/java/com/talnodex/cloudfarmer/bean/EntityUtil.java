/*
 * Static helpers that copy fields from a server JSON object into an entity the caller supplies,
 * one method per entity type. Each method overwrites the fields it sets and leaves the rest as
 * they were. Every read uses org.json's strict getters, so a missing or mistyped key throws
 * JSONException part way through and leaves the entity partly filled. Several methods take the
 * owner id from the current user in CFApplication.config rather than from the JSON. The fodder and
 * drug helpers query the local PigFeed table through CFApplication.daoSession, so stored feed rows
 * must exist before those two run.
 */
package com.talnodex.cloudfarmer.bean;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.data.DictionaryUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; the private constructor keeps the class from being instantiated.
 */
public class EntityUtil {
    private EntityUtil() {
    }

    /**
     * Maps a user object from the server onto User. Some key names differ from the setter names:
     * gesturePwd fills the gesture password and name fills the username.
     */
    public static void userJsonToEntity(JSONObject data, User userEntity) throws JSONException {
        // The id is read as a string and then parsed, so "1024" becomes 1024L, while a non-numeric
        // id throws NumberFormatException rather than JSONException.
        userEntity.setUid(Long.valueOf(data.getString("id")));
        userEntity.setAge(data.getInt("age"));
        userEntity.setSex(data.getInt("sex"));
        userEntity.setCertifyType(data.getInt("certifyType"));
        userEntity.setCertify(data.getString("certify"));
        userEntity.setCertifyLink(data.getString("certifyLink"));// 认证图片连接
        userEntity.setHeadLink(data.getString("headLink"));
        userEntity.setPassword(data.getString("password"));
        userEntity.setGesturePword(data.getString("gesturePwd"));
        userEntity.setProvince(data.getString("province"));
        userEntity.setCity(data.getString("city"));
        userEntity.setCounty(data.getString("county"));
        userEntity.setTownship(data.getString("township"));
        userEntity.setAddress(data.getString("address"));
        userEntity.setLongitude(data.getDouble("longitude"));
        userEntity.setLatitude(data.getDouble("latitude"));
        userEntity.setMobile(data.getString("mobile"));
        userEntity.setTelArea(data.getString("telArea"));
        userEntity.setTelPhone(data.getString("telPhone"));
        userEntity.setTelExt(data.getString("telExt"));
        userEntity.setZipCode(data.getString("zipCode"));
        userEntity.setBisName(data.getString("bisName"));
        userEntity.setBisPhone(data.getString("bisPhone"));
        userEntity.setFarmerName(data.getString("farmerName"));
        userEntity.setFarmerMobile(data.getString("farmerMobile"));
        userEntity.setIsFarmer(data.getInt("isFarmer"));
        userEntity.setEmail(data.getString("email"));
        userEntity.setCertified(data.getInt("certified"));
        userEntity.setUsername(data.getString("name"));
        userEntity.setNickName(data.getString("nickName"));
    }

    /*********
     * JSON -- User Info Entity
     *
     * @param userInfo
     * @param userInfoEntity
     * @throws JSONException
     */
    public static void userInfoJsonToEntity(JSONObject userInfo, UserInfo userInfoEntity) throws JSONException {
        // The server field id fills uid; no separate key is set here.
        userInfoEntity.setUid(userInfo.getLong("id"));
        userInfoEntity.setLotteryAddress(userInfo.getString("lottery_address"));
        userInfoEntity.setGold(userInfo.getInt("gold"));
    }

    /*********
     * JSON -- Dictionary Entity
     *
     * @param data
     * @param dic
     * @throws JSONException
     */
    public static void dicJsonToEntity(JSONObject data, Dictionary dic) throws JSONException {
        // Several JSON keys differ from the entity's names: is_class fills hasChild, parent_code
        // fills fatherCode and levels fills level.
        dic.setId(data.getLong("id"));
        dic.setHasChild(data.getInt("is_class"));
        dic.setCode(data.getString("code"));
        dic.setText(data.getString("text"));
        dic.setFatherCode(data.getString("parent_code"));
        dic.setLevel(data.getInt("levels"));
        // updateTime records when this copy was taken on the device, not a time sent by the
        // server.
        dic.setUpdateTime(new Date());
    }

    public static void farmJsonToEntity(JSONObject data, NearFarm farm) throws JSONException {
        farm.setId(data.getLong("id"));// serverId
        // The farm is tagged with the signed-in user's id from the app config, not with an owner
        // from the JSON.
        farm.setUid(CFApplication.config.getUserID());
        farm.setLatitude(data.getDouble("latitude"));
        farm.setLongitude(data.getDouble("longitude"));
    }

    public static void farmInfoJsonToEntity(JSONObject data, NearFarmInfo farmInfo) throws JSONException {
        farmInfo.setId(data.getLong("id"));// serverId
        // The key and farmId both come from the same id, so an info row shares its key with the
        // farm it describes; for example, id 57 gives id 57 and farmId 57.
        farmInfo.setFarmId(data.getLong("id"));
        farmInfo.setPigNum(data.getInt("pigNum"));
        farmInfo.setEarn(data.getDouble("earn"));
        // userUpdateTime is read as epoch milliseconds.
        farmInfo.setUserUpdateTime(new Date(data.getLong("userUpdateTime")));
    }

    /*********
     * JSON -- PigBatch Entity
     *
     * @param data
     * @param batch
     * @throws JSONException
     */
    public static void pigBatchJsonToEntity(JSONObject data, PigBatch batch) throws JSONException {
        // Unlike farms, batches keep the server id in serverId, and this method does not set the
        // local id.
        batch.setServerId(data.getLong("id"));
        batch.setUid(CFApplication.config.getUserID());
        batch.setPigAgeType(data.getInt("pigAgeType"));
        batch.setStock(data.getInt("stock"));
        batch.setAvgWeight(data.getDouble("avgWeight"));
        batch.setCreateAt(new Date(data.getLong("createAt")));
    }

    /*********
     * JSON -- Pig Feed Entity
     *
     * @param data
     * @param feed
     * @throws JSONException
     */
    public static void pigFeedJsonToEntity(JSONObject data, PigFeed feed) throws JSONException {
        // Server names map onto other entity names: drugsExpense to costDrug, feedExpense to
        // costFodder, todayWeightIncrease to incressWeightTotal and todayEarnings to profit.
        feed.setServerId(data.getLong("id"));
        feed.setUid(CFApplication.config.getUserID());
        feed.setCostDrug(data.getDouble("drugsExpense"));
        // The server's date field, in epoch milliseconds, becomes createAt, while updateAt is
        // later stamped with the device's current time.
        feed.setCreateAt(new Date(data.getLong("date")));
        feed.setCostFodder(data.getDouble("feedExpense"));
        feed.setIncressWeightTotal(data.getDouble("todayWeightIncrease"));
        feed.setProfit(data.getDouble("todayEarnings"));
        feed.setUpdateAt(new Date());
    }

    /*********
     * JSON -- PigFeedFodder Entity
     *
     * @param data
     * @param fodder
     * @throws JSONException
     */
    public static void pigFeedFodderToEntity(JSONObject data, PigFeedFodder fodder) throws JSONException {
        fodder.setServerId(data.getLong("id"));
        fodder.setUid(CFApplication.config.getUserID());
        fodder.setFodderSpec(data.getDouble("feedSpec"));
        fodder.setFodderPrice(data.getDouble("feedPrice"));
        fodder.setFodderAmount(data.getInt("feedAmount"));

        long diaryID = data.getLong("diaryID");// Server服务器端的Id
        PigFeedDao pigFeedDao = CFApplication.daoSession.getPigFeedDao();
        // Links the fodder to the local PigFeed whose serverId equals diaryID; unique() expects at
        // most one match. If that feed has not been stored yet, pigFeedId is left as it was, so
        // feeds must be saved before their fodder entries are converted.
        PigFeed pigFeed = pigFeedDao.queryBuilder().where(PigFeedDao.Properties.ServerId.eq(diaryID)).unique();
        if (pigFeed != null) {
            fodder.setPigFeedId(pigFeed.getId());
        }

        fodder.setCode(data.getString("feedCode"));
        // The display text is looked up in the local dictionary by feedCode rather than sent by
        // the server.
        fodder.setText(DictionaryUtil.getDicByCode(data.getString("feedCode")).getText());
        fodder.setUpdateAt(new Date());
    }

    /*********
     * JSON -- PigFeedDrug Entity
     *
     * @param data
     * @param drug
     * @throws JSONException
     */
    public static void pigFeedDrugToEntity(JSONObject data, PigFeedDrug drug) throws JSONException {
        drug.setServerId(data.getLong("id"));
        drug.setUid(CFApplication.config.getUserID());
        drug.setCostMoney(data.getDouble("drugsExpense"));
        // The numeric drugsType is kept in its string form, so 2 becomes "2".
        drug.setCode(String.valueOf(data.getInt("drugsType")));

        // Only types 1 and 2 get a fixed label; any other type leaves text as it was.
        if (data.getInt("drugsType") == 1) {
            drug.setText("药");
        } else if (data.getInt("drugsType") == 2) {
            drug.setText("疫苗");
        }

        long diaryID = data.getLong("diaryID");// Server服务器端的Id
        PigFeedDao pigFeedDao = CFApplication.daoSession.getPigFeedDao();
        // Same local lookup as in the fodder helper: the drug is linked to the stored PigFeed
        // whose serverId equals diaryID, and stays unlinked if there is none.
        PigFeed pigFeed = pigFeedDao.queryBuilder().where(PigFeedDao.Properties.ServerId.eq(diaryID)).unique();
        if (pigFeed != null) {
            drug.setPigFeedId(pigFeed.getId());
        }
        drug.setUpdateAt(new Date());
    }

    /*********
     * JSON--GoldGet Entity
     *
     * @param data
     * @param goldGet
     * @throws JSONException
     */
    public static void goldJsonToEntity(JSONObject data, GoldGet goldGet) throws JSONException {
        goldGet.setServerId(data.getLong("id"));
        goldGet.setUid(CFApplication.config.getUserID());
        goldGet.setGoldCount(data.getInt("goldCount"));
        goldGet.setReson(data.getInt("reson"));
        goldGet.setCreateAt(new Date(data.getLong("createAt")));
    }

    /*********
     * JSON-- PriceInfor Entity
     *
     * @param data
     * @param diary
     * @param uid
     * @throws JSONException
     */
    public static void upPriceJsonToEntity(JSONObject data, PriceInfor diary, long uid) throws JSONException {

        // Unlike most helpers here, the server id becomes the local key, and the caller supplies
        // the owner uid instead of it being read from the config.
        diary.setId(data.getLong("id"));
        diary.setUid(uid);
        diary.setPigType(data.getInt("pigType"));
        diary.setPrice(data.getDouble("price"));
        diary.setProvince(data.getString("province"));
        diary.setMobile(data.getString("mobile"));
        diary.setCity(data.getString("city"));
        diary.setCounty(data.getString("county"));
        diary.setTownship(data.getString("township"));
        // status is reset to 0 whatever the server sent.
        diary.setStatus(0);
        diary.setCreateAt(new Date(data.getLong("createAt")));
    }

    /*********
     * JSON-- pigDiary Entity
     *
     * @param data
     * @param diary
     * @throws JSONException
     */
    public static void diaryJsonToEntity(JSONObject data, PigDiary diary) throws JSONException {
        diary.setServerId(data.getLong("id"));
        // The owner comes from the JSON uid rather than from the current user, and pigMateSow
        // fills pigMatingNumber.
        diary.setUid(data.getLong("uid"));
        diary.setPigMatingNumber(data.getInt("pigMateSow"));
        diary.setPigSowStock(data.getInt("pigSowStock"));
        diary.setPigFatStock(data.getInt("pigFatStock"));
        diary.setPigLittleStock(data.getInt("pigLittleStock"));
        diary.setPigAdd(data.getInt("pigAdd"));
        diary.setPigDeath(data.getInt("pigDeath"));
        diary.setFodder(data.getInt("fodder"));
        diary.setCreateAt(new Date(data.getLong("createAt")));
    }

    /*********
     * JSON-- Popularize Entity
     *
     * @param dic
     * @param pop
     * @throws JSONException
     */
    public static void popJsonToEntity(JSONObject dic, Popularize pop) throws JSONException {
        pop.setId(dic.getLong("id"));
        pop.setArea(dic.getString("area"));
        pop.setUid(CFApplication.config.getUserID());
        pop.setLevel(dic.getInt("level"));
        pop.setParent(dic.getString("parent"));
        // resultable must be a value org.json can read as a boolean, or JSONException is thrown.
        pop.setResultable(dic.getBoolean("resultable"));

    }

    /*********
     * JSON--Tag Entity
     *
     * @param dic
     * @param tag
     * @throws JSONException
     */
    public static void tagJsonToEntity(JSONObject dic, InfoTag tag) throws JSONException {
        // Tags are stored under the server id and owned by the current user.
        tag.setId(dic.getLong("id"));
        tag.setUid(CFApplication.config.getUserID());
        tag.setName(dic.getString("name"));
    }
}
