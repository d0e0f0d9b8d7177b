/*
 * Drives two step-by-step exchanges with the server: a download chain over syncList and an upload
 * chain over upList, plus a separate near-farm download. Each step is a SyncObjects whose
 * getRequestVO builds the request, or returns null to be skipped. Every request names
 * resSyncTablesBack as its response target. The matching callback applies the JSON through the
 * current step, advances nowSync or nowUp, and sends the next request, so only one request per
 * chain is outstanding at a time. The volatile flags block a second run from starting. The
 * download and near-farm paths share isSyning and synListener, and both end in synOver.
 */
package com.talnodex.cloudfarmer.data.sync;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmDao;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.NearFarmInfoDao;
import com.talnodex.cloudfarmer.custom.request.GetNearFarmInfos;
import com.talnodex.cloudfarmer.custom.request.GetNearFarms;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSynUtil {
	private NetworkSynUtil() {
	}

	/**
	 * Shared by syn and synFarm, so a running near-farm download also blocks syn. Only synOver
	 * clears it.
	 */
	private static volatile boolean isSyning = false;

	/**
	 * Set by upLoad and cleared only by upLoadOver.
	 */
	private static volatile boolean isUpLoading = false;

	/**
	 * Listener of the current download or near-farm run. It is replaced at each start and taken
	 * and cleared by synOver.
	 */
	private static volatile OnSynedListener synListener;

	public static interface OnSynedListener {
		public void onSyned(boolean success);
	}

	/**
	 * Bound to the main looper, so listener calls land on the main thread whatever thread finishes
	 * the run.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Index into syncList of the step whose response is awaited. syn resets it to 0.
	 */
	private static volatile int nowSync = 0;

	/**
	 * Index into upList of the step whose response is awaited. upLoad resets it to 0.
	 */
	private static volatile int nowUp = 0;

	// download steps, run in order
	private static ArrayList<SyncObjects> syncList = new ArrayList<SyncObjects>();
	static {

		// syncNow walks this list by index, so insertion order is send order. Each step builds its
		// request only when reached, so it sees rows written by earlier steps.
		syncList.add(new SyncDic());
		syncList.add(new SyncBatch());
		syncList.add(new SyncFeed());
		syncList.add(new SyncFeedFodder());
		syncList.add(new SyncFeedDrug());
		syncList.add(new SyncPopularize());
		syncList.add(new SyncTag());
        syncList.add(new SyncPrice());
		syncList.add(new SyncDiary());
		syncList.add(new SyncMatingRecord());
		syncList.add(new SyncGoldLog());

	}

	// upload steps, run in order
	private static ArrayList<SyncObjects> upList = new ArrayList<SyncObjects>();
	static {

		// upNow walks this list by index in the same way, so insertion order is the order uploads
		// are sent.
		upList.add(new UpGold());
		upList.add(new UpDiary());
		upList.add(new UpBatch());
		upList.add(new UpBatchAdd());
		upList.add(new UpFeed());
		upList.add(new UpFeedFodder());
		upList.add(new UpFeedDrug());
		upList.add(new UpDeleteMatingRecord());
		upList.add(new UpMatingRecords());
        upList.add(new UpPrice());

	}

	private final static Object resSyncTablesBack = new Object() {
		@Response(thread = ResponseInvokThread.HTTP_THREAD, value = "sync")
		public void sync(JSONObject json) {
			// A null reply ends the whole download run as failed, and the remaining steps are not
			// sent.
			if (json == null) {
				synOver(false);
			} else {
				try {
					// The index advances only after the step's reply is applied. If resResponse
					// throws, the run ends with nowSync still at that step until syn resets it.
					syncList.get(nowSync).resResponse(json);
					nowSync++;
					syncNow();
				} catch (JSONException e) {
					synOver(false);
				}
			}
		}

		@Response(thread = ResponseInvokThread.HTTP_THREAD, value = "up")
		public void up(JSONObject json) {
			if (json == null) {
				upLoadOver(false);
			} else {
				try {
					// Same pattern as sync: apply the reply, advance, then send the next upload. A
					// JSONException ends the upload run.
					upList.get(nowUp).resResponse(json);
					nowUp++;
					upNow();
				} catch (JSONException e) {
					upLoadOver(false);
				}
			}
		}

		@Response("resNear")
		public void resNear(JSONObject json) {
			if (json == null) {
				synOver(false);
			} else {
				try {
					NearFarmDao dao = CFApplication.daoSession
							.getNearFarmDao();
					JSONArray farms = json.getJSONArray("farm");
					int len = farms.length();
					for (int i = 0; i < len; i++) {
						NearFarm nfarm = new NearFarm();
						JSONObject farm = farms.getJSONObject(i);
						EntityUtil.farmJsonToEntity(farm, nfarm);
						// Every farm gets the reply's top-level "upTime", which synNearFarm later
						// reads back as the start time of the next request.
						nfarm.setUpdateAt(new Date(json.getLong("upTime")));
						boolean delete = farm.optBoolean("deleted", false);
						if (delete) {
							dao.delete(nfarm);
						} else {
							dao.insertOrReplace(nfarm);
						}
					}
					// The run stays open, with isSyning still true, until the farm-info reply
					// arrives.
					synNearFarmInfo();
				} catch (JSONException e) {
					synOver(false);
					e.printStackTrace();
				}
			}
		}

		@Response("resNearInfo")
		public void resFarmInfo(JSONObject json) {
			if (json == null) {
				synOver(false);
			} else {
				try {
					NearFarmInfoDao dao = CFApplication.daoSession
							.getNearFarmInfoDao();
					JSONArray farms = json.getJSONArray("farmInfo");
					int len = farms.length();
					for (int i = 0; i < len; i++) {
						NearFarmInfo nfarmInfo = new NearFarmInfo();
						JSONObject farm = farms.getJSONObject(i);
						EntityUtil.farmInfoJsonToEntity(farm, nfarmInfo);
						nfarmInfo.setUpdateAt(new Date(json.getLong("upTime")));
						boolean delete = farm.optBoolean("deleted", false);
						if (delete) {
							dao.delete(nfarmInfo);
						} else {
							dao.insertOrReplace(nfarmInfo);
						}
					}
					// Only this reply ends a near-farm run with success.
					synOver(true);
				} catch (JSONException e) {
					synOver(false);
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Skips null steps by recursing. For example, if steps 0 and 1 return null, it advances to 2
	 * and sends step 2's request. Reaching size() (11 steps) ends the run with success.
	 */
	private static void syncNow() {
		if (nowSync >= syncList.size()) {
			synOver(true);
		} else {
			SyncObjects nowSyncing = syncList.get(nowSync);
			RequestVO vo = nowSyncing.getRequestVO();
			if (vo == null) {
				nowSync++;
				syncNow();
			} else {
				vo.request(CFApplication.self, "sync", resSyncTablesBack);
			}
		}
	}

	/**
	 * Same walk over upList. A null request skips the step, and passing the last step ends the
	 * upload run.
	 */
	private static void upNow() {
		if (nowUp >= upList.size()) {
			upLoadOver(true);
		} else {
			SyncObjects nowUping = upList.get(nowUp);
			RequestVO vo = nowUping.getRequestVO();
			if (vo == null) {
				nowUp++;
				upNow();
			} else {
				vo.request(CFApplication.self, "up", resSyncTablesBack);
			}
		}
	}

	/**
	 * Takes the latest non-null UpdateAt among this user's NearFarm rows as the request's start
	 * time, or 0 when there is none.
	 */
	private static void synNearFarm() {
		CFApplication.config.getUserID();
		QueryBuilder<NearFarm> queryBuilder = CFApplication.daoSession
				.getNearFarmDao().queryBuilder();
		NearFarm lastUp = queryBuilder
				.where(NearFarmDao.Properties.Uid.eq(CFApplication.config
						.getUserID()), NearFarmDao.Properties.UpdateAt
						.isNotNull()).orderDesc(NearFarmDao.Properties.UpdateAt)
				.limit(1).unique();
		long upTime = 0;
		if (lastUp != null) {
			upTime = lastUp.getUpdateAt().getTime();
		}
		GetNearFarms getNearFarms = new GetNearFarms(CFApplication.config
				.getUserID(), CFApplication.config.getFarmId(), upTime);
		getNearFarms.request(CFApplication.self, "resNear", resSyncTablesBack);
	}

	/**
	 * Unlike synNearFarm, the latest UpdateAt is taken over all NearFarmInfo rows, not filtered by
	 * user.
	 */
	private static void synNearFarmInfo() {
		CFApplication.config.getUserID();
		QueryBuilder<NearFarmInfo> queryBuilder = CFApplication.daoSession
				.getNearFarmInfoDao().queryBuilder();
		NearFarmInfo lastUp = queryBuilder
				.where(NearFarmInfoDao.Properties.UpdateAt.isNotNull())
				.orderDesc(NearFarmInfoDao.Properties.UpdateAt).limit(1)
				.unique();
		long upTime = 0;
		if (lastUp != null) {
			upTime = lastUp.getUpdateAt().getTime();
		}
		GetNearFarmInfos getFarms = new GetNearFarmInfos(CFApplication.config
				.getUserID(), CFApplication.config.getFarmId(), upTime);
		getFarms.request(CFApplication.self, "resNearInfo", resSyncTablesBack);
	}

	/**
	 * Returns false and leaves all state untouched while a run is active. The listener is stored
	 * before syncNow because, if every step returns null, syncNow finishes at once and synOver
	 * must find it.
	 */
	public static boolean syn(OnSynedListener lis) {
		if (isSyning) {
			return false;
		} else {
			isSyning = true;
			nowSync = 0;
			synListener = lis;
			syncNow();
			return true;
		}

	}

	/**
	 * Does nothing while a run is active, and returns nothing to report that.
	 */
	public static void synFarm(OnSynedListener lis) {
		if (!isSyning) {
			isSyning = true;
			synNearFarm();
			synListener = lis;
		}
	}

	/**
	 * isSyning is cleared before the post, so the listener itself may start a new run.
	 */
	private static void synOver(final boolean sucess) {
		final OnSynedListener lis = synListener;
		synListener = null;
		isSyning = false;
		if (lis != null) {
			// The listener is taken and cleared here, then called on the main thread, so it fires
			// at most once per run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					lis.onSyned(sucess);
				}
			});
		}
	}

	/**
	 * A call made while an upload is running is ignored. No listener is involved.
	 */
	public static void upLoad() {
		if (isUpLoading) {
			return;
		}
		isUpLoading = true;
		nowUp = 0;
		upNow();
	}

	private static void upLoadOver(boolean sucess) {
		isUpLoading = false;
	}

	/**
	 * getRequestVO returns this step's request, or null to skip it. resResponse applies the reply,
	 * and a thrown JSONException stops the chain.
	 */
	public static interface SyncObjects {
		public void resResponse(JSONObject json) throws JSONException;

		public RequestVO getRequestVO();
	}
}
