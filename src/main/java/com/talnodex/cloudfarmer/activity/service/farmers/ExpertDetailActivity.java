/*
 * Shows one expert's profile and the ratings left for them, paged from the server. The profile
 * object arrives as the intent extra "data" and fills the header views directly. Two requests then
 * fetch the evaluation list and the detail info (service count, rank, labels). Each request
 * carries the same tag as the @Response annotation on its handler method. The page index mPage and
 * the anchor id firstId are shared by onLoadMore, which asks for the next page, and getRateList,
 * which appends results or rolls the page back on failure.
 */
package com.talnodex.cloudfarmer.activity.service.farmers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.adapter.AdapterItemExpertDetailEvaluateMarkAdapter;
import com.talnodex.cloudfarmer.adapter.AdapterItemExpertEvaluateAdapter;
import com.talnodex.cloudfarmer.adapter.AdapterItemRateAdapter;
import com.talnodex.cloudfarmer.bean.ExpertDetailBasicInfo;
import com.talnodex.cloudfarmer.custom.model.ExpertEvaluateDetailBean;
import com.talnodex.cloudfarmer.custom.request.ExpertEvaluateListRequestVO;
import com.talnodex.cloudfarmer.custom.request.ExpertEvaluateMarkRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.view.LabelView;
import com.talnodex.cloudfarmer.view.MyGridview;
import com.talnodex.cloudfarmer.view.RoundedImageView;
import com.talnodex.cloudfarmer.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专家详情
 */
