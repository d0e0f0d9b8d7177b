/*
 * Shows the user's profile and lets the user change the name, the nickname or the head image. Name
 * and nickname edits go to ModifyInfoActivity, and its returned value is applied in
 * onActivityResult. A new head image goes through this chain: take or pick a photo, crop it to a
 * square in the external cache directory, compress and upload it, then send the returned path in a
 * "modifyInfo" request, and finally save the path locally and display it. The fields pic_name,
 * pic_path and pic_file name the image file across these activity results. pic_name and pic_path
 * are kept in the saved instance state. The static win_add carries an address set through
 * setAddress into onResume.
 */
package com.talnodex.cloudfarmer.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.WinAddressActivity;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.custom.model.UserInfoModifyVO;
import com.talnodex.cloudfarmer.custom.request.FileUploadVO;
import com.talnodex.cloudfarmer.data.UserService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soundcloud.android.crop.Crop;
import com.norrero.imageutil.PhotoCompressUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which step finished. Name and nickname edits share
     * requestCode_modify_info, and the returned modifyType tells them apart.
     */
    private static final int PHOTO_TAKE = 6;
    private static final int PHOTO_SELECT = 7;
    private static final int CROP_PHOTO = 8;
    private static final int requestCode_modify_info = 0;
    private LinearLayout llBack;
    private RelativeLayout rl_head;
    private RelativeLayout rl_name;
    private RelativeLayout rl_nickname;
    private RoundedImageView photos_iv;
    private TextView address_tv;
    private RelativeLayout winning_rl;
    private AlertDialog menuPictureDialog;
    /**
     * Timestamp file name of the current head-image capture or crop, set by takePhoto or
     * selectPhoto.
     */
    private String pic_name;
    /**
     * Cache directory path ending in "/", set by checkPath. String concatenation such as pic_path
     * + pic_name relies on that trailing slash.
     */
    private String pic_path;
    private File pic_file = null;
    /**
     * Server path from a successful upload reply. modifyUserInfo sends it, and the modifyInfo
     * reply stores and displays it.
     */
    private String headLink;

    private TextView name_tv;
    private TextView tv_nickname;
    private String name;
    private String nickname;

    private DisplayImageOptions displayImageOptions;

    /**
     * Static, so setAddress can set it without an instance. onResume reads it and onDestroy clears
     * it.
     */
    private static String win_add;

    private String address;// 中奖地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initTopBar();
        init();
        setOnclick();
    }

    public void initTopBar() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.info_name);
    }

    public void init() {
        winning_rl = (RelativeLayout) findViewById(R.id.winning_rl);
        name_tv = (TextView) findViewById(R.id.name_tv);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        TextView tele_tv = (TextView) findViewById(R.id.tele_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);

        Intent it = getIntent();
        name = it.getStringExtra("name");
        nickname = it.getStringExtra("nickname");
        String telPhone = it.getStringExtra("telPhone");
        address = it.getStringExtra("address");

        name_tv.setText(name);
        tv_nickname.setText(nickname);
        tele_tv.setText(telPhone);

        if (!TextUtils.isEmpty(address)) {
            // Line breaks are removed only for display; the address field keeps the raw text to
            // pass on to WinAddressActivity.
            address_tv.setText(address.replace("\n", ""));
        }

        photos_iv = (RoundedImageView) findViewById(R.id.photos_iv);

        // A failed or empty image URI shows the default head image, and images are decoded with
        // power-of-two downsampling.
        displayImageOptions = new DisplayImageOptions.Builder()
                // URI为空时显示的默认图片
                .showImageForEmptyUri(R.drawable.touxiang_small)
                        // 显示加载失败后的图片
                .showImageOnFail(R.drawable.touxiang_small).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // The head image comes from the locally stored user, not from the intent extras.
        User user = UserService.getInstance().getUser(CFApplication.config.getUserID());
        if (user != null && !TextUtils.isEmpty(user.getHeadLink())) {
            ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(user.getHeadLink()), photos_iv,
                    displayImageOptions);
        }

        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
    }

    public void setOnclick() {
        winning_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyInfoActivity.this, WinAddressActivity.class);
                it.putExtra("address", address);
                MyInfoActivity.this.startActivity(it);

            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengHelper.event(MyInfoActivity.this, "mine_event_click_head_activity");
                // The picture menu is built once and then reused. Its buttons hide it rather than
                // dismiss it so it can be shown again, and onDestroy dismisses it.
                if (menuPictureDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoActivity.this);
                    View view = LayoutInflater.from(MyInfoActivity.this).inflate(R.layout.layout_menu_picture, null);
                    Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
                    Button btn_selet_photo = (Button) view.findViewById(R.id.btn_selet_photo);
                    Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                    btn_take_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takePhoto();
                            menuPictureDialog.hide();
                        }
                    });
                    btn_selet_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPhoto();
                            menuPictureDialog.hide();
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuPictureDialog.hide();
                        }
                    });
                    builder.setView(view);
                    menuPictureDialog = builder.create();
                    menuPictureDialog.setCanceledOnTouchOutside(true);
                    menuPictureDialog.setCancelable(true);
                }
                menuPictureDialog.show();
            }
        });

        rl_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", 0);
                intent.putExtra("key", getString(R.string.name));
                intent.putExtra("value", name);
                // startActivityForResult brings the edited value back into onActivityResult under
                // requestCode_modify_info.
                startActivityForResult(intent, requestCode_modify_info);
            }
        });

        rl_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengHelper.event(MyInfoActivity.this, "mine_event_authentication_nickname_activity");
                Intent intent = new Intent(MyInfoActivity.this, ModifyInfoActivity.class);
                intent.putExtra("modifyType", 1);
                intent.putExtra("key", getString(R.string.nickname));
                intent.putExtra("value", nickname);
                startActivityForResult(intent, requestCode_modify_info);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are saved because the activity can be recreated while the camera or cropper
        // is in front. Without them, PHOTO_TAKE and the upload could not find the image file.
        if (!TextUtils.isEmpty(pic_name)) {
            outState.putString("pic_name", pic_name);
        }
        if (!TextUtils.isEmpty(pic_path)) {
            outState.putString("pic_path", pic_path);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // pic_file is not restored; checkPath rebuilds it from scratch whenever it is null.
        pic_name = savedInstanceState.getString("pic_name");
        pic_path = savedInstanceState.getString("pic_path");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // The file name is the current millisecond count plus ".jpg". pic_path has already been
        // set by checkPath in onResume, and the camera writes the full image to that file.
        pic_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pic_path, pic_name)));
        startActivityForResult(intent, PHOTO_TAKE);
    }

    /**
     * 选择照片
     */
    private void selectPhoto() {
        // The name is used only for the crop output. The picked image comes back as a content Uri
        // in the result data.
        pic_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_SELECT);
    }

    /**
     * 裁切照片
     */
    public void cropPhoto(Uri uri) {
        try {
            // Makes sure the directory exists before the cropper writes into it. After PHOTO_TAKE,
            // the crop writes its output to the same file it reads from.
            checkPath();

            // asSquare fixes the crop at 1:1, and the outcome returns under CROP_PHOTO.
            Crop.of(uri, Uri.fromFile(new File(pic_file, pic_name))).asSquare().start(MyInfoActivity.this, CROP_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestCode_modify_info:
                // Data is read only on RESULT_OK; a cancelled edit leaves the current name and
                // nickname as they are.
                if (resultCode == RESULT_OK) {
                    // 获取修改后的数据，更新显示
                    int modifyType = data.getIntExtra("modifyType", 0);
                    String value = data.getStringExtra("value");
                    if (modifyType == 0) {
                        name = value;
                        name_tv.setText(name);
                    } else {
                        nickname = value;
                        tv_nickname.setText(nickname);
                    }
                }
                break;
            case PHOTO_TAKE:
                try {
                    // Needed because pic_file can be null after the activity is recreated.
                    checkPath();

                    File temp = new File(pic_file, pic_name);
                    // The file exists only if the camera saved an image. When capture is
                    // cancelled, no file exists and nothing further happens.
                    if (temp.exists()) {
                        cropPhoto(Uri.fromFile(temp));
                        try {
                            // The photo is also added to the system gallery. A failure here is
                            // only logged, because cropping has already started.
                            MediaStore.Images.Media.insertImage(this.getContentResolver(), pic_path + pic_name,
                                    "menuPhoto", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PHOTO_SELECT:
                // When the picker is cancelled, data is null and the chain stops; resultCode is
                // not checked.
                if (data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The progress dialog stays open across the upload and the following
                    // modifyInfo request; it is closed in the modifyInfo reply, or in the upload
                    // reply unless that reply starts the modifyInfo request.
                    createProgress("提示:", "正在上传，请稍候...");
                    // The crop output is at pic_path/pic_name, which is the file uploadImages
                    // reads.
                    uploadImages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Without a file name there is nothing to upload, and the progress dialog opened before
        // this call stays up.
        if (!TextUtils.isEmpty(pic_name)) {
            File file = new File(pic_path, pic_name);

            FileUploadVO f = new FileUploadVO(CFApplication.config.getUserID());

            // The cropped file is compressed by PhotoCompressUtil with the arguments 200 and 100
            // before it is attached under the form field "file".
            byte[] bitmapUploadBytes = PhotoCompressUtil.getBitmapUploadBytes(this, Uri.fromFile(file), getContentResolver(), 200, 100);
            f.setFile("file", bitmapUploadBytes, file.getName());

            f.request(this.getApplication(), "uploadImages", this);
        }
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "uploadImages")
    public void uploadImages(JSONObject json) {
        if (json == null) {
            dissmissProgress();
            Toast.makeText(
                    MyInfoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Here result is compared as text, while the modifyInfo reply reads it as an int.
                // Result "0" passes the uploaded path on, "1" shows the server's "desc", and any
                // other value or a parse error shows the network error.
                String result = json.getString("result");
                if ("0".equals(result)) {
                    this.headLink = json.getString("path");
                    // On success the progress dialog stays open, because modifyUserInfo continues
                    // the chain.
                    modifyUserInfo();
                } else if ("1".equals(result)) {
                    dissmissProgress();
                    String desc = json.getString("desc");
                    Toast.makeText(MyInfoActivity.this, desc, Toast.LENGTH_SHORT).show();
                } else {
                    dissmissProgress();
                    Toast.makeText(
                            MyInfoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dissmissProgress();
                Toast.makeText(
                        MyInfoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改用户信息
     */
    private void modifyUserInfo() {
        UserInfoModifyVO modifyVO = new UserInfoModifyVO(CFApplication.config.getUserID());
        // Only headLink is set, so this request carries the new head image path and no name or
        // nickname.
        modifyVO.setHeadLink(this.headLink);
        modifyVO.request(this.getApplication(), "modifyInfo", this);
    }

    @Response(thread = ResponseInvokThread.UI_THREAD, value = "modifyInfo")
    public void modifyInfo(JSONObject json) {

        // Dismissing here ends the progress dialog that was opened before the upload.
        dissmissProgress();

        // A null reply closes the dialog without a message, unlike the upload reply.
        if (json != null) {
            try {
                int result = json.getInt("result");
                if (result == 0) {
                    // 更新本地的User
                    UserService.getInstance().saveHeadLink(CFApplication.config.getUserID(), this.headLink);
                    ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(headLink), photos_iv, displayImageOptions);
                } else if (1 == result) {
                    String desc = json.getString("desc");
                    Toast.makeText(MyInfoActivity.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is returned on every exit through back or the top-bar back button.
        setResult(RESULT_CANCELED);
        finish();
    }

    public static void setAddress(String address_win) {

        win_add = address_win;

    }

    @Override
    protected void onResume() {
        super.onResume();

        UMengHelper.pageOnResume(this, "MyInfoActivity");

        // If an address has been passed through setAddress, it is shown without line breaks, and
        // the raw text replaces address for the next WinAddressActivity launch.
        if (win_add != null) {
            win_add.replace("\n", "");
            address_tv.setText(win_add.replace("\n", ""));
            address = win_add;
        }

        // Running checkPath on each resume sets pic_path before takePhoto builds its output file
        // from it.
        checkPath();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "MyInfoActivity");
    }

    /**
     * 确保图片缓存目录已创建
     */
    private void checkPath() {
        // The path is rebuilt only when the File or the path is missing, giving "<external cache
        // dir>/zhufuda/". The directories are created if they are absent.
        if (pic_file == null || TextUtils.isEmpty(pic_path)) {
            pic_path = this.getExternalCacheDir() + "/zhufuda/";
            pic_file = new File(pic_path);
            if (!pic_file.exists()) {
                pic_file.mkdirs();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static value stops a later instance from showing an address set for this
        // one.
        win_add=null;
        if (menuPictureDialog != null) {
            menuPictureDialog.dismiss();
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }
}
