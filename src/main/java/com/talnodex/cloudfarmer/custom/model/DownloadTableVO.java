/*
 * Asks the server for the contents of named data tables for one user. The table name constants
 * give the accepted names. Callers add names with addTable, and toJsonObject sends the user id
 * together with the list of names as a JSON array.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载服务器数据
 */
public class DownloadTableVO extends RequestVO {
	public static final String TABLE_NAME_MY_SALES = "daily";	// 我的销售数据
	public static final String TABLE_NAME_DIARY = "diary";	// 工作日记（检测/天 数据）
	public static final String TABLE_NAME_USER = "user";	// 用户表
	public static final String TABLE_NAME_WEEKLY_REPORT = "weeklyReport";	// 周报
	public static final String TABLE_NAME_USERINFO = "userInfo";	// 个人页面数据
	public static final String TABLE_NAME_MY_NUMBER = "dailyCapacity";	// 我的工作量
	
	private long uid;
	private ArrayList<String> tableNames;

	public DownloadTableVO(long uid) {
		this.uid = uid;
		//设置网络地址
		setUrl(Constants.URL_SERVER + Constants.URL_DOWNLOAD_QUERYTABLE);
	}

	/**
	 * Creates the list on the first call; names are kept in call order, and duplicates are not
	 * removed.
	 */
	public void addTable(String tableName) {
		if (tableNames == null) {
			tableNames = new ArrayList<String>();
		}
		tableNames.add(tableName);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			// 用户id
			json.put("uid", uid);
			
			// "tables" is always sent, even as an empty array when addTable was never called. For
			// example, adding "diary" then "user" gives ["diary","user"].
			JSONArray jarray = new JSONArray();
			if (tableNames != null) {
				for (int i = 0, len = tableNames.size(); i < len; i++) {
					String tableName = tableNames.get(i);
					jarray.put(tableName);
				}
			}
			json.put("tables", jarray);
		} catch (JSONException e) {
			// Unlike most sibling requests, a failure still returns the object rather than null,
			// carrying whatever keys were put before the error.
			e.printStackTrace();
		}
		return json;
	}
}
