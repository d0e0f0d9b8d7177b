/*
 * Shows the user's activity photos in a horizontal strip, lets them add camera shots stamped with
 * time and location, and uploads the new ones. Photos fetched from the server get enableDelete
 * false, and local shots get true; that flag marks which items can be deleted and are still
 * waiting to upload. Uploading is a chain: positionToUpload walks the list, each file is sent on
 * its own, and its reply either moves on to the next local item or, at the last index, calls
 * submit to register all uploaded paths. Location updates run from onCreate to onDestroy and only
 * feed addressName for the watermark.
 */
package com.talnodex.cloudfarmer.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.ShowPictureActivity;
import com.talnodex.cloudfarmer.adapter.ImagesAdpater;
import com.talnodex.cloudfarmer.bean.ImageItemInfo;
import com.talnodex.cloudfarmer.custom.request.ActivityPigMomSubmitPic;
import com.talnodex.cloudfarmer.custom.request.FileUploadVO;
import com.talnodex.cloudfarmer.custom.request.GetPigMomPics;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.BitmapUtil;
import com.talnodex.cloudfarmer.utils.FileUtils;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.NetUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.view.HorizontalListView;
import com.norrero.imageutil.PhotoCompressUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 母猪活动：拍照并上传图片
 */
public class ActivityPigMom extends BaseActivity {

    private LinearLayout llBack;
    private AMapLocation mapLocation;
    private AMapLocationListener aMapLocationListener;
    private GeocodeSearch geocoderSearch;

    private HorizontalListView listView;
    private List<ImageItemInfo> data;
    private ImagesAdpater imagesAdpater;
    /**
     * Latest address from a network fix or reverse geocoding; it starts empty, so photos taken
     * before a fix carry only the timestamp.
     */
    private String addressName = "";

    /**
     * Folder and file name of the photo being taken. takePhoto sets them, addPicture reads them,
     * and the instance state saves them so they survive a recreation while the camera is open.
     */
    private String pic_path;
    private String pic_name;

    private TextView tv_detail;
    private TextView tv_upload;

