/*
 * Shows the experts who answered a farmer's ultrasound call and lets the farmer pick one. The
 * bound farmer service drives the screen through orderStatusChanged. At stage 2 the screen either
 * chooses the only expert at once or builds ChooseExpertAdapter over the order's expert list, then
 * requests the order detail. That reply gives the service address, from which each expert's
 * distance is computed and the list sorted before the adapter is attached. Tapping an expert sends
 * a ChooseExpert request; the expertId field carries the chosen id from that request to its reply.
 */
package com.talnodex.cloudfarmer.activity.service.farmers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.BindFarmerServiceActivity;
import com.talnodex.cloudfarmer.bean.ExpertDetailBasicInfo;
import com.talnodex.cloudfarmer.bean.didi.CatchExpert;
import com.talnodex.cloudfarmer.bean.didi.DiDiOrderVO;
import com.talnodex.cloudfarmer.custom.request.ChooseExpert;
import com.talnodex.cloudfarmer.custom.request.FarmerOrderDetail;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.MySpannableStringBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseExpertActivity extends BindFarmerServiceActivity {

    private ListView list;
    private ChooseExpertAdapter chooseExpertAdapter;
    /**
     * Latest order passed to orderStatusChanged; chooseExpert reads its order number. The list
     * only exists after a non-null order has arrived, so it is set by then.
     */
    private DiDiOrderVO nowOrder;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_expert);
        initViews();
    }

    /**
     * Shows the progress dialog and sends the detail request under the key "orderDetail". The
     * reply comes back through the method annotated with that same key.
     */
    private void getDetail(DiDiOrderVO orderVO) {
        createProgress(null, null);
        FarmerOrderDetail farmerOrderDetail = new FarmerOrderDetail(orderVO.getOrderNum());
        farmerOrderDetail.request(getApplication(), "orderDetail", this);
    }

    /**
     * Only dismisses the progress dialog when the reply is null, its result is not 0, or the
     * coordinate fields are missing. A JSONException is printed and the list is left as it was.
     */
    @Response("orderDetail")
    public void resOrderDetail(JSONObject json) {
        dissmissProgress();
        if (json != null) {
            int result = json.optInt("result", -1);
            if (result == 0) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    double serviceAddressLatitude = data.getDouble("serviceAddressLatitude");
                    double serviceAddressLongitude = data.getDouble("serviceAddressLongitude");
                    LatLng latLng = new LatLng(serviceAddressLatitude, serviceAddressLongitude);
                    // No adapter exists yet if the first stage-2 update held a single expert. In
                    // that case nothing is attached and the list stays empty.
                    if (chooseExpertAdapter != null) {
                        chooseExpertAdapter.setServiceLatLng(latLng);
                        // The adapter is attached only now, after setServiceLatLng has filled in
                        // distances and sorted the rows. Rows are therefore first shown
                        // nearest-first rather than unsorted.
                        list.setAdapter(chooseExpertAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the id before sending, because the reply carries no id and resChooseExpert needs it
     * to remove a failed expert.
     */
    private void chooseExpert(long expertId) {
        createProgress(null, null);
        this.expertId = expertId;
        ChooseExpert chooseExpert = new ChooseExpert(expertId, nowOrder.getOrderNum());
        chooseExpert.request(getApplication(), "chooseExpert", this);
    }

    private long expertId;

    @Response("chooseExpert")
    public void resChooseExpert(JSONObject json) {
        dissmissProgress();
        if (json == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            int result = json.optInt("result", -1);
            if (result == 1) {//选择专家不成功
                // A count of 1 means the expert who just failed is the last one listed. The whole
                // call is cancelled instead of leaving an empty list.
                if (chooseExpertAdapter.getCount() == 1) {
                    Toast.makeText(this, "非常抱歉，应答的专家均已取消订单，请您重新呼叫", Toast.LENGTH_LONG).show();
                    farmerBinder.cancleCall();
                } else {
                    Toast.makeText(this, "该专家已取消订单", Toast.LENGTH_SHORT).show();
                    chooseExpertAdapter.removeExpert(expertId);
                }
            } else {
                // Any result other than 1 leads here, including a reply with no result field,
                // which optInt reads as -1.
                farmerBinder.refresh();
            }
        }
    }

    /**
     * The back arrow is hidden, so the only on-screen way out is the right-hand text button, which
     * goes through the same confirmation as the Back key.
     */
    private void initViews() {
        list = (ListView) findViewById(R.id.list);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        View ibBack = findViewById(R.id.ibBack);
        ibBack.setVisibility(View.INVISIBLE);
        title.setText("接单专家");
        TextView rbtn = (TextView) findViewById(R.id.right_name);
        rbtn.setText("取消");
        rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Never calls super, so Back does not close the screen by itself. Only the confirming button
     * cancels the call through the binder, while the other button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要取消B超呼叫吗？");
        builder.setNegativeButton("去意已决", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                farmerBinder.cancleCall();
            }
        });
        builder.setPositiveButton("不取消", null);
        builder.show();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    /**
     * The parameter holds the whole order, not just its number. A null order or stage 1 or below
     * closes the screen. Stage 2 shows or refreshes the expert list. Any higher stage opens
     * FarmerOrderActivity and closes this screen.
     */
    @Override
    public void orderStatusChanged(DiDiOrderVO orderNum) {
        this.nowOrder = orderNum;
        if (orderNum == null) {
            finish();
        } else if (orderNum.getStage() == 2) {//刷新专家列表
            ArrayList<CatchExpert> catchExpert = orderNum.getCatchExpert();
            // With exactly one expert the choice goes straight to farmerBinder and no new adapter
            // is built. An empty expert list still builds an adapter, which has no rows.
            if (catchExpert.size() == 1) {
                farmerBinder.chooseExpert(catchExpert.get(0).getUid());
            } else {
                chooseExpertAdapter = new ChooseExpertAdapter(orderNum.getCatchExpert());
            }
            // The detail is requested in both branches, so the progress dialog appears even when
            // the single expert was chosen automatically.
            getDetail(orderNum);
        } else if (orderNum.getStage() <= 1) {
            finish();
        } else {
            Intent intent = new Intent(this, FarmerOrderActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNetError() {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }


    /**
     * The dialog cannot be cancelled, so its only button, which forces the call to be cancelled,
     * is the only way to close it.
     */
    @Override
    public void onUserTimeOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("呼叫已超时，请重新呼叫");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                farmerBinder.forceCancelCall();
            }
        });
        builder.show();
    }

    /**
     * Keeps a reference to the list it is given, so sort and removeExpert change that same list
     * object.
     */
    private class ChooseExpertAdapter extends BaseAdapter {

        /**
         * Uses the default avatar when the image URL is empty or the load fails, and caches images
         * in memory and on disk. Images are decoded at a reduced size in power-of-two steps.
         */
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.touxiang_big)
                .showImageOnFail(R.drawable.touxiang_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        private final List<CatchExpert> data;

        /**
         * Sorts by ascending distance, so it depends on setServiceLatLng having set each expert's
         * distance first.
         */
        public void sort() {
            Collections.sort(data, new Comparator<CatchExpert>() {
                @Override
                public int compare(CatchExpert lhs, CatchExpert rhs) {
                    return Double.compare(lhs.getDistance(), rhs.getDistance());
                }
            });
        }

        ChooseExpertAdapter(@NonNull List<CatchExpert> data) {
            this.data = data;
        }

        /**
         * Removes only the first expert with a matching uid. The break after the removal is
         * required, because continuing the for-each loop over a changed ArrayList would throw
         * ConcurrentModificationException. An id with no match changes nothing.
         */
        public void removeExpert(long expertId) {
            for (CatchExpert catchExpert : data) {
                if (catchExpert.getUid() == expertId) {
                    data.remove(catchExpert);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CatchExpert getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row view is inflated and its child views cached in a Holder only when no recycled view
         * is passed in. Everything below runs on every bind, so recycled rows never keep the
         * previous expert's data or click listeners.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_choose_expert, null);
                Holder holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_expert_name);
                holder.choose = (TextView) convertView.findViewById(R.id.tv_choose);
                holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.photo = (ImageView) convertView.findViewById(R.id.iv_expert_photo);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_rate_bar);
                holder.score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.year = (TextView) convertView.findViewById(R.id.tv_expert_year);
                convertView.setTag(holder);
            }
            Holder tag = (Holder) convertView.getTag();
            final CatchExpert catchExpert = data.get(position);
            final String headLink = catchExpert.getHeadLink();

            tag.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpertDetailBasicInfo expertDetailBasicInfo = new ExpertDetailBasicInfo();
                    expertDetailBasicInfo.setName(catchExpert.getName());
                    // -100 is the value for which the list leaves the years field blank. It is
                    // passed on to the detail screen as -1 instead.
                    if (catchExpert.getExpYears() != -100) {
                        expertDetailBasicInfo.setExpYears(catchExpert.getExpYears());
                    } else {
                        expertDetailBasicInfo.setExpYears(-1);
                    }
                    expertDetailBasicInfo.setAvgScore(catchExpert.getAvgScore());
                    expertDetailBasicInfo.setExpertField("B超");
                    expertDetailBasicInfo.setUid(catchExpert.getUid());
                    expertDetailBasicInfo.setTel("");
                    expertDetailBasicInfo.setHeadLink(catchExpert.getHeadLink());
                    Intent intent = new Intent(v.getContext(), ExpertDetailActivity.class);
                    intent.putExtra("data", expertDetailBasicInfo);
                    startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(headLink), tag.photo, displayImageOptions);

            tag.name.setText(catchExpert.getName());
            if (catchExpert.getExpYears() == -100) {
                tag.year.setText(null);
            } else {
                tag.year.setText(catchExpert.getExpYears() + "年");
            }
            // Converts meters to kilometers with one decimal place: a distance of 2350 becomes
            // "2.4公里".
            String format = String.format("%.1f公里", catchExpert.getDistance() / 1000.0);
            MySpannableStringBuilder stringBuilder = new MySpannableStringBuilder(ChooseExpertActivity.this);
            stringBuilder.append("约");
            // Only the number is styled with emphasisText; the leading "约" stays plain.
            stringBuilder.append(format, R.style.emphasisText);
            tag.distance.setText(stringBuilder);

            // These layout params belong to a recycled view, so each branch sets both rules.
            // Passing 0 clears a rule left over from the other branch.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tag.score.getLayoutParams();
            // A score of exactly 0 counts as unrated. The text moves under the distance and the
            // stars are hidden.
            if (catchExpert.getAvgScore() == 0d) {
                tag.score.setText("暂无评分");
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_distance);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                tag.ratingBar.setVisibility(View.INVISIBLE);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.comment_rate_bar);

                tag.score.setVisibility(View.VISIBLE);
                tag.ratingBar.setVisibility(View.VISIBLE);

                double avgScore = catchExpert.getAvgScore();

                // The raw score is shown as text, so 4.3 appears as "4.3分" while the stars show
                // 4.5.
                tag.score.setText(avgScore + "分");

                // round any fractional score to a half star
                int intScore = (int) avgScore;
                // For example, 4.3 and 4.8 both become 4.5, while 4.0 stays 4.0. Scores are never
                // rounded up to the next whole star.
                if ((avgScore - intScore) > 0d) {
                    avgScore = intScore + 0.5;
                }

                tag.ratingBar.setRating((float) avgScore);
            }

            // Choosing goes through the activity's chooseExpert, which shows progress and sends
            // the request for this row's uid.
            tag.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseExpert(catchExpert.getUid());
                }
            });
            return convertView;
        }

        /**
         * Stores on each expert its straight-line distance in meters from the service address, as
         * computed by AMapUtils, then sorts the list. It must run before the adapter is attached,
         * or the rows show no distances and stay unsorted.
         */
        public void setServiceLatLng(LatLng latLng) {
            for (CatchExpert c:data){
                LatLng cLatLng = new LatLng(c.getLatitude(), c.getLongitude());
                float v = AMapUtils.calculateLineDistance(latLng, cLatLng);
                c.setDistance(v);
            }
            sort();
        }

    }

    /**
     * Cached row views, so getView calls findViewById only when it inflates a new row.
     */
    private static class Holder {
        public TextView name;
        public TextView year;
        public ImageView photo;
        public TextView distance;
        public RatingBar ratingBar;
        public TextView score;
        public TextView choose;
    }
}
