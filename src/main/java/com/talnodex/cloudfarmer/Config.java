package com.talnodex.cloudfarmer;

import android.app.Application;

import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.utils.SingleClassSaveUtil;

/**
 * Process-wide singleton. Each setter writes its field straight through SingleClassSaveUtil by
 * field name, so renaming a field without changing its string stops it from being saved or loaded.
 */
public class Config {

	// 用户ID
	private long uid;

	private long farmId;

	/**
	 * This field is public. Assigning it directly skips saving, but setSyned saves it.
	 */
	public boolean syned = false;

	// 养殖类型
	private int farmType;

	// 猪群类型
	private int pig_type;

	// farm 加载模块
	private int farmModule;

	// 购买猪苗收款方式
	private boolean canPay = false;

	// 购买猪苗收款方式==线上支付=>,支付方式名称
	private String canPayActTitle;

	private String adJson1;
	private String adJson2;
	private String adJson3;
	private String adJson4;
	private String adJson5;
	private String adJson7;

	/**
	 * Tag ids 1 to 5 and 7 each have their own field. The long is cast to int, so ids outside the
	 * int range wrap.
	 */
	public void saveAdByTagId(String json,long tagId){
		switch ((int) tagId) {
		case 1:
			adJson1=json;
			SingleClassSaveUtil.saveField(app, this, "adJson1");
			break;
		case 2:
			adJson2=json;
			SingleClassSaveUtil.saveField(app, this, "adJson2");
			break;
		case 3:
			adJson3=json;
			SingleClassSaveUtil.saveField(app, this, "adJson3");
			break;
		case 4:
			adJson4=json;
			SingleClassSaveUtil.saveField(app, this, "adJson4");
			break;
		case 5:
			adJson5=json;
			SingleClassSaveUtil.saveField(app, this, "adJson5");
			break;
		case 7:
			adJson7=json;
			SingleClassSaveUtil.saveField(app, this, "adJson7");
			break;
		default:
			adJson1=json;
			SingleClassSaveUtil.saveField(app, this, "adJson1");
			break;
		}
	}

	/**
	 * Any id without its own field, 6 included, reads adJson1.
	 */
	public String getAdJsonByTagId(long tagId){
		String adJson = null;
		switch ((int) tagId) {
			case 1:
				adJson=adJson1;
				break;
			case 2:
				adJson=adJson2;
				break;
			case 3:
				adJson=adJson3;
				break;
			case 4:
				adJson=adJson4;
				break;
			case 5:
				adJson=adJson5;
				break;
			case 7:
				adJson=adJson7;
				break;
			default:
				adJson=adJson1;
				break;
		}
		return adJson;
	}

	public long getUserType() {
		return userType;
	}

	public void setUserType(long user_type) {
		this.userType = user_type;
		SingleClassSaveUtil.saveField(app, this, "userType");
	}

	// 用户类型(数据字典)
	private long userType = 0;
	private boolean isSalesMan = false;

	private final Application app;

	private Config(Application app) {
		this.app = app;
	}

	private static Config instance;

	/**
	 * Synchronized so only one instance is loaded. A stored value of 0 counts as unset: farmType
	 * and pig_type then default to 1 and farmModule to 2, and these defaults are saved
	 * immediately.
	 */
	public static synchronized Config getInstance(Application app) {
		if (instance == null) {
			instance = (Config) SingleClassSaveUtil
					.getClassInstance(app, Config.class);
			if (instance.farmType == 0) {
				instance.setFarmType(1);
				instance.setPig_type(1);

			}
			if (instance.farmModule == 0) {
				instance.setFarmModule(2);
			}
		}
		return instance;
	}

	/*
	 * uid值保存在xml文件里，并读取缓存在内存中，
	 * 多进程读取时内存缓存不会同步，
	 * 需要最新的值就调用getUserIDMuitiProcess
	 */
	public void setUserID(Long userId) {
		// Unboxing a null userId throws NullPointerException.
		this.uid = userId;
		SingleClassSaveUtil.saveField(app, this, "uid");
	}

	public long getUserID() {
		return uid;
	}

	/**
	 * Rereads uid from storage, because another process may have changed it since this one cached
	 * it.
	 */
	public long getUserIDMuitiProcess() {
		SingleClassSaveUtil.updateField(app, this, "uid");
		return uid;
	}

	/**
	 * Needs CFApplication.daoSession to be set. The user counts as logged in only if uid is
	 * nonzero and a User row with that uid exists.
	 */
	public boolean isLogin() {
		long uid = getUserID();
		User user = CFApplication.daoSession
				.getUserDao()
				.queryBuilder()
				.where(UserDao.Properties.Uid
						.eq(uid)).unique();
		if (user != null && uid != 0) {
			return true;
		}
		return false;
	}

	public int getPig_type() {
		return pig_type;
	}

	public void setPig_type(int pig_type) {
		this.pig_type = pig_type;
		SingleClassSaveUtil.saveField(app, this, "pig_type");
	}

	public long getFarmId() {
		return farmId;
	}

	/**
	 * 设置FarmId
	 */
	public void setFarmId(long farmId) {
		this.farmId = farmId;
		SingleClassSaveUtil.saveField(app, this, "farmId");
	}

	public int getFarmType() {
		return farmType;
	}

	public void setFarmType(int farmType) {
		this.farmType = farmType;
		SingleClassSaveUtil.saveField(app, this, "farmType");
	}

	public boolean isSyned() {
		return syned;
	}

	public void setSyned(boolean syned) {
		this.syned = syned;
		SingleClassSaveUtil.saveField(app, this, "syned");
	}

	public int getFarmModule() {
		return farmModule;
	}

	public void setFarmModule(int farmModule) {
		this.farmModule = farmModule;
		SingleClassSaveUtil.saveField(app, this, "farmModule");
	}

	public boolean isCanPay() {
		return canPay;
	}

	public void setCanPay(boolean canPay) {
		this.canPay = canPay;
		SingleClassSaveUtil.saveField(app, this, "canPay");
	}

	public String getCanPayActTitle() {
		return canPayActTitle;
	}

	public void setCanPayActTitle(String canPayActTitle) {
		this.canPayActTitle = canPayActTitle;
		SingleClassSaveUtil.saveField(app, this, "canPayActTitle");
	}

	public boolean isSalesMan() {
		return isSalesMan;
	}

	public void setIsSalesMan(boolean isSalesMan) {
		this.isSalesMan = isSalesMan;
		SingleClassSaveUtil.saveField(app, this, "isSalesMan");
	}

}
