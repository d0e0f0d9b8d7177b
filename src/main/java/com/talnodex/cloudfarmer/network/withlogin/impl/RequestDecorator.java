/*
 * Before each request, makes sure a DES key is agreed with Constants.URL_SERVER. If no RSA public
 * key is held, it fetches and saves the server's key. It then generates a DES key, sends it
 * RSA-encrypted, and keeps it only when the server replies result 0. Next it adds a needSession
 * header and, for POST string bodies, a sign header. After each response it may open the login
 * screen and stores the token header after DES-decrypting it. Its fields are saved through
 * SingleClassSaveUtil.
 */
package com.talnodex.cloudfarmer.network.withlogin.impl;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.activity.LoginSMSActivity;
import com.talnodex.cloudfarmer.network.HttpHandler;
import com.talnodex.cloudfarmer.network.HttpRequest;
import com.talnodex.cloudfarmer.network.HttpRequestDecorations;
import com.talnodex.cloudfarmer.network.HttpResponse;
import com.talnodex.cloudfarmer.network.httpMethod.Entity.Entity;
import com.talnodex.cloudfarmer.network.httpMethod.Entity.StringEntity;
import com.talnodex.cloudfarmer.network.httpMethod.HttpPost;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.utils.DESSecurityUtilBase64;
import com.talnodex.cloudfarmer.utils.MD5Util;
import com.talnodex.cloudfarmer.utils.RSASecurityUtilBase64;
import com.talnodex.cloudfarmer.utils.SingleClassSaveUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDecorator implements HttpRequestDecorations {

	/**
	 * DES keys are stored per server URL; only the entry for Constants.URL_SERVER is ever read.
	 */
	private Map<String,String>des_key = new HashMap<String, String>();
	/**
	 * Held in decrypted form; getToken encrypts it again, and signing appends it to the body.
	 */
	private String token;
	
	private String public_RSA_key;
	
	private static RequestDecorator classInstance;	
	
	/**
	 * The instance comes from SingleClassSaveUtil, not from the private constructor here. Later
	 * calls return the cached instance.
	 */
	public static synchronized RequestDecorator getInstance(Application context){
		if(classInstance == null)
			classInstance = (RequestDecorator) SingleClassSaveUtil.getClassInstance(context, RequestDecorator.class);
		return classInstance;
	}
	
	private final Application context;
	
	private RequestDecorator(Application context){
		this.context = context;
	}
	
	@Override
	public boolean decorateHttpRequest(HttpHandler handler) throws IOException {
		// The exchange runs under this monitor, so one thread at a time performs it. Threads that
		// enter after a successful exchange find the key and skip it.
		synchronized(this) {

			String server = Constants.URL_SERVER;
			String des = des_key.get(server);
			if (des == null) {
				if (public_RSA_key == null) {

					URL url = new URL(server + "/security/getRSAPublicKey.do");

					HttpPost t = new HttpPost(url.toString());
					t.addHttpHeader("needSession", "true");
					// The 5 s connect and 10 s read timeouts apply only to the public-key fetch;
					// the upload below uses HttpPost's own settings.
					t.setConnectTimeout(5000);
					t.setReadTimeout(10000);
					HttpResponse res = t.request();
					//检查返回
					InputStream inputStream = res.getInputStream();

					String endcode = res.getCharset();
					if (TextUtils.isEmpty(endcode)) {
						endcode = "utf-8";
					}
					InputStreamReader reader = new InputStreamReader(inputStream,
							endcode);
					StringBuilder sb;
					// The builder is pre-sized with Content-Length only when that length is
					// positive.
					int length = res.getContentLength();
					if(length > 0)
						sb = new StringBuilder(length);
					else 
						sb = new StringBuilder();
					char[] buf = new char[1000];
					int read;
					try {
						while ((read = reader.read(buf)) != -1) {
							sb.append(buf, 0, read);
						}
					} finally {
						reader.close();
						inputStream.close();
					}
					try {
						JSONObject json = new JSONObject(sb.toString());
						// A body that is not JSON, or has no data field, leaves public_RSA_key
						// unchanged and not saved.
						public_RSA_key = json.getString("data");
						SingleClassSaveUtil.saveField(context, this, "public_RSA_key");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// 返回有KEY，接著傳DES
				HttpPost t = new HttpPost(server + "/security/uploadSecretKey.do");
				t.addHttpHeader("needSession", "true");
				JSONObject jsonObject = new JSONObject();

				// Exceptions in key generation or encryption are only printed, and the upload is
				// still sent with whatever fields were put.
				String des_cantext = null;
				try {
					des_cantext = DESSecurityUtilBase64.generateKey();
					jsonObject.put("desSecretKey", RSASecurityUtilBase64.encrypt(des_cantext, public_RSA_key));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String jsonStr = jsonObject.toString();
				StringEntity entity = new StringEntity(jsonStr);
				t.setEntity(entity);
				HttpResponse res = t.request();
				// 檢查結果
				InputStream inputStream = res.getInputStream();

				// The upload reply is decoded as UTF-8 regardless of the response charset.
				String endcode = "utf-8";
				InputStreamReader reader = new InputStreamReader(inputStream,
						endcode);
				StringBuilder sb;
				int length = res.getContentLength();
				if(length > 0)
					sb = new StringBuilder(length);
				else 
					sb = new StringBuilder();
				char[] buf = new char[1000];
				int read;
				try {
					while ((read = reader.read(buf)) != -1) {
						sb.append(buf, 0, read);
					}
				} finally {
					reader.close();
					inputStream.close();
				}
				try {
					JSONObject json = new JSONObject(sb.toString());
					int result = json.optInt("result",-1);
					// Only result 0 stores the key, and notifyAll wakes threads waiting in
					// encodeString or decodeString. Any other result leaves no key, so the next
					// request repeats the exchange.
					if(result == 0){
						des_key.put(server, des_cantext);
						SingleClassSaveUtil.saveField(context, this, "des_key");
						this.notifyAll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// This part runs outside the monitor on every request, whether or not an exchange
		// happened.
		HttpRequest request = handler.getRequest();
		request.addHttpHeader("needSession", "true");
		if(request instanceof HttpPost){
			HttpPost post = (HttpPost) request;
			Entity ent = post.getEntity();
			if(ent instanceof StringEntity){
				StringEntity stringEntity = (StringEntity) ent;
				String content = stringEntity.getContent();
				// Example: with body {"a":1} and token abc, the header is the MD5 of {"a":1}abc. A
				// null token is appended as the text "null".
				String sign = MD5Util.getMD5StringU8(content+token);
				request.addHttpHeader("sign", sign);
			}
		}
		return false;
	}

	@Override
	public synchronized boolean decorateHttpResponse(HttpHandler handler, Object resultObject)
			throws IOException {
		if(resultObject instanceof JSONObject){
			JSONObject josnJsonObject = (JSONObject) resultObject;
			int result = josnJsonObject.optInt("result",-1);
			
			boolean jump = false;
			// Code -13 drops both keys in memory so the next request does a full exchange again;
			// -12 only leads to the login screen.
			if(result == -13){
				des_key.clear();
				public_RSA_key = null;
				jump = true;
			}
			else if(result == -12){
				jump = true;
			}
			
			if(jump) {
				boolean need = true;
				// Login opens unless the request is a RequestVO whose isNeedJumpLogin is false;
				// any other request object always jumps.
				if(handler.getRequestObj() instanceof RequestVO){
					RequestVO v = (RequestVO) handler.getRequestObj();
					need = v.isNeedJumpLogin();
				}
				if(need)
					goToLogin();
			}
			
		}
		
		// Decrypting the token may block in decodeString until a key exists. It is then saved in
		// decrypted form.
		String tk = handler.getResponse().getResHeader("token");
		if(tk != null){
			token = decodeString(tk);
			SingleClassSaveUtil.saveField(context, this, "token");
		}
		return false;
	}

	private void goToLogin(){
		Intent intent = new Intent ();
		intent.setClass(context, LoginSMSActivity.class);
		// NEW_TASK is needed because the context is an Application, not an Activity. CLEAR_TOP
		// removes activities above an existing login screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public synchronized String encodeString(String str){
		String encrypted = null;
		String des = des_key.get(Constants.URL_SERVER);
		// Waits in 1 s steps, releasing the monitor, until a key for the current server exists; a
		// successful exchange's notifyAll ends the wait early. Interrupts are printed and the wait
		// goes on, and an encryption failure returns null.
		while(des == null){
			try {
				this.wait(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			des = des_key.get(Constants.URL_SERVER);
		}
		try {
			encrypted = DESSecurityUtilBase64.encrypt(str, des);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
	
	/**
	 * Uses the same wait loop as encodeString. Callers must hold this monitor, as the synchronized
	 * decorateHttpResponse does, or wait throws.
	 */
	private String decodeString(String encode){
		String decrypted = null;
		String des = des_key.get(Constants.URL_SERVER);
		while(des == null){
			try {
				this.wait(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			des = des_key.get(Constants.URL_SERVER);
		}
		try {
			decrypted = DESSecurityUtilBase64.decrypt(encode, des);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	public String getToken() {
		// Returns null when there is no token. Otherwise it returns the token encrypted with the
		// current DES key, blocking until one exists.
		if(des_key == null || token == null)
			return null;
		else
			return encodeString(token);
	}
	
	/**
	 * Clearing both keys forces a full RSA and DES exchange on the next request; the token is
	 * kept.
	 */
	public synchronized void clearDESRSA(){
		des_key.clear();
		public_RSA_key = null;
		SingleClassSaveUtil.saveField(context, this, "des_key");
		SingleClassSaveUtil.saveField(context, this, "public_RSA_key");
	}
}
