/*
 * Lists lottery results as three kinds of row: a title, a winner's details and a picture. Each
 * BingoData fixes its kind in its constructor, and that type picks both the layout inflated and
 * the fields bound. Because getViewTypeCount is 3, the list reuses views only among rows of the
 * same type. Pictures load through Universal Image Loader. handleMessage caches bitmaps keyed by
 * msg.arg1 and sets one only on an ImageView whose tag matches that key.
 */
package com.talnodex.cloudfarmer.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.utils.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BingoLotteryAdapter extends BaseAdapter implements Handler.Callback {

    /**
     * msg.what value that handleMessage treats as a loaded image, with obj holding a Bitmap and an
     * ImageView and arg1 the key.
     */
    public static final int MES_IMAGE = 1;
    /**
     * The type constants double as view-type indices, so they must stay within 0..2 to match
     * getViewTypeCount.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_BINGO_INFO = 1;
    public static final int TYPE_PICTURE = 2;
    private final ArrayList<BingoData> data;
    private Handler handler;
    /**
     * Bitmaps delivered by image messages, keyed by msg.arg1.
     */
    private SparseArray<Bitmap> map;

    public BingoLotteryAdapter(ArrayList<BingoData> array) {
        this.data = array;
        // The handler takes the Looper of the constructing thread, so messages reach handleMessage
        // on that thread.
        handler = new Handler(this);
        map = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BingoData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The type is read only when a new view is inflated; a reused view already matches,
            // because the list reuses views by type.
            int type = getItemViewType(position);

            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.item_bingolottery_first, parent, false);
                    // The title layout's root is itself the TextView.
                    viewHolder.text1 = (TextView) convertView;
                    break;
                case TYPE_BINGO_INFO:
                    convertView = inflater.inflate(R.layout.item_bingolottery_second, parent, false);
                    viewHolder.text1 = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.text2 = (TextView) convertView.findViewById(R.id.tv_phone);
                    viewHolder.text3 = (TextView) convertView.findViewById(R.id.tv_address);
                    break;
                case TYPE_PICTURE:
                    convertView = inflater.inflate(R.layout.item_bingolottery_third, parent, false);
                    viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

                    DisplayMetrics d = parent.getContext().getResources().getDisplayMetrics();
                    // Usable width is the screen width minus 48dp; e.g. 1080px at density 3 gives
                    // w = 936 and h = 936 * 262 / 624 = 393px.
                    float w = d.widthPixels - d.density * 48;
                    int h = (int) (w * 262 / 624);
                    // 按624:262的宽高比在代码里设置图片高度
                    viewHolder.image.getLayoutParams().height = h;
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BingoData bingoData = data.get(position);
        // Switching on the item's own type, the same value getItemViewType returns, keeps the
        // holder fields in step with the inflated layout.
        switch (bingoData.type) {
            case TYPE_TITLE:
                viewHolder.text1.setText(bingoData.bingoNum);
                break;
            case TYPE_BINGO_INFO:
                viewHolder.text1.setText(bingoData.name);
                viewHolder.text2.setText(bingoData.mobile);
                viewHolder.text3.setText(bingoData.address);
                break;
            case TYPE_PICTURE:
                DisplayImageOptions displayImageOptions = ImageOptions.setOptions();
                ImageLoader.getInstance().displayImage(bingoData.picUrl, viewHolder.image, displayImageOptions);
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private static class ViewHolder {
        int type;
        ImageView image;
        TextView text1, text2, text3;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MES_IMAGE:
                Object[] objs = (Object[]) msg.obj;
                Bitmap bitmap = (Bitmap) objs[0];
                ImageView img = (ImageView) objs[1];
                map.put(msg.arg1, bitmap);
                // The tag check keeps a bitmap off an ImageView that has since been reused for
                // another key; the tag must be an Integer equal to arg1.
                if(img.getTag().equals(msg.arg1)){
                    img.setImageBitmap(bitmap);
                }
                break;
        }
        // Returning true tells the Handler the message was handled.
        return true;
    }

    public static final class BingoData {

        private String bingoNum, name, mobile, address, picUrl;
        private int type;

        public BingoData(String bingoNum, int phase) {
            // Joins the prefix, the phase number and "名", e.g. ("X", 3) gives "X3名".
            this.bingoNum = bingoNum + phase + "名";
            this.type = TYPE_TITLE;
        }

        public BingoData(String picUrl) {
            this.picUrl = picUrl;
            this.type = TYPE_PICTURE;
        }

        public BingoData(String name, String mobile, String address) {
            this.name = name;
            // Only 11-character numbers are masked: characters 4 to 7 become asterisks, e.g.
            // "12345678901" becomes "1234****901"; mobile must not be null.
            if (mobile.length() == 11) {
                StringBuilder sb = new StringBuilder(mobile);
                sb.replace(4, 8, "****");
                mobile = sb.toString();
            }
            this.mobile = mobile;
            // A null or empty address is shown as "无".
            this.address = TextUtils.isEmpty(address) ? "无" : address;
            this.type = TYPE_BINGO_INFO;
        }
    }
}
