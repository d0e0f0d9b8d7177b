/*
 * Carries one file upload, either a File or an in-memory byte array with its own filename, plus
 * the user id, a fixed project string and a target URL that starts as
 * Constants.URL_IMAGE_UPLOAD_HEAD. Callers fill it with one of the setFile overloads and then call
 * request. request checks the URL and passes the whole object to the logged-in network client,
 * which reads the fields back through the getters.
 */
package com.talnodex.cloudfarmer.custom.request;

import android.app.Application;
import android.text.TextUtils;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.NetworkWithLogin;
import com.talnodex.cloudfarmer.network.withlogin.Networks;

import java.io.File;

public class FileUploadVO {
    private String filename;
    private String filekey;
    private File file;
    private byte[] data;

    private String url;
    private String project;
    private long uid;

    public FileUploadVO(long uid) {
        this.uid = uid;
        this.project = "zhufuda";
        setUrl(Constants.URL_IMAGE_UPLOAD_HEAD);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile(String filekey, File file) {
        this.file = file;
        this.filekey = filekey;
    }

    public void setFile(String filekey, byte[] data, String filename) {
        this.filekey = filekey;
        this.data = data;
        this.filename = filename;
    }

    public byte[] getData() {
        return data;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return this.url;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Throws a RuntimeException for a null or empty url before any network call. Otherwise the url
     * replaces the stored one, so a later call to the three-argument overload reuses it.
     */
    public void request(Application app, String reqKey, Object reqTag, String url) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url 为空");
        } else {
            setUrl(url);
        }
        NetworkWithLogin network = Networks.getNetworkWithLogin(app);
        network.request(this, reqKey, reqTag);
    }

    public void request(Application app, String reqKey, Object reqTag) {
        request(app, reqKey, reqTag, this.url);
    }

    public String getFilekey() {
        return filekey;
    }

    public String getProject() {
        return project;
    }

    public long getUid() {
        return uid;
    }
}
