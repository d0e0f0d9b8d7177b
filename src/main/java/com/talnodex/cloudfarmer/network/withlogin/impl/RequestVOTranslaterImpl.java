/*
 * Turns request objects into HttpPost requests. A RequestVO becomes a JSON string body with the
 * current session added; a FileUploadVO becomes a multipart body with one file part plus project
 * and uid fields. Any other object type gives null.
 */
package com.talnodex.cloudfarmer.network.withlogin.impl;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talnodex.cloudfarmer.custom.request.FileUploadVO;
import com.talnodex.cloudfarmer.network.HttpRequest;
import com.talnodex.cloudfarmer.network.httpMethod.Entity.MultipartEntity;
import com.talnodex.cloudfarmer.network.httpMethod.Entity.StringEntity;
import com.talnodex.cloudfarmer.network.httpMethod.HttpPost;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.network.withlogin.RequestVOTranslater;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestVOTranslaterImpl implements RequestVOTranslater {
/**
 * Set and cleared from outside and read each time a RequestVO is built. While it is null,
 * JSONObject.put removes the key, so no session field is sent.
 */
private String session;
	
	public void setSession(String session){
		this.session = session;
	}

	public HttpRequest createRequest(@NonNull Object requestObject,
			Class<?> resultType) throws MalformedURLException {
		HttpRequest request = null;
		if(requestObject instanceof RequestVO){
			try{
				RequestVO re = (RequestVO) requestObject;
				request = new HttpPost(re.getUrl());
				JSONObject jsonObject = re.toJsonObject();
				// A null body from toJsonObject is replaced with an empty object so the session
				// can still be added.
				if(jsonObject == null)
					jsonObject = new JSONObject();

				Log.d("Network", "url="+re.getUrl()+"内容："+ jsonObject.toString());
				jsonObject.put("session", session);
				StringEntity entity = new StringEntity(jsonObject.toString());
				((HttpPost)request).setEntity(entity);
			} catch(JSONException e){
				e.printStackTrace();
				// A JSONException gives null rather than a partly built request.
				request = null;
			}
		}
		else if(requestObject instanceof FileUploadVO){
			FileUploadVO f = (FileUploadVO) requestObject;
			request = new HttpPost(f.getUrl());
			Log.d("Network", "url="+f.getUrl()+"内容：文件");
			MultipartEntity entity = new MultipartEntity();
			// In-memory bytes take priority; the file is used only when getData() returns null.
			if(f.getData() != null){
				entity.addPart(new MultipartEntity.FilePart(f.getFilekey(),f.getData(),f.getFilename()));
			}
			else {
				entity.addPart(new MultipartEntity.FilePart(f.getFilekey(), f.getFile()));
			}
			entity.addPart(new MultipartEntity.StringPart("project",f.getProject()));
			entity.addPart(new MultipartEntity.StringPart("uid", String.valueOf(f.getUid())));
			((HttpPost)request).setEntity(entity);
		}
		return request;
	}
	
	public void clearSession(){
		this.session = null;
	}

}