    /**
     * Request code matched in onActivityResult.
     */
    private static final int PHOTO_TAKE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_mom);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("详情");

        listView = (HorizontalListView) findViewById(R.id.listView);
        data = new ArrayList<>();
        imagesAdpater = new ImagesAdpater(this, data);
        listView.setAdapter(imagesAdpater);
        imagesAdpater.setAdapterOperation(new ImagesAdpater.AdapterOperation() {
            @Override
            public void onAddImageClick() {
                takePhoto();
            }

            @Override
            public void onItemDelete(int position) {
                data.remove(position);
                updateListView();
                // After the removal, the upload button stays highlighted only while some
                // deletable, not yet submitted item remains.
                boolean canDelete = false;
                for (ImageItemInfo info : data) {
                    if (info.isEnableDelete()) {
                        canDelete = true;
                        break;
                    }
                }
                if (canDelete) {
                    tv_upload.setTextColor(Color.parseColor("#bf0700"));
                    tv_upload.setBackgroundResource(R.drawable.shape_corner_line_white_color);
                } else {
                    tv_upload.setTextColor(Color.parseColor("#ffffff"));
                    tv_upload.setBackgroundResource(R.drawable.shape_corner_line_grey_color);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ImageItemInfo item = data.get(position);
                    Intent intent = new Intent(ActivityPigMom.this, ShowPictureActivity.class);
                    // A local shot carries its file URI until it is uploaded; a fetched image
                    // carries its full URL.
                    intent.putExtra("path", item.getServerPath());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPigMom.this, ActivityPigMomDetail.class);
                startActivity(intent);
            }
        });

        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading needs at least one enableDelete item and a network; each check returns
                // before the progress dialog opens.
                boolean canUpload = false;
                for (ImageItemInfo info : data) {
                    if (info.isEnableDelete()) {
                        canUpload = true;
                        break;
                    }
                }
                if (!canUpload) {
                    ToastUtil.showToast(ActivityPigMom.this, "请添加图片");
                    return;
                }
                if (!NetUtils.isNetworkAvailable(ActivityPigMom.this)) {
                    ToastUtil.showToast(ActivityPigMom.this, getString(R.string.network_error));
                    return;
                }
                createProgress("提示:", "正在处理，请稍候...");
                // Each run starts scanning from index 0.
                positionToUpload = 0;
                loopUpload();
            }
        });

        activate();

        // Server images load asynchronously; their reply appends to data and refreshes the strip.
        getpictures();
    }

    /**
     * Index of the item being uploaded, shared by getNextToUpload, uploadImages and the reply
     * handler.
     */
    private int positionToUpload = 0;

    private void loopUpload() {
        getNextToUpload();
        uploadImages();
    }

    /**
     * Moves positionToUpload to the first enableDelete item at or after it; if there is none from
     * there on, the index is left unchanged.
     */
    private void getNextToUpload() {
        for (int i = positionToUpload; i < data.size(); i++) {
            if (data.get(i).isEnableDelete()) {
                positionToUpload = i;
                break;
            }
        }
    }

    /**
     * Compresses the file with PhotoCompressUtil, passing 640 and 90, and posts it under the
     * "uploadImages" tag, which routes the reply to the overload below.
     */
    private void uploadImages() {
        try {
            File file = new File(data.get(positionToUpload).getPath());
            FileUploadVO f = new FileUploadVO(CFApplication.config.getUserID());
            byte[] bitmapUploadBytes = PhotoCompressUtil.getBitmapUploadBytes(ActivityPigMom.this, Uri.fromFile(file), getContentResolver(), 640, 90);
            f.setFile("file", bitmapUploadBytes, file.getName());
            f.request(getApplication(), "uploadImages", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "uploadImages")
    public void uploadImages(JSONObject json) {
        try {
            // On a missing reply, a non-zero result or a missing path, the chain stops and the
            // user can press upload again. The chain moves on only after a reply with a path.
            if (json == null || !json.has("result") || json.getInt("result") != 0 || !json.has("path")) {
                dissmissProgress();
                ToastUtil.showToast(ActivityPigMom.this, "上传失败");
                return;
            }
            // Replaces the local file URI with the returned server path, which submit sends later.
            String uploaded = json.getString("path");
            data.get(positionToUpload).setServerPath(uploaded);
            // The chain ends when the item just uploaded is the last one in data. Example: fetched
            // images at 0 to 2 and shots at 3 and 4 upload 3, then 4, then submit.
            if (positionToUpload == data.size() - 1) {
                submit();
            } else {
                positionToUpload++;
                loopUpload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submit() {
        try {
            // Only enableDelete items are collected, so fetched images are not sent again.
            JSONArray uploadedFilePath = new JSONArray();
            for (ImageItemInfo info : data) {
                if (info.isEnableDelete()) {
                    uploadedFilePath.put(info.getServerPath());
                }
            }

            ActivityPigMomSubmitPic vo = new ActivityPigMomSubmitPic(CFApplication.config.getUserID(), uploadedFilePath);
            vo.request(getApplication(), "toSubmit", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "toSubmit")
    public void toSubmit(JSONObject json) {
        // The dialog opened on upload closes here whatever the reply.
        dissmissProgress();
        if (json != null) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    // On success each new item becomes like a fetched one: no longer deletable or
                    // pending, with its server path expanded by ImageUrl to a full URL.
                    for (ImageItemInfo info : data) {
                        if (info.isEnableDelete()) {
                            info.setEnableDelete(false);
                            info.setServerPath(ImageUrl.getImageUrl(info.getServerPath()));
                        }
                    }
                    ToastUtil.showToast(ActivityPigMom.this, "上传成功");
                    tv_upload.setTextColor(Color.parseColor("#ffffff"));
                    tv_upload.setBackgroundResource(R.drawable.shape_corner_line_grey_color);
                    updateListView();
                } else if (1 == result) {
                    String desc = json.getString("desc");
                    Toast.makeText(ActivityPigMom.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getpictures() {
        createProgress("提示:", "正在加载，请稍候...");
        GetPigMomPics vo = new GetPigMomPics(CFApplication.config.getUserID());
        vo.request(getApplication(), "togetpictures", this);
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "togetpictures")
    public void togetpictures(JSONObject json) {
        try {
            // A null reply throws here; the catch-all below still lets updateListView and
            // dissmissProgress run in every case.
            int result = json.getInt("result");
            if (result == 0 && json.has("data")) {
                JSONArray jData = json.getJSONArray("data");
                for (int i = 0; i < jData.length(); i++) {
                    // Each entry is parsed on its own, so one bad entry is skipped without
                    // dropping the rest.
                    try {
                        JSONObject item = jData.getJSONObject(i);
                        ImageItemInfo image = new ImageItemInfo();
                        // path and serverPath both get the full URL; enableDelete false keeps
                        // fetched images out of deletion and upload.
                        String path = ImageUrl.getImageUrl(item.getString("picUrl"));
                        image.setPath(path);
                        image.setServerPath(path);
                        image.setEnableDelete(false);
                        data.add(image);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (1 == result) {
                String desc = json.getString("desc");
                Toast.makeText(ActivityPigMom.this, desc, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateListView();
        dissmissProgress();
    }

    private void updateListView() {
        listView.setVisibility(View.VISIBLE);
        imagesAdpater.notifyDataSetChanged();
        // Below 30 items, the strip scrolls to (1 + size) times the first child's measured width:
        // 4 items of 200 px give 1000. With no child yet, getChildAt returns null and the
        // exception is only logged.
        if (data.size() < 30) {
            try {
                listView.scrollTo((1 + data.size()) * listView.getChildAt(0).getMeasuredWidth());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates registered in activate.
        deactivate();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void activate() {
        LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(true);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only rCode 0 with a non-null formatted address updates addressName; anything
                // else keeps the previous value.
                if (rCode == 0) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        addressName = result.getRegeocodeAddress().getFormatAddress();
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Updates that carry a non-zero error code are ignored.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                    mapLocation = aMapLocation;
                    // network locations carry an address; others need reverse geocoding
                    if (mapLocation.getProvider().equalsIgnoreCase("lbs")) {
                        addressName = mapLocation.getAddress();
                    } else {
                        LatLonPoint latLonPoint = new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude());
                        getAddress(latLonPoint);
                    }
                }
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Requests "lbs" updates with 5000 ms and 50 as the minimum time and distance, all handled
        // by aMapLocationListener.
        mLocationManagerProxy.requestLocationData("lbs", 5 * 1000, 50, aMapLocationListener);
    }

    public void deactivate() {
        // Null only if activate never ran.
        if (aMapLocationListener != null) {
            LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            mLocationManagerProxy.removeUpdates(aMapLocationListener);
        }
    }

    public void getAddress(LatLonPoint latLonPoint) {
        // Reverse geocodes within a 200 m radius, with coordinates typed as autonavi; the result
        // arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty values are not stored, so after a restore they come back as null; addPicture's
        // isEmpty check covers that.
        if (!TextUtils.isEmpty(pic_path)) {
            outState.putString("pic_path", pic_path);
        }
        if (!TextUtils.isEmpty(pic_name)) {
            outState.putString("pic_name", pic_name);
        }
        if (!TextUtils.isEmpty(addressName)) {
            outState.putString("addressName", addressName);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            pic_path = savedInstanceState.getString("pic_path");
            pic_name = savedInstanceState.getString("pic_name");

            addressName = savedInstanceState.getString("addressName");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void takePhoto() {
        pic_path = FileUtils.getAPPStorageDirectory(ActivityPigMom.this);
        // The name is the current time in milliseconds plus .jpg, so each shot gets a new file.
        pic_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to this file, and addPicture reads the file rather than the
        // result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pic_path, pic_name)));
        startActivityForResult(intent, PHOTO_TAKE);
    }

    private void addPicture() {
        try {
            File file = new File(pic_path, pic_name);
            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = BitmapUtil.getBitmapToMemory(ActivityPigMom.this, uri, 640, -1);

            // The watermark is the time to the minute with addressName appended directly, with no
            // separator.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String waterText = simpleDateFormat.format(new Date());
            if (!TextUtils.isEmpty(addressName)) {
                waterText += addressName;
            }
            bitmap = BitmapUtil.watermarkBitmap(bitmap, waterText);
            // The watermarked JPEG at quality 90 overwrites the camera's file, so the upload later
            // reads this version.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            bitmap.recycle();

            ImageItemInfo itemInfo = new ImageItemInfo();
            // enableDelete true marks the shot as deletable and pending upload.
            itemInfo.setEnableDelete(true);
            itemInfo.setPath(file.getAbsolutePath());
            // serverPath holds the local file URI until the upload reply replaces it, so the
            // preview opens the local file.
            itemInfo.setServerPath(uri.toString());
            itemInfo.setTime(System.currentTimeMillis());
            data.add(itemInfo);
            updateListView();

            tv_upload.setTextColor(Color.parseColor("#bf0700"));
            tv_upload.setBackgroundResource(R.drawable.shape_corner_line_white_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_TAKE:
                // -1 is Activity.RESULT_OK; a cancelled capture adds nothing.
                if (resultCode == -1) {
                    addPicture();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
