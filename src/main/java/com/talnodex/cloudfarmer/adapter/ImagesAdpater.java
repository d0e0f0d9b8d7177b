/*
 * Feeds a grid of image thumbnails that ends with an "add" cell, capped at 30 images. getCount and
 * getItemViewType agree on the layout: positions below the data size are image cells (type 0), and
 * the one past the end is the add cell (type 1), which disappears when exactly 30 images are
 * present. Taps on delete and add are not handled here but forwarded to the AdapterOperation set
 * through setAdapterOperation. When none is set, these taps do nothing.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.ImageItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ImagesAdpater extends BaseAdapter {

    private List<ImageItemInfo> data;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private AdapterOperation adapterOperation;

    public ImagesAdpater(Context context, List<ImageItemInfo> data) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Thumbnails are cached in memory and on disk, follow EXIF orientation and are drawn with
        // corners rounded to radius 5.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    @Override
    public int getCount() {
        // A null list still yields one cell, the add button. Three images give 4 cells, with
        // positions 0 to 2 as images and 3 as the add cell, while 30 images give 30 cells and no
        // add cell.
        if (data == null) {
            return 1;
        }
        if (data.size() == 30) {
            return 30;
        } else {
            return data.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data == null) {
            return 1;
        }
        if (data.size() == 30) {
            return 0;
        }
        if (position < data.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Declaring two types makes the list hand back only a convertView of the same type, so the tag
     * cast below matches the holder stored when the view was inflated.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // This always returns null, so the position is the only handle on an image, as in
        // onItemDelete.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolderAdd viewHolderAdd = null;

        if (convertView == null) {
            if (type == 0) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_img_preview_2, null);
                viewHolder.iv = (ImageView)convertView.findViewById(R.id.iv);
                viewHolder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            }else {
                viewHolderAdd = new ViewHolderAdd();
                convertView = inflater.inflate(R.layout.layout_img_preview_add, null);
                viewHolderAdd.iv_add_img = (ImageView)convertView.findViewById(R.id.iv_add_img);
                convertView.setTag(viewHolderAdd);
            }
        } else {
            if (type == 0) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolderAdd = (ViewHolderAdd) convertView.getTag();
            }
        }


        if (type == 0) {
            final ImageItemInfo item = data.get(position);

            ImageLoader.getInstance().displayImage(item.getServerPath(), viewHolder.iv, options);

            if (item.isEnableDelete()) {
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
                // The listener captures this position, so the index passed to onItemDelete is the
                // row's position as of its last bind.
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterOperation != null) {
                            adapterOperation.onItemDelete(position);
                        }
                    }
                });
            }else {
                // A hidden delete button keeps any listener from an earlier bind, but while it is
                // GONE it cannot be tapped.
                viewHolder.iv_delete.setVisibility(View.GONE);
            }
        } else {
            viewHolderAdd.iv_add_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterOperation != null) {
                        adapterOperation.onAddImageClick();
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView iv;
        ImageView iv_delete;
    }

    private class ViewHolderAdd{
        ImageView iv_add_img;
    }

    public AdapterOperation getAdapterOperation() {
        return adapterOperation;
    }

    public void setAdapterOperation(AdapterOperation adapterOperation) {
        this.adapterOperation = adapterOperation;
    }

    /**
     * Callbacks for the host: onAddImageClick comes from the add cell, and onItemDelete gets the
     * position of the tapped image.
     */
    public interface AdapterOperation{
        void onAddImageClick();
        void onItemDelete(int position);
    }
}
