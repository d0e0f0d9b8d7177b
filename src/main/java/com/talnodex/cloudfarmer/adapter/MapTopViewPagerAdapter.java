/*
 * Supplies pages of promotions to a ViewPager. A promotion with art type 1 gets an image-and-text
 * layout, and any other type gets a plain centre-cropped image. Clicking a page logs an event and
 * opens the ad web view, using the external URL when the promotion type is 2 and the regular URL
 * otherwise, along with a JSON share payload.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.CountPigAdWebViewActivity;
import com.talnodex.cloudfarmer.custom.model.Promotion;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class MapTopViewPagerAdapter extends PagerAdapter {


    private List<Promotion> data;

    public MapTopViewPagerAdapter(List<Promotion> data) {
        this.data = data;
    }

    /**
     * Replaces the list and notifies the pager so the page count is read again.
     */
    public void setData(List<Promotion> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Promotion promotion = data.get(position);
        View view;
        // Art type 1 inflates the text layout with image, title and description; every other value
        // shows the image alone.
        if (promotion.getArtType() == 1) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vp_top_texts, null);
            ImageView img = (ImageView) view.findViewById(R.id.imv_vp_top_img);
            ImageLoader.getInstance().displayImage(promotion.getImg(), img);
            TextView title = (TextView) view.findViewById(R.id.tv_vp_top_title);
            TextView content = (TextView) view.findViewById(R.id.tv_vp_top_content);
            title.setText(promotion.getTitle());
            content.setText(promotion.getArtDesc());
        } else {
            ImageView imageView = new ImageView(container.getContext());
            view = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(promotion.getImg(), imageView);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengHelper.event(container.getContext(), "numberpig_event_click_top_picture_activity");

                Intent intent = new Intent();
                intent.setClass(container.getContext(), CountPigAdWebViewActivity.class);

                String urlNet;
                // Type 2 uses the external link; every other type uses the regular URL.
                if (promotion.getPromotionType() == 2) {//外链地址
                    urlNet = promotion.getNetUrl();
                } else {
                    urlNet = promotion.getUrl();
                }
                intent.putExtra("url", urlNet);
                intent.putExtra("title", "详情");

                intent.putExtra("countId", promotion.getId());

                // The share payload carries the title, the description (or an empty string when it
                // is null), a share-server link wrapping the encoded page title and target URL,
                // and the image.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", promotion.getTitle());

                    jsonObject.put("summary", promotion.getArtDesc() == null ? "" : promotion.getArtDesc());

                    String url = Constants.URL_SERVER_SHARE_ONLINE + String.format(Constants.URL_SHARE_URL, URLEncoder.encode("详情", "utf-8"), URLEncoder.encode(urlNet, "utf-8"));
                    jsonObject.put("targetUrl", url);
                    jsonObject.put("imgUrl", promotion.getImg());

                    intent.putExtra("shareData", jsonObject.toString());
                    intent.putExtra("share", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                container.getContext().startActivity(intent);
            }
        });
        // The page view itself serves as the key object, which is why isViewFromObject compares by
        // identity and destroyItem removes the object as a view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
