/*
 * Shows a scrolling list of expert questions under a header that holds a contact/certification
 * panel and eight symptom tiles. onCreateView builds the list and header, then onResume calls
 * initData, which looks up the local User row. If that row lacks a business name or phone,
 * initData shows a certify prompt; otherwise it requests the expert info, and it also fetches the
 * first question page when the list is empty. Network replies come back through the @Response
 * methods, matched by the tag string given to each request. The shared page counter and firstId
 * link the refresh and load-more callbacks to the question response handler, and onClick routes
 * every tap by view id.
 */
package com.talnodex.cloudfarmer.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.ExpertWebViewActivity;
import com.talnodex.cloudfarmer.activity.MycertifyActivity;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.adapter.ExpertQuestionAdapter;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.model.ExpertQuestion;
import com.talnodex.cloudfarmer.custom.model.MyInfoVo;
import com.talnodex.cloudfarmer.custom.request.GetExpertQuestion;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.JSONUtil;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.utils.UserUtil;
import com.talnodex.cloudfarmer.view.XListView;

import de.greenrobot.dao.query.QueryBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener ,AdapterView.OnItemClickListener{
    private LinearLayout llCertify;

    private LinearLayout llSymptom1;
    private LinearLayout llSymptom2;
    private LinearLayout llSymptom3;
    private LinearLayout llSymptom4;
    private LinearLayout llSymptom5;
    private LinearLayout llSymptom6;
    private LinearLayout llSymptom7;
    private LinearLayout llSymptom8;

    /**
     * 1-based page index; onLoadMore raises it before the request, and the response handler lowers
     * it again on failure so the next load-more asks for the same page.
     */
    private int page = 1;
    private int pageSize = 10;
    private ExpertQuestionAdapter expertQuestionAdapter;
    private Context context;
    private XListView list;
    /**
     * Question id of the first item from the last successful page-1 response; it stays 0 until
     * then and is sent with every question request.
     */
    private long firstId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_expert, container,false);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_expert_header, null);
        // The inflated root is used directly as the list, so the layout's root must be an
        // XListView; initView relies on list being set here.
        list = (XListView) view;
        list.addHeaderView(inflate);
        // The adapter starts with null data; initData treats a count of 0 as the cue to fetch the
        // first page.
        expertQuestionAdapter = new ExpertQuestionAdapter(null);
        list.setAdapter(expertQuestionAdapter);
        initView(view);
        // A retry panel fills llCertify until expert info arrives; this needs llCertify, which
        // initView has just set.
        showRetryPanel();
        // context is only read later by the click handlers for event reporting.
        context = getActivity();
        return view;
    }


    private void initData() {
        QueryBuilder<User> qb = CFApplication.daoSession.getUserDao().queryBuilder();
        // greenDAO's unique() returns null when no row matches the configured user id; in that
        // case the certification panel is left as it was.
        User us = qb.where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
        uId = CFApplication.config.getUserID();
        if (us != null) {
            // A missing business name or phone means the user is not certified, so a prompt whose
            // button opens MycertifyActivity replaces the panel.
            if (TextUtils.isEmpty(us.getBisName()) || TextUtils.isEmpty(us.getBisPhone())) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_certify_no, null);
                Button certity_bt = (Button) inflate.findViewById(R.id.certity_bt);
                certity_bt.setOnClickListener(this);
                llCertify.removeAllViews();
                llCertify.addView(inflate);
            } else {
                getExpertInfo(uId);
            }
        }
        // Fetching only when empty keeps the current page and list intact across repeated resumes.
        if (expertQuestionAdapter.getCount() == 0) {
            getExpertQuestion();
        }
    }

    private void getExpertQuestion() {
        // The reply is delivered to the method annotated with the same tag,
        // getExpertQuestion(JSONObject).
        GetExpertQuestion getExpertQuestion = new GetExpertQuestion(page, pageSize, firstId);
        getExpertQuestion.request(getActivity().getApplication(), "getExpertQuestion", this);
    }

    @Response("getExpertQuestion")
    public void getExpertQuestion(JSONObject jsonObject) {
        // Both indicators are stopped before the detach check, so the spinner never stays on even
        // if the fragment has left its activity.
        list.stopRefresh();
        list.stopLoadMore();
        if (getActivity() == null) {
            return;
        }
        // A null reply is treated as a network failure and shows a toast.
        if (jsonObject == null) {// 检查网络
            Toast.makeText(getActivity(), "请检查网络", 0).show();
        }
        // On page 1, a failure disables load-more; on later pages it undoes onLoadMore's
        // increment, e.g. page 3 fails and goes back to 2.
        if (jsonObject == null && page == 1) {
            list.setPullLoadEnable(false);
        } else if (jsonObject == null && page > 1) {
            page--;
        }
        if (jsonObject != null) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<ExpertQuestion> expertQuestions = JSONUtil.toBeans(data, ExpertQuestion.class);
                // A short page marks the end: with pageSize 10, a 7-item reply disables load-more,
                // a 10-item reply keeps it on, and an empty reply also shows an end-of-content
                // toast.
                if (expertQuestions.size() < pageSize) {
                    list.setPullLoadEnable(false);
                    if (expertQuestions.isEmpty()) {
                        Toast.makeText(getActivity(),
                                "没有更多内容了", 0).show();
                    }
                } else {
                    list.setPullLoadEnable(true);
                }
                // Page 1 replaces the adapter data and records firstId; later pages append; an
                // empty reply leaves the adapter untouched.
                if (page == 1 && expertQuestions.size() > 0) {
                    list.setRefreshTime(DateUtils.format(
                            System.currentTimeMillis(), "M月d日 HH:mm:ss"));
                    firstId = expertQuestions.get(0).getQuestionId();
                    expertQuestionAdapter.setData(expertQuestions);
                } else if (page != 1 && expertQuestions.size() > 0) {
                    expertQuestionAdapter.addData(expertQuestions);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply rolls back the page increment just like a network failure.
                if (page > 1) {
                    page--;
                }
            }
        }
    }

    private void initView(View view) {
        uId = CFApplication.config.getUserID();
        llCertify = (LinearLayout) view.findViewById(R.id.llCertify);
        llSymptom1 = (LinearLayout) view.findViewById(R.id.llSymptom1);
        llSymptom2 = (LinearLayout) view.findViewById(R.id.llSymptom2);
        llSymptom3 = (LinearLayout) view.findViewById(R.id.llSymptom3);
        llSymptom4 = (LinearLayout) view.findViewById(R.id.llSymptom4);
        llSymptom5 = (LinearLayout) view.findViewById(R.id.llSymptom5);
        llSymptom6 = (LinearLayout) view.findViewById(R.id.llSymptom6);
        llSymptom7 = (LinearLayout) view.findViewById(R.id.llSymptom7);
        llSymptom8 = (LinearLayout) view.findViewById(R.id.llSymptom8);


        // Pull-to-refresh is on from the start, but load-more stays off until a full first page
        // arrives.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.setFootText("更多问答...", "没有更多");
        list.setFootTextMore();
        list.setXListViewListener(this);
        list.setOnItemClickListener(this);

        llSymptom1.setOnClickListener(this);
        llSymptom2.setOnClickListener(this);
        llSymptom3.setOnClickListener(this);
        llSymptom4.setOnClickListener(this);
        llSymptom5.setOnClickListener(this);
        llSymptom6.setOnClickListener(this);
        llSymptom7.setOnClickListener(this);
        llSymptom8.setOnClickListener(this);
    }

    private void getExpertInfo(long uid) {
        // The tag get_expert routes the reply to getExpertInfo(JSONObject).
        MyInfoVo miv = new MyInfoVo(uid, Constants.URL_SERVER + Constants.URL_EXPERT);
        miv.request(getActivity().getApplication(), "get_expert", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running initData on every resume re-checks certification, e.g. after returning from
        // MycertifyActivity.
        initData();
        UMengHelper.onPageStart("ExpertFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.onPageEnd("ExpertFragment");
    }

    private String jsons;
    private long uId;
    private String telphone_expert;
    private String type, name, telphone;
    private String telphone_salesman;

    @Response("get_expert")
    public void getExpertInfo(JSONObject json) {
        if (getActivity() == null) {
            return;
        }
        // A successful reply is cached as raw JSON under expertJsons so a later failed request can
        // still fill the panel.
        if (json != null) {
            SharedPrefUtils.putString("expertJsons", json.toString());
            toData(json);
        } else {
            // On failure, the cached JSON is parsed instead; if nothing is cached, the retry panel
            // is shown; if the cache fails to parse, the panel is left as it is.
            jsons = SharedPrefUtils.getString("expertJsons");
            if (!TextUtils.isEmpty(jsons)) {
                try {
                    toData(new JSONObject(jsons));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showRetryPanel();
            }
        }
    }

    /**
     * Fills llCertify from support.salesman and support.expert, and any missing key or non-object
     * value ends in the "no data" panel below.
     */
    private void toData(JSONObject json) {
        try {
            JSONObject jb = json.getJSONObject("support");
            JSONObject jb_salesman = jb.getJSONObject("salesman");
            telphone_salesman = jb_salesman.getString("telphone");
            String name = jb_salesman.getString("name");
            String spliter;
            // A name is split on "_" if it contains one, otherwise on "-". With two parts, the
            // first is the type label and the second is the shown name: "Vet_Li" gives type "Vet",
            // name "Li". Any other count keeps only the first part as the name and uses a fixed
            // default type: "Li" gives name "Li", and "A-B-C" gives name "A".
            if (name.contains("_")) {
                spliter = "_";
            } else {
                spliter = "-";
            }

            String[] split = name.split(spliter);
            String name_salesman;
            if (split.length == 2) {
                name_salesman = split[1];
            } else {
                name_salesman = split[0];
            }
            String type_salesman;
            if (split.length == 2) {
                type_salesman = split[0];
            } else {
                type_salesman = "业务员";
            }
            JSONObject jb_expert = jb.getJSONObject("expert");
            telphone_expert = jb_expert.getString("telphone");
            String name1 = jb_expert.getString("name");
            if (name1.contains("_")) {
                spliter = "_";
            } else {
                spliter = "-";
            }
            String[] split1 = name1.split(spliter);
            String name_expert;
            if (split1.length == 2) {
                name_expert = split1[1];
            } else {
                name_expert = split1[0];
            }
            String type_expert;
            if (split1.length == 2) {
                type_expert = split1[0];
            } else {
                type_expert = "服务专家";
            }

            // viewType counts the contacts with non-empty names. With one contact, telphone, name
            // and type hold that one for the single-contact card; with zero, neither branch runs
            // and the panel stays unchanged.
            viewType = 0;
            if (!TextUtils.isEmpty(name_expert)) {
                telphone = telphone_expert;
                this.name = name_expert;
                type = "服务专家";
                viewType++;
            }
            // This block runs after the expert block, so when both names are present the
            // salesman's values win, but then viewType is 2 and the two-contact card uses its own
            // locals instead.
            if (!TextUtils.isEmpty(name_salesman)) {
                telphone = telphone_salesman;
                this.name = name_salesman;
                type = "业务员";
                viewType++;
            }
            if (viewType == 1) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View oneCertifyView = inflater.inflate(R.layout.layout_certify_one, null);
                TextView tvInfo = (TextView) oneCertifyView.findViewById(R.id.tvInfo);
                ImageView ivHead = (ImageView) oneCertifyView.findViewById(R.id.ivHead);
                TextView tvName = (TextView) oneCertifyView.findViewById(R.id.tvName);
                TextView tvType = (TextView) oneCertifyView.findViewById(R.id.tvType);
                TextView view = (TextView) oneCertifyView.findViewById(R.id.tvCompany);
                TextView tvPhone = (TextView) oneCertifyView.findViewById(R.id.tvPhone);
                tvPhone.setOnClickListener(this);
                tvInfo.setText(type);
                tvName.setText(this.name);
                tvType.setText(type);
                // Only the expert block sets type to this value, so it picks the expert head image
                // and the expert's parsed type label; otherwise the salesman's are used.
                if ("服务专家".equals(type)) {
                    ivHead.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.fuwuzhuangjia));
                    tvType.setText(type_expert);
                } else {
                    ivHead.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.default_head));
                    tvType.setText(type_salesman);
                }
                llCertify.removeAllViews();
                llCertify.addView(oneCertifyView);
            } else if (viewType == 2) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View twoCertifyView = inflater.inflate(R.layout.layout_certify_two, null);
                TextView tvNameSale = (TextView) twoCertifyView.findViewById(R.id.tvNameSale);
                TextView view = (TextView) twoCertifyView.findViewById(R.id.tvCompanySale);
                TextView tvTypeSale = (TextView) twoCertifyView.findViewById(R.id.tvTypeSale);
                TextView tvPhoneSale = (TextView) twoCertifyView.findViewById(R.id.tvPhoneSale);
                TextView tvNameServer = (TextView) twoCertifyView.findViewById(R.id.tvNameServer);
                TextView view1 = (TextView) twoCertifyView.findViewById(R.id.tvCompanyServer);
                TextView tvTypeServer = (TextView) twoCertifyView.findViewById(R.id.tvTypeServer);
                TextView tvPhoneServer = (TextView) twoCertifyView.findViewById(R.id.tvPhoneServer);
                tvPhoneSale.setOnClickListener(this);
                tvPhoneServer.setOnClickListener(this);
                tvNameSale.setText(name_salesman);
                tvTypeSale.setText(type_salesman);
                tvNameServer.setText(name_expert);
                tvTypeServer.setText(type_expert);
                llCertify.removeAllViews();
                llCertify.addView(twoCertifyView);
            }
        } catch (JSONException e) {
            // The failure panel reuses the retry layout but hides its button, so the user gets no
            // retry from a parse error.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View tryCertifyView = inflater.inflate(R.layout.layout_certify_try_again, null);
            TextView tvFailInfo = (TextView) tryCertifyView.findViewById(R.id.tvFailInfo);
            Button btnTryAgain = (Button) tryCertifyView.findViewById(R.id.btnTryAgain);
            btnTryAgain.setOnClickListener(this);
            llCertify.removeAllViews();
            llCertify.addView(tryCertifyView);
            tvFailInfo.setText("无数据");
            btnTryAgain.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Replaces the panel with a retry layout whose button calls getExpertInfo(uId) again through
     * onClick.
     */
    private void showRetryPanel() {
        View tryCertifyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_certify_try_again, null);
        Button btnTryAgain = (Button) tryCertifyView.findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        llCertify.removeAllViews();
        llCertify.addView(tryCertifyView);
    }

    /**
     * Number of contacts found by the last toData call, which picks the one- or two-contact
     * layout.
     */
    private
    int viewType;

    @Override
    public void onClick(View v) {
        // All taps from the header, the certification panel and the symptom tiles arrive here,
        // distinguished by view id.
        switch (v.getId()) {
            case R.id.certity_bt:
                UMengHelper.event(context,"service_expert_certify_event_click");

                Intent intent = new Intent(getActivity(), MycertifyActivity.class);
                startActivity(intent);
                break;
            case R.id.tvPhone:
                UMengHelper.event(context,"service_expert_call_event_click");

                // Calls the single contact stored by toData when viewType was 1.
                takeTelephone(telphone);
                break;
            case R.id.btnTryAgain:
                getExpertInfo(uId);
                break;
            case R.id.tvPhoneSale:
                UMengHelper.event(context,"service_expert_call_event_click");

                takeTelephone(telphone_salesman);
                break;
            case R.id.tvPhoneServer:
                UMengHelper.event(context,"service_expert_call_event_click");

                takeTelephone(telphone_expert);
                break;
            // Each tile reports its own event name, then opens the symptom list for its index, 1
            // to 8.
            case R.id.llSymptom1:
                UMengHelper.event(context,"service_expert_zhengzhuang_quanshen_event_click");
                gotoSymptomList(getString(R.string.symptom_name_1), "1");
                break;
            case R.id.llSymptom2:
                UMengHelper.event(context,"service_expert_zhengzhuang_xiaohuadao_event_click");
                gotoSymptomList(getString(R.string.symptom_name_2), "2");
                break;
            case R.id.llSymptom3:
                UMengHelper.event(context,"service_expert_zhengzhuang_huxidao_event_click");
                gotoSymptomList(getString(R.string.symptom_name_3), "3");
                break;
            case R.id.llSymptom4:
                UMengHelper.event(context,"service_expert_zhengzhuang_shengjinxitong_event_click");
                gotoSymptomList(getString(R.string.symptom_name_4), "4");
                break;
            case R.id.llSymptom5:
                UMengHelper.event(context,"service_expert_zhengzhuang_fanzhixitong_event_click");
                gotoSymptomList(getString(R.string.symptom_name_5), "5");
                break;
            case R.id.llSymptom6:
                UMengHelper.event(context,"service_expert_zhengzhuang_waike_event_click");
                gotoSymptomList(getString(R.string.symptom_name_6), "6");
                break;
            case R.id.llSymptom7:
                UMengHelper.event(context,"service_expert_zhengzhuang_miniaoxitong_event_click");
                gotoSymptomList(getString(R.string.symptom_name_7), "7");
                break;
            case R.id.llSymptom8:
                UMengHelper.event(context,"service_expert_zhengzhuang_pifulei_event_click");
                gotoSymptomList(getString(R.string.symptom_name_8), "8");
                break;
        }
    }

    /**
     * The list URL is URL_SERVER plus URL_TO_SYMPTOM_LIST with the index appended, e.g. index "3"
     * ends the URL with 3; the title also serves as pageName.
     */
    private void gotoSymptomList(String title, String index) {
        Intent intent = new Intent(getActivity(), ExpertWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", Constants.URL_SERVER + Constants.URL_TO_SYMPTOM_LIST + index);
        intent.putExtra("pageName", title);
        getActivity().startActivity(intent);
    }

    private void takeTelephone(String iphone) {
        // An empty or null number only shows a toast, so no call intent is sent.
        if (TextUtils.isEmpty(iphone)) {
            Toast.makeText(getActivity(),
                    "无电话号码", 0).show();
        } else {
            // ACTION_CALL dials at once, without the dialer confirmation, and Android requires the
            // CALL_PHONE permission for it.
            Intent it = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + iphone));
            startActivity(it);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1; firstId keeps its old value for this request and is replaced
        // only when the page-1 reply has items.
        page = 1;
        getExpertQuestion();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request; getExpertQuestion(JSONObject) lowers it again
        // if the reply fails or cannot be parsed.
        page++;
        getExpertQuestion();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            UMengHelper.event(context,"service_expert_remenwenda_item_event_click");
            // The adapter item is looked up by the id argument passed to the click callback.
            ExpertQuestion item = expertQuestionAdapter.getItem((int) id);
            StringBuilder sb = new StringBuilder();
            sb.append(Constants.URL_SERVER);
            sb.append(Constants.URL_QUESTION_WEB);
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            try {
                // The query string carries questionId, uid, a fixed channelSource of 3, the UTF-8
                // URL-encoded nickname, and the user's head image URL, or an empty value when
                // there is no user row. If any step throws, the URL built so far is still opened.
                sb.append("?questionId="+item.getQuestionId());
                sb.append("&uid="+ CFApplication.config.getUserID());
                sb.append("&channelSource=3");
                sb.append("&nickName=");
                User us = CFApplication.daoSession.getUserDao().queryBuilder()
                        .where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build().unique();
                sb.append(URLEncoder.encode(UserUtil.getUserNickname(us), "utf-8"));
                sb.append("&headLink=");
                sb.append(null!=us?ImageUrl.getImageUrl(us.getHeadLink()):"");
            } catch (Exception e) {
                e.printStackTrace();
            }
            it.putExtra("url", sb.toString());
            it.putExtra("title", "问题详情");
            it.putExtra("pageName", "问题详情");
            // The outer catch swallows any failure, so a bad click simply does nothing.
            startActivity(it);
        }catch (Exception e){}

    }
}