public class ExpertDetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Page size sent with every evaluation request; a reply with fewer items than this turns off
     * load-more.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Zero-based page index, starting at 0; onLoadMore raises it and getRateList lowers it again
     * when a later page fails.
     */
    private int mPage;
    private LabelView mLabelView;
    private TextView tvWork;
    private TextView tvName;
    private TextView tvBchao;
    private RatingBar commentRateBar;
    private TextView tvAvgscore;
    private ImageView ivCall;
    private RoundedImageView ivHead;
    private AdapterItemExpertDetailEvaluateMarkAdapter mAdapterItemExpertDetailEvaluateMarkAdapter;
    private AdapterItemExpertEvaluateAdapter mAdapterItemExpertEvaluateAdapter;
    private ExpertDetailBasicInfo mExpertDetailBasicInfo;

    private TextView tvServiceTimeTitle;
    private ImageView ivServiceTimeLogo;
    private TextView tvServiceTimesContent;
    private TextView tvExpertRankTitle;
    private ImageView ivExpertRankLogo;
    private TextView tvExpertRankContent;
    private MyGridview gvExpertDetailEvaluate;
    /**
     * Starts at 0 for the first request; getRateList then sets it to the id of the first
     * evaluation on page 0, and every later page request sends it.
     */
    private long firstId;
    /**
     * Raw list of label beans from getExpertDetail, given to the grid adapter in initExpertDetail.
     */
    private List mListEvaluateMark;
    /**
     * Raw list of evaluation beans that grows across pages; getRateList appends to it and then
     * notifies the list adapter.
     */
    private List mListEvaluate;
    private AdapterItemRateAdapter mAdapterItemRateAdapter;
    private XListView lvEvaluateOnExpert;

    /**
     * The order matters: initView finds the views that initData writes into, and loadData reads
     * the uid that initData takes from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        initView();
        initData();
        loadData();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On the first call this asks for page 0 with firstId 0; the two requests are sent one after
     * the other, and their replies are handled separately.
     */
    private void loadData() {
        getExpertEvaluateList(mExpertDetailBasicInfo.getUid(), mPage, PAGE_SIZE, firstId);
        getExpertEvaluateMarkList(mExpertDetailBasicInfo.getUid());
    }

    /**
     * The list starts with both pull-to-refresh and load-more off; only getRateList turns
     * load-more on, once a full page arrives.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("专家详情");
        LinearLayout llback = (LinearLayout) findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpertDetailActivity.this.onBackPressed();
            }
        });

        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);         //专家姓名
        tvWork = (TextView) findViewById(R.id.tv_work);         //工作年限X年
        tvBchao = (TextView) findViewById(R.id.tv_bchao);         //专家领域
        commentRateBar = (RatingBar) findViewById(R.id.comment_rate_bar);
        tvAvgscore = (TextView) findViewById(R.id.tv_avgscore); //评价分数(X分)
        ivCall = (ImageView) findViewById(R.id.iv_call);

        lvEvaluateOnExpert = (XListView) findViewById(R.id.lv_evaluate_on_expert);
        lvEvaluateOnExpert.setXListViewListener(this);
        lvEvaluateOnExpert.setPullLoadEnable(false);
        lvEvaluateOnExpert.setFootText("更多评价", "没有更多");
        lvEvaluateOnExpert.setFootTextMore();
        lvEvaluateOnExpert.setPullRefreshEnable(false);

        // The home button is handled by this activity's onClick.
        findViewById(R.id.ib_index_page).setOnClickListener(this);

    }

    private void initData() {
        mExpertDetailBasicInfo = getIntent().getParcelableExtra("data");
        ExpertDetailBasicInfo expertDetailBasicInfo = mExpertDetailBasicInfo;


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.touxiang_big)
                .showImageOnFail(R.drawable.touxiang_big)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(expertDetailBasicInfo.getHeadLink()), ivHead, options);

        tvName.setText(expertDetailBasicInfo.getName());

        // An experience of -1 years is treated as unknown, and the text is left blank.
        if (expertDetailBasicInfo.getExpYears() != -1) {
            tvWork.setText(expertDetailBasicInfo.getExpYears() + "年");
        } else {
            tvWork.setText("");
        }

        tvBchao.setText(expertDetailBasicInfo.getExpertField());

        // The star value rounds any fraction to the half star, for example 3.2 and 3.7 both show
        // 3.5 while 4.0 stays 4.0.
        double avgScore = expertDetailBasicInfo.getAvgScore();
        double showScore = avgScore;
        int intScore = (int) avgScore;
        if ((avgScore - intScore) > 0) {
            showScore = intScore + 0.5d;
        }
        commentRateBar.setRating((float) showScore);

        // Scores of -1 or 0 count as no rating: the bar is hidden, and the text is anchored right
        // of the avatar and below the field line with 5dp margins.
        if (avgScore != -1 && avgScore != 0) {
            tvAvgscore.setText(avgScore + "分");
            commentRateBar.setVisibility(View.VISIBLE);
        } else {
            tvAvgscore.setText("暂无评分");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, ivHead.getId());
            lp.addRule(RelativeLayout.BELOW, tvBchao.getId());
            Resources r1 = getApplicationContext().getResources();
            // Converts 5dp to pixels for this screen, for example 10 px at density 2.
            int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, r1.getDisplayMetrics());
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, r1.getDisplayMetrics());
            lp.setMargins(left, top, 0, 0);
            tvAvgscore.setLayoutParams(lp);
            commentRateBar.setVisibility(View.GONE);

        }

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the call, such as a refused phone permission, is caught,
                // logged and reported to the user.
                try {
                    String number = mExpertDetailBasicInfo.getTel();
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
                            + number));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ExpertDetailActivity.this, "无法拨打电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // initExpertEvaluate must run first because it finds gvExpertDetailEvaluate in the list
        // header, and initExpertDetail then sets that grid's adapter.
        initExpertEvaluate();
        initExpertDetail();

    }

    /**
     * Inflates the header with the list as parent but not attached, so the list's layout params
     * apply. The header is added as non-selectable before setAdapter, which older ListView
     * versions require.
     */
    private void initExpertEvaluate() {
        mListEvaluate = new ArrayList();
        mAdapterItemExpertEvaluateAdapter = new AdapterItemExpertEvaluateAdapter(getApplicationContext());
        LinearLayout ll_headerview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xlistview_header_view_expert_detail,
                lvEvaluateOnExpert, false);
        lvEvaluateOnExpert.addHeaderView(ll_headerview, null, false);
        lvEvaluateOnExpert.setAdapter(mAdapterItemExpertEvaluateAdapter);
        mAdapterItemExpertEvaluateAdapter.setObjects(mListEvaluate);
        mAdapterItemExpertEvaluateAdapter.notifyDataSetInvalidated();

        tvServiceTimeTitle = (TextView) ll_headerview.findViewById(R.id.tv_service_time_title);
        ivServiceTimeLogo = (ImageView) ll_headerview.findViewById(R.id.iv_service_time_logo);
        tvServiceTimesContent = (TextView) ll_headerview.findViewById(R.id.tv_service_times_content);

        tvExpertRankTitle = (TextView) ll_headerview.findViewById(R.id.tv_expert_rank_title);
        ivExpertRankLogo = (ImageView) ll_headerview.findViewById(R.id.iv_expert_rank_logo);
        tvExpertRankContent = (TextView) ll_headerview.findViewById(R.id.tv_expert_rank_content);

        gvExpertDetailEvaluate = (MyGridview) ll_headerview.findViewById(R.id.gv_expert_detail_evaluate);
        // The label grid stays hidden; getExpertDetail shows the labels as views inflated into
        // mLabelView instead.
        gvExpertDetailEvaluate.setVisibility(View.GONE);

        mLabelView = (LabelView) ll_headerview.findViewById(R.id.gridview_choose);
    }

    private void initExpertDetail() {
        mAdapterItemExpertDetailEvaluateMarkAdapter = new AdapterItemExpertDetailEvaluateMarkAdapter(getApplicationContext());
        gvExpertDetailEvaluate.setAdapter(mAdapterItemExpertDetailEvaluateMarkAdapter);
        mListEvaluateMark = new ArrayList();
        mAdapterItemExpertDetailEvaluateMarkAdapter.setObjects(mListEvaluateMark);
        mAdapterItemExpertDetailEvaluateMarkAdapter.notifyDataSetInvalidated();
    }

    /**
     * The reply is delivered to getExpertDetail through the "get_expert_detail" tag.
     */
    private void getExpertEvaluateMarkList(long expertID) {
        ExpertEvaluateMarkRequestVO expertEvaluateMarkRequestVO = new ExpertEvaluateMarkRequestVO(expertID, Constants.URL_SERVER + "/expertServ/queryExpertDetailInfo.do");
        expertEvaluateMarkRequestVO.request(getApplication(), "get_expert_detail", this);
    }

    /**
     * A null JSON object is reported as a network error. A result of "0" fills the service count
     * and rank and adds one inflated view per label to mLabelView, each with its text and count.
     * Labels are also added to mListEvaluateMark without clearing it first, and any other result
     * shows the server's desc text.
     */
    @Response("get_expert_detail")
    public void getExpertDetail(JSONObject json) {

        // 取消下拉刷新与加载更多的动画
        lvEvaluateOnExpert.stopLoadMore();
        lvEvaluateOnExpert.stopRefresh();
        if (json == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            ExpertEvaluateDetailBean expertEvaluateDetailBean = gson.fromJson(json.toString(), ExpertEvaluateDetailBean.class);
            LayoutInflater mInflater = LayoutInflater.from(this);
            if ("0".equals(expertEvaluateDetailBean.getResult())) {
                // The numbers are joined to an empty string so that setText gets text, not an int
                // it would treat as a resource id.
                tvServiceTimesContent.setText("" + expertEvaluateDetailBean.getData().getServiceCounts());
                tvExpertRankContent.setText("" + expertEvaluateDetailBean.getData().getRank());
                for (ExpertEvaluateDetailBean.DataBean.LabelBean labelBean : expertEvaluateDetailBean.getData().getLabel()) {
                    mListEvaluateMark.add(labelBean);
                    View inflate = mInflater.inflate(R.layout.adapter_item_expert_detail_evaluate_mark, mLabelView, false);
                    TextView tvEvaluateContent = (TextView) inflate.findViewById(R.id.tv_evaluate_content);
                    TextView tvEvaluateTimes = (TextView) inflate.findViewById(R.id.tv_evaluate_times);
                    tvEvaluateContent.setText(labelBean.getLabel());
                    // Converted to text for the same reason as the count above.
                    tvEvaluateTimes.setText("" + labelBean.getCount());
                    mLabelView.addView(inflate);
                }

                mAdapterItemExpertDetailEvaluateMarkAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, expertEvaluateDetailBean.getDesc(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * The reply is delivered to getRateList through the "get_rate_list" tag.
     */
    private void getExpertEvaluateList(long expertID, int page, int pageSize, long firstId) {
        ExpertEvaluateListRequestVO expertEvaluateListRequestVO = new ExpertEvaluateListRequestVO(expertID, page, pageSize, firstId, Constants.URL_SERVER + "/expertServ/queryExpertEvaluateList.do");
        expertEvaluateListRequestVO.request(getApplication(), "get_rate_list", this);
    }

    /**
     * Handles every evaluation page, the first one and each load-more. New items are appended,
     * never replacing earlier pages, and load-more stays on only while full pages keep arriving.
     */
    @Response("get_rate_list")
    public void getRateList(JSONObject json) {

        // 取消下拉刷新与加载更多的动画
        lvEvaluateOnExpert.stopLoadMore();
        lvEvaluateOnExpert.stopRefresh();
        if (json == null) {
            if (mPage == 0) {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                // Stepping back means the next load-more asks for the same page again.
                mPage--;
            }
        } else {
            Gson gson = new Gson();
            ExpertEvaluateListGsonBean expertEvaluateListGsonBean = gson.fromJson(json.toString(), ExpertEvaluateListGsonBean.class);
            if ("0".equals(expertEvaluateListGsonBean.getResult())) {
                if (expertEvaluateListGsonBean.getData().getEvaluate() != null) {
                    lvEvaluateOnExpert.setVisibility(View.VISIBLE);
                    for (ExpertEvaluateListGsonBean.DataBean.EvaluateBean evaluateBean : expertEvaluateListGsonBean.getData().getEvaluate()) {
                        mListEvaluate.add(evaluateBean);
                    }
                    // For example, 15 items leave load-more on, while 9 mean this was the last
                    // page.
                    if (expertEvaluateListGsonBean.getData().getEvaluate().size() < PAGE_SIZE) {
                        lvEvaluateOnExpert.setPullLoadEnable(false);
                    } else {
                        lvEvaluateOnExpert.setPullLoadEnable(true);
                    }

                    // Only page 0 sets the anchor, so later pages all send the id of the first
                    // evaluation loaded.
                    if (mPage == 0 && mListEvaluate.size() >= 1) {
                        // The cast is needed because mListEvaluate is a raw List.
                        firstId = ((ExpertEvaluateListGsonBean.DataBean.EvaluateBean) mListEvaluate.get(0)).getId();
                    }

                    mAdapterItemExpertEvaluateAdapter.notifyDataSetChanged();
                } else {
                    // A success reply without an evaluate array ends paging.
                    lvEvaluateOnExpert.setPullLoadEnable(false);
                }
            } else {
                // A non-"0" result shows the server message and rolls the page number back after
                // the first page, like a network failure.
                Toast.makeText(this, expertEvaluateListGsonBean.getDesc(), Toast.LENGTH_SHORT).show();
                if (mPage > 0) {
                    mPage--;
                }
            }
        }

    }

    /**
     * Left empty; pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; getRateList steps it back if the network call
        // or the server request fails.
        mPage += 1;
        getExpertEvaluateList(mExpertDetailBasicInfo.getUid(), mPage, PAGE_SIZE, firstId);

    }


    /**
     * The home button opens MainTabActivity with the extra "tab" set to 2; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ib_index_page:
                intent = new Intent(this, MainTabActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Sums the measured heights of all adapter items, then sets the grid height by a rule chosen
     * by oddeven; nothing happens if the adapter is null. itemheight ends up as a third of the
     * last item's height. With "odd" and 7 items of 90 px each, count is 2 and the height is 630 -
     * 210 - 60 + 20 + 10 = 390. With 3 items it is 270 - 90 + 20 = 200. With "even" and 4 items it
     * is 360 / 2 + 20 = 200, and any other string leaves the height unchanged.
     */
    public static void setDynamicHeightGridView(GridView mListView, String oddeven) { // oddeven为
        // "odd"
        // 代表是奇数
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter != null) {
            int height = 0;
            int itemheight = 0;
            // Mode 0 is MeasureSpec.UNSPECIFIED, so items are measured without a width limit.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                    mListView.getWidth(), 0);
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                View listItem = mListAdapter.getView(i, null, mListView);
                listItem.measure(desiredWidth, 0);
                height += listItem.getMeasuredHeight();
                itemheight = listItem.getMeasuredHeight() / 3;
            }
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            if (oddeven.equals("odd")) {
                if (mListAdapter.getCount() >= 5) {
                    int count = (mListAdapter.getCount() - 5) / 2 + 1;
                    params.height = height - (height / 3) - (itemheight * count)
                            + 20 + (count * 5);
                } else {
                    params.height = height - (height / 3) + 20;
                }

            } else if (oddeven.equals("even")) {
                // 按照 实际高度 /2 进行显示

                params.height = (height / 2) + 20;

            }
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Gson target for the evaluation list reply; field names must match the JSON keys, result "0"
     * marks success, and desc holds the message shown on failure.
     */
    public static class ExpertEvaluateListGsonBean {

        private DataBean data;
        private String result;
        private String desc;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * evaluate can be absent from a reply; getRateList treats that as the end of paging.
         */
        public static class DataBean {
            private List<EvaluateBean> evaluate;

            public List<EvaluateBean> getEvaluate() {
                return evaluate;
            }

            public void setEvaluate(List<EvaluateBean> evaluate) {
                this.evaluate = evaluate;
            }

            /**
             * One evaluation; its int id is widened to long when stored as firstId.
             */
            public static class EvaluateBean {

                private long createDate;
                private int id;
                private String content;
                private double score;

                public double getScore() {
                    return score;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }

}
