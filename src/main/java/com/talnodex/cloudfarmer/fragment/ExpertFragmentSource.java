/*
 * Shows the current user's support contacts, a salesman and an expert, each with a name row and a
 * call button. On every resume, initData looks up the logged-in user in the local greenDAO store
 * and requests contacts only when that user has both a business name and a business phone;
 * otherwise it shows a not-certified panel whose button opens MycertifyActivity. The server reply
 * arrives asynchronously in resExpertInfo through the "get_expert" tag. A good reply is cached in
 * shared preferences and a null reply falls back to that cache. toData then fills the two rows and
 * the phone numbers that onClick dials.
 */
package com.talnodex.cloudfarmer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.MycertifyActivity;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.custom.model.MyInfoVo;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import de.greenrobot.dao.query.QueryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertFragmentSource extends Fragment implements View.OnClickListener {

	private String iphone1_str = "10000000001";
	private String iphone2_str = "10000000002";
	private TextView no_retrys_quotation, fuwu, yewu, fail_tv;;
	private LinearLayout noContents_quotation, fuwu_ll, yewu_ll;
	private String jsons;
	private View ll_expert, noCertified;
	private String telphone_salesman, telphone_expert;// 保存从后台获取电话号码
	private long uId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_certify, container, false);
		initView(view);

		// initView must run first, because this hides rows whose fields it assigns; the rows stay
		// hidden until a reply or the cache reveals them.
		setActivityGone();
		return view;
	}
	
	/**
	 * Runs from onResume, so returning from the certification screen re-checks status; when no
	 * local row matches the id, neither panel's visibility is touched.
	 */
	private void initData(){
		//		判断用户是否认证
		QueryBuilder<User> qb = CFApplication.daoSession.getUserDao()
				.queryBuilder();
		User us;
		uId = CFApplication.config.getUserID();
		us = qb.where(UserDao.Properties.Uid.eq(uId))
				.unique();
		if(us != null ){
			// Certification means both business fields are non-empty; if either is empty or null,
			// the not-certified panel shows and no request is sent. INVISIBLE keeps the hidden
			// panel's space in the layout.
			if(!TextUtils.isEmpty(us.getBisName()) && !TextUtils.isEmpty(us.getBisPhone())){
				getExpertInfo(uId);
				ll_expert.setVisibility(View.VISIBLE);
				noCertified.setVisibility(View.INVISIBLE);
			}else {
				ll_expert.setVisibility(View.INVISIBLE);
				noCertified.setVisibility(View.VISIBLE);
			}
		}

	}

	private void initView(View view) {
		ImageView iphone1 = (ImageView) view.findViewById(R.id.iphone1);
		ImageView iphone2 = (ImageView) view.findViewById(R.id.iphone2);
		noContents_quotation = (LinearLayout) view.findViewById(R.id.noContents_quotation);
		no_retrys_quotation = (TextView) view.findViewById(R.id.no_retrys_quotation);
		yewu_ll = (LinearLayout) view.findViewById(R.id.yewu_ll);
		fuwu_ll = (LinearLayout) view.findViewById(R.id.fuwu_ll);
		yewu = (TextView) view.findViewById(R.id.yewu);
		fuwu = (TextView) view.findViewById(R.id.fuwu);
		fail_tv = (TextView) view.findViewById(R.id.fail_tv);
		iphone1.setOnClickListener(this);
		iphone2.setOnClickListener(this);
		no_retrys_quotation.setOnClickListener(this);

		// Read when the view is created and refreshed from the current config id before each
		// request, so initData and the requests use the same user.
		uId = CFApplication.config.getUserID();
		
		ll_expert = view.findViewById(R.id.ll_expert);
		noCertified = view.findViewById(R.id.ll_no_certified);
		view.findViewById(R.id.certity_bt).setOnClickListener(this);
	}

	// 获取专家信息
	private void getExpertInfo(long uid) {
		MyInfoVo miv = new MyInfoVo(uid, Constants.URL_SERVER + Constants.URL_EXPERT);
		miv.request(getActivity().getApplication(), "get_expert", this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Response("get_expert")
	public void resExpertInfo(JSONObject json) {

		// A null reply is treated as a failed request, so the last cached reply is shown instead
		// of an error.
		if (json != null) {
			noContents_quotation.setVisibility(View.GONE);
			setActivityvisible();
			// The whole reply is cached, so a later failed request can still show the last known
			// contacts.
			SharedPrefUtils.putString(
					"expertJsons", json.toString());
			toData(json);
		} else {
			jsons = SharedPrefUtils.getString("expertJsons");
			// Only when no cached value comes back does the empty-state panel with its retry
			// action appear.
			if (jsons != null) {
				noContents_quotation.setVisibility(View.GONE);
				setActivityvisible();
				try {
					toData(new JSONObject(jsons));
				} catch (JSONException e) {
					// A cached string that fails to parse is only logged, and the rows just made
					// visible stay blank.
					e.printStackTrace();
				}
			} else {
				setActivityGone();
				noContents_quotation.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Expects {"support":{"salesman":{"telphone","name"},"expert":{"telphone","name"}}}; any
	 * missing key jumps to the catch. The salesman phone is assigned before the expert lookups, so
	 * it can survive a failure later in the parse.
	 */
	private void toData(JSONObject json){
		try {
			JSONObject jb = json.getJSONObject("support");
			// 业务员
			JSONObject jb_salesman = jb.getJSONObject("salesman");
			telphone_salesman = jb_salesman.getString("telphone");
			String name_salesman = jb_salesman.getString("name");
			// Each underscore becomes " : " for display, so a name "A_B" shows as "A : B".
			String name_salesman_replace = name_salesman.replace("_", " : ");
			// 专家
			JSONObject jb_expert = jb.getJSONObject("expert");
			telphone_expert = jb_expert.getString("telphone");
			String name_expert = jb_expert.getString("name");
			String name_expert_replace = name_expert.replace("_", " : ");

			// These hides must come after setActivityvisible in resExpertInfo, or an empty name would
			// leave an empty row showing.
			if (TextUtils.isEmpty(name_expert)) {
				fuwu_ll.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(name_salesman)) {
				yewu_ll.setVisibility(View.GONE);
			}

			yewu.setText(name_salesman_replace);
			fuwu.setText(name_expert_replace);

		} catch (JSONException e) {
			setActivityGone();
			noContents_quotation.setVisibility(View.VISIBLE);
			fail_tv.setText("无数据");
			no_retrys_quotation.setVisibility(View.GONE);

			e.printStackTrace();
		}
	}

	private void setActivityGone() {
		yewu_ll.setVisibility(View.GONE);
		fuwu_ll.setVisibility(View.GONE);
	}

	private void setActivityvisible() {
		yewu_ll.setVisibility(View.VISIBLE);
		fuwu_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Independent ifs rather than else-if, but each view has one id, so at most one branch
		// runs per click.
		if (v.getId() == R.id.iphone1) {
			takeTelephone(telphone_salesman);
		}
		if (v.getId() == R.id.iphone2) {
			takeTelephone(telphone_expert);
		}
		if (v.getId() == R.id.no_retrys_quotation) {
			// The id is re-read before retrying, so the request uses whichever user is logged in
			// now.
			uId = CFApplication.config.getUserID();
			getExpertInfo(uId);
		}
		// 跳转到认证页面
		if (v.getId() == R.id.certity_bt){
			Intent intent = new Intent(getActivity(), MycertifyActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * A null or empty number shows a toast instead of calling. ACTION_CALL places the call
	 * directly rather than opening the dialer, which requires the CALL_PHONE permission.
	 */
	private void takeTelephone(String iphone){
		if (TextUtils.isEmpty(iphone)) {
			Toast.makeText(getActivity(), "无电话号码", Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + iphone));
			startActivity(it);
		}
	}

}
