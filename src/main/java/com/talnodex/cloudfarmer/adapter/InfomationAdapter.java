/*
 * Backs an information list whose position 0 is an image carousel, position 1 is an optional extra
 * view set through setShowInSecond, and the remaining positions are one row per Information in the
 * main list. getCount, getItemViewType, getItemId and the row index in getView all shift by one
 * more when that extra view is present, so they must agree on it. The carousel's page images and
 * dot indicators are rebuilt from the carousel list on every bind. Rows show the title, a short
 * content snippet that appears only when the title fits, and the date with a read count. Clicks on
 * carousel images and rows both go to startDetailActivity, which chooses between a web view screen
 * and a native detail screen.
 */
package com.talnodex.cloudfarmer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.DetailActivity;
import com.talnodex.cloudfarmer.activity.InforDetailWebViewActivity;
import com.talnodex.cloudfarmer.bean.Information;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.fragment.InfomationFragment;
import com.talnodex.cloudfarmer.utils.ImageOptions;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.TimeConver;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.utils.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfomationAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Information> mlist;
    private List<Information> mVpList;
    /**
     * Rebuilt from scratch on every carousel bind, holding one page image and one dot per carousel
     * item in the same order.
     */
    private ArrayList<ImageView> mNewsImages;
    private ArrayList<ImageView> mDotsImages;
    private List<View> dots;


    private int currentItem = 0;
    private float density;
    /**
     * When non-null, this view occupies position 1 and pushes every article row down by one more
     * position.
     */
    private View showInSecond;
    /**
     * Only used when a carousel image whose title ends with the column suffix is clicked, so it
     * must be set before such a click.
     */
    private InfomationFragment fragment;
    private int oldPosition = 0;
    private Drawable dot_focous;
    private Drawable dot_normal;

    private DisplayImageOptions options;

    // 写常量
    final int TYPE_VIEWPAGER = 0;
    final int TYPE_LISTVIERW = 1;

    /**
     * The two dot drawables are resolved once here and shared by every carousel bind; API 21 and
     * later use Context.getDrawable, older versions use the Resources lookup.
     */
    public InfomationAdapter(Context context, List<Information> list, List<Information> vpList,float density) {
        mcontext = context;
        this.mlist = list;
        this.mVpList = vpList;
        this.density=density;
        options = ImageOptions.setOptions();
        if (Build.VERSION.SDK_INT >= 21) {
            dot_focous =	context.getDrawable(R.drawable.point_red);
            dot_normal = context.getDrawable(R.drawable.point_white);
        }else{
            dot_focous = context.getResources().getDrawable(R.drawable.point_red);
            dot_normal = context.getResources().getDrawable(R.drawable.point_white);
        }
    }

    public void setInfomationFragment(InfomationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // One slot for the carousel, one more for the extra view, plus one per article; for
        // example, 10 articles with the extra view set give 12.
        int className = 1;
        if (showInSecond != null) {
            className = 2;
        }
        if (mlist != null) {
            return className = className + mlist.size();
        } else {
            return className;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Position 0 and position 1 both map to id 0, and later positions map to position minus
        // one; position 5 gives 4.
        return position == 0 ? 0 : position - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the carousel, position 1 is the extra view only when one is set,
        // and every other position is an article row.
        if (position == 0) {
            return TYPE_VIEWPAGER;
        } else {
            if ((position == 1)) {
                if (showInSecond != null) {
                    return -1;
                }
            }
        }
        return TYPE_LISTVIERW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_VIEWPAGER) {
            // viewpager
            final ChildHolderViewPager childHolder;
            if (convertView == null) {
                childHolder = new ChildHolderViewPager();
                // The pager height follows the screen width: at 1080 px wide, integer division
                // gives 337 px for the 5:16 layout and 607 px for the 9:16 layout.
                if (showInSecond != null) {
                    convertView = View.inflate(mcontext, R.layout.viewpager_market, null);
                    childHolder.vp = (ViewPager) convertView.findViewById(R.id.vp);
                    ViewGroup.LayoutParams para = childHolder.vp.getLayoutParams();
                    para.height = (mcontext.getResources().getDisplayMetrics().widthPixels) * 5 / 16;
                } else {
                    convertView = View.inflate(mcontext, R.layout.viewpager, null);
                    childHolder.vp = (ViewPager) convertView.findViewById(R.id.vp);
                    ViewGroup.LayoutParams para = childHolder.vp.getLayoutParams();
                    para.height = (mcontext.getResources().getDisplayMetrics().widthPixels) * 9 / 16;
                }

                childHolder.ll_dots = (LinearLayout) convertView.findViewById(R.id.ll_dots);
                childHolder.vp_title = (TextView) convertView.findViewById(R.id.vp_title);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolderViewPager) convertView.getTag();
            }

            // condition
            if (mVpList.size() == 0) {
            } else {
				// Because mVpList.get(position) is called with position 0 in this branch, the
				// title shown first is the first carousel item's title.
				DisplayImageOptions options = ImageOptions.setOptions();
				final String title = mVpList.get(position).getTitle();
				if (childHolder.vp_title != null) {
					childHolder.vp_title.setText(title);
				}
				mNewsImages = new ArrayList<ImageView>();
				mDotsImages = new ArrayList<ImageView>();
				// Clearing the dot container matters because a recycled carousel view would
				// otherwise keep the previous bind's dots and add new ones after them.
				childHolder.ll_dots.removeAllViews();

				for (int i = 0; i < mVpList.size(); i++) {
					final String title1 = mVpList.get(i).getTitle();
					ImageView iv = new ImageView(mcontext);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(mVpList.get(i).getLogoLink(), iv, options);
					mNewsImages.add(iv);
					// 小点
					ImageView dot = new ImageView(mcontext);
					dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
					dot.setPadding(0, 0, (int) (5 * density), 0);
					// Only the first dot starts focused, matching the first page the newly set
					// pager adapter shows.
					if (i == 0) {
						dot.setImageDrawable(dot_focous);
					} else {
						dot.setImageDrawable(dot_normal);
					}
					mDotsImages.add(dot);
					childHolder.ll_dots.addView(dot);
					final Information ifm = mVpList.get(i);
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A title ending with this suffix switches the fragment to tag 5
							// instead of opening a detail screen.
							if (title1 != null && title1.endsWith("@专栏")) {
								fragment.moveToTag(5L);
							} else {
								UMengHelper.event(mcontext, "info_loop_img_event_click_" + ifm.getTagId());
								startDetailActivity(ifm);
							}
						}
					});
				}
				childHolder.vp.setAdapter(new VpAdapter(mNewsImages));
				childHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (childHolder.vp_title != null) {
							// Updates the title and recolours the dots by index, which relies on
							// the dot children having been added in the same order as mVpList.
							childHolder.vp_title.setText(mVpList.get(position).getTitle());
						}
						for (int i = 0; i < mVpList.size(); i++) {
							if (i == position) {
								ImageView currDot = (ImageView) childHolder.ll_dots.getChildAt(i);
								currDot.setImageDrawable(dot_focous);
							} else {
								ImageView currDot = (ImageView) childHolder.ll_dots.getChildAt(i);
								currDot.setImageDrawable(dot_normal);
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		} else if (type == -1) {
			// Returns the stored extra view itself and ignores any recycled view.
			convertView = showInSecond;
		} else {
			// listview
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = View.inflate(mcontext, R.layout.item_infomation, null);
				// initialization
				childHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				childHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				childHolder.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
				childHolder.lv_ll = (LinearLayout) convertView.findViewById(R.id.lv_ll);
				childHolder.time_item_tv = (TextView) convertView.findViewById(R.id.time_item_tv);

				// The row is measured once at creation against the screen width, so that title_tv
				// has a measured width for the fit check below.
				int screenWidth = mcontext.getResources().getDisplayMetrics().widthPixels;
				int width = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
				int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				convertView.measure(width, height);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
            // With the extra view set, articles start at position 2, so position 2 maps to mlist
            // index 0; without it, position 1 maps to index 0.
            final Information ifm = mlist.get(position - (showInSecond == null ? 1 : 2));
            childHolder.title_tv.setText(ifm.getTitle());
            // titleTv过长自动换行
            int titleTvW = childHolder.title_tv.getMeasuredWidth();
            TextPaint tp = childHolder.title_tv.getPaint();
            // If the title's single-line width exceeds the measured width, the snippet stays
            // empty; the content is cleared first because the row may be recycled.
            float tvWidth = StaticLayout.getDesiredWidth(ifm.getTitle(), tp);
            childHolder.content_tv.setText(null);
            if (!(tvWidth > titleTvW)) {
                // contentTv 类似自动换行
                String content = ifm.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // The snippet is the text before the first "。", with full-width spaces removed
                    // and the result trimmed. A 25-character sentence becomes its first 18
                    // characters plus "...", while a 10-character one gets "。" put back.
                    String[] con = content.split("。");
                    if (con.length > 0) {
                        String content_item = con[0];
                        content_item=content_item.replaceAll("　","");
                        content_item=content_item.trim();
                        String content_sub;
                        if (content_item.length() > 18) {
                            content_sub = content_item.substring(0, 18) + "...";
                        } else if (content_item.length() <= 0) {
                            content_sub = "";
                        } else {
                            content_sub = content_item + "。";
                        }

                        childHolder.content_tv.setText(content_sub);
                    }
                }
            }

            Date ifmtime = ifm.getDate();
            Integer skillCount=ifm.getSkillCount();
            String str="";
            // The time text is cleared first for recycled rows. When a read count exists, it
            // replaces the text with the date (or an empty string if there is no date), padding
            // spaces, and the count.
            childHolder.time_item_tv.setText(null);
            if (ifmtime != null) {
                 str=TimeConver.ConverToString(ifmtime);
                childHolder.time_item_tv.setText(str);
            }
            if(skillCount!=null){
                childHolder.time_item_tv.setText(str+"     "+skillCount+"阅读");
            }
            ImageLoader.getInstance().displayImage(ifm.getLogoLink(), childHolder.img_iv, options);
            // Article rows open the detail screen with notAd set to true.
            childHolder.lv_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengHelper.event(mcontext, "info_article_item_event_click_" + ifm.getTagId());
                    startDetailActivity(ifm, true);
                }
            });
            }
        return convertView;
    }

    /**
     * Used by the carousel, so carousel items are opened with notAd false.
     */
    private void startDetailActivity(Information ifm) {
        startDetailActivity(ifm, false);
    }

    /**
     * Category 2 goes to the web view screen: notAd false loads the item's own link directly,
     * while notAd true loads a server page carrying the encoded link, title, ids, nickname and
     * head image. Any other category goes to DetailActivity with the serialized item. mcontext
     * must be an Activity for the cast.
     */
    private void startDetailActivity(Information ifm, boolean notAd) {
        Activity activity = (Activity) mcontext;
        Intent intent = null;
        //跳转到WebView
        if (ifm.getCategroy() != null && ifm.getCategroy() == 2) {
            intent = new Intent(mcontext, InforDetailWebViewActivity.class);
            //加载WebView地址
            StringBuilder urlBuilder = new StringBuilder();
            if (!notAd) {
                urlBuilder.append(ifm.getInformationLink());
            } else {
                urlBuilder.append(Constants.URL_SERVER);
                urlBuilder.append(Constants.URL_INFORMATION_WEB);
                urlBuilder.append("?href=");
                urlBuilder.append(android.net.Uri.encode(ifm.getInformationLink()));
                urlBuilder.append("&title=");
                // UTF-8 is a charset every Java platform supports, so the catch does not fire in
                // practice; if it did, the URL would end at the step that failed.
                try {
                    urlBuilder.append(URLEncoder.encode(ifm.getTitle(), "utf-8"));
                    urlBuilder.append("&informationId=");
                    urlBuilder.append(ifm.getInformationId());
                    urlBuilder.append("&uid=");
                    urlBuilder.append(CFApplication.config.getUserID());
                    urlBuilder.append("&channelSource=1");
                    urlBuilder.append("&nickName=");

                    // Looks up the stored user for the configured id; the head link falls back to
                    // an empty string when no user is found.
                    User us = CFApplication.daoSession.getUserDao().queryBuilder().where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build().unique();

                    urlBuilder.append(URLEncoder.encode(UserUtil.getUserNickname(us), "utf-8"));
                    urlBuilder.append("&headLink=");
                    urlBuilder.append(us != null ? ImageUrl.getImageUrl(us.getHeadLink()) : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("url", urlBuilder.toString());
            intent.putExtra("infor", ifm);
            intent.putExtra("notAd", notAd);
            intent.putExtra("share", true);
            intent.putExtra("title", "详情");
            intent.putExtra("pageName", "行情-资讯详情页");
        } else {
            intent = new Intent(mcontext, DetailActivity.class);
            Bundle bundle = new Bundle();
        bundle.putSerializable("ifm", ifm);
        intent.putExtra("notAd", notAd);
        intent.putExtras(bundle);
        }
        // Raises the item's read count in memory, so the row shows one more read the next time it
        // is bound.
        if (ifm.getSkillCount() != null) {
            ifm.setSkillCount(ifm.getSkillCount() + 1);
        }
        mcontext.startActivity(intent);
        // The slide transition is applied on the parent activity of mcontext.
        activity.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.float_out);
    }

    /**
     * Takes effect the next time the list asks for the count and views, because every position
     * calculation reads this field.
     */
    public void setShowInSecond(View view) {
        this.showInSecond = view;
    }

    /**
     * Cached in the row's tag so recycled rows skip repeated findViewById calls.
     */
    class ChildHolder {
        public TextView title_tv;
        public TextView content_tv;
        public ImageView img_iv;
        public LinearLayout lv_ll;
        public TextView time_item_tv;
    }

    class ChildHolderViewPager {
        public ViewPager vp;
        public LinearLayout ll_dots;
        public TextView vp_title;
    }

}
