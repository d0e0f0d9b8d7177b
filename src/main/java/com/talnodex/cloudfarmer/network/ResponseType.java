/*
 * Turns an HttpResponse into the object type the caller asks for: a File downloaded into app
 * storage, a String decoded with the response charset, the open InputStream, or the HttpResponse
 * itself. A null response, or a type not among these four, yields null. While downloading a File,
 * httpcontent.isStop() is checked between reads, so a stopped request deletes its partial file and
 * throws HttpStopError.
 */
package com.talnodex.cloudfarmer.network;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ResponseType implements ResponseHandler {

	public Object handleResponse(HttpContent httpcontent,HttpResponse response, Application app,Class<?> returnType) throws IllegalStateException, IOException, HttpStopError {
		Object object = null;
		if (response == null)
			return object;
		if (returnType == File.class) {
			InputStream is = response.getInputStream();
			File downloadFolder;
			// Uses the app's external Downloads folder when external storage is mounted; otherwise
			// it uses a "download" directory under internal files, creating it if missing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				downloadFolder = app.getExternalFilesDir(
						 Environment.DIRECTORY_DOWNLOADS);
			}else{
				downloadFolder =  new File(app.getFilesDir(), "download");
				if(!downloadFolder.isDirectory()){
					downloadFolder.mkdirs();
				}
			}
			
			// The empty .nomedia marker keeps media scanners from indexing downloaded files.
			File noMedia = new File(downloadFolder,".nomedia");
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}
			// The file is named after the request object's hashCode in decimal, e.g. hash 42 gives
			// "42", so objects with equal hashes write to the same file and an existing file is
			// overwritten.
			File file = new File(downloadFolder, httpcontent.getRequestObj().hashCode()+"");
			object = file;
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buff = new byte[10000];
			try {
				int len = is.read(buff);
				while (len != -1) {
					// The stop flag is only seen once per chunk of up to 10000 bytes.
					if(httpcontent.isStop()){
						is.close();
						fos.close();
						file.delete();
						throw new HttpStopError("http被终止");
					}
					fos.write(buff, 0, len);
					len = is.read(buff);
				}
			} catch (IOException e) {
				// A read or write failure removes the partial file before rethrowing; the finally
				// block still closes both streams.
				file.delete();
				throw e;
			} finally {
				is.close();
				fos.flush();
				fos.close();
			}
		} else if (returnType == String.class) {// 这是一个缺陷，可能会 内存溢出，具体根据具体
			InputStream is = response.getInputStream();
			String charset = response.getCharset();
			// Falls back to UTF-8 when the response names no charset.
			if (TextUtils.isEmpty(charset)) {
				charset = "utf-8";
			}
			InputStreamReader reader = new InputStreamReader(is, charset);
			// Pre-sizes the builder to the content length, but to at least 16, so a zero or
			// negative length gives 16.
			StringBuilder builder = new StringBuilder(Math.max(response.getContentLength(), 16));
			char[] buff = new char[1000];
			int len = reader.read(buff);
			while (len != -1) {
				builder.append(buff, 0, len);
				len = reader.read(buff);
			}
			reader.close();
			is.close();
			object = builder.toString();
		} else if(returnType == InputStream.class){//不能丢弃，需手动关闭流
			object = response.getInputStream();
		}else if(returnType == HttpResponse.class){//不能丢弃，需手动关闭流
			object = response;
		}
		return object;
	}

}
