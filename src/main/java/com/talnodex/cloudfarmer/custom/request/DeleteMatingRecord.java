/*
 * Builds the request that deletes mating records. toJsonObject turns the given PigMating list into
 * a pigMateList array of objects, each holding only the record's id as localId, alongside the user
 * id.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除配种记录
 * 
 */
public class DeleteMatingRecord extends RequestVO {
	private List<PigMating> list;
	private long  uid;
	
	public DeleteMatingRecord(List<PigMating> list, long  uid){
		this.list = list;
		this.uid  = uid;
		this.setUrl(Constants.URL_SERVER + Constants.URL_DELETE_MATINGRECORD);
	}
	@Override
	public JSONObject toJsonObject() {
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			JSONArray ids = new JSONArray();
			data.put("pigMateList", ids);
			
			// The list must be non-null, since only JSONException is caught here. An empty list
			// sends an empty array, and a duplicate record is sent once per occurrence.
			for(PigMating c : list){
				
				JSONObject object = new JSONObject();
				object.put("localId", c.getId());
				ids.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
