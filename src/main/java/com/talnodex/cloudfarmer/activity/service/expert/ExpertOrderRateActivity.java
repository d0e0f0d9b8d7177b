/*
 * Shows an expert's details for one past service order and lets the user rate that expert with
 * stars, tappable labels and a comment. onCreate reads the order from the intent, and initView
 * wires the views and then calls initData. initData sends two requests, one for the label list and
 * one for the order detail. Each request passes a tag that is the same string as the @Response
 * annotation on its handler. The detail reply fills the expert header and mCancelledBean, which
 * the head tap, call button and submit all read. The submit reply grants coins and closes the
 * screen once the coin dialog is dismissed.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.ExpertDetailActivity;
import com.talnodex.cloudfarmer.bean.ExpertDetailBasicInfo;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.bean.OrderStartBean;
import com.talnodex.cloudfarmer.custom.model.CancelledBean;
import com.talnodex.cloudfarmer.custom.request.HistoryStartLabeRequedtVO;
import com.talnodex.cloudfarmer.custom.request.OrderHistoryDetailRequestVO;
import com.talnodex.cloudfarmer.custom.request.PutExpertScoreRequedtVO;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.StringUtil;
import com.talnodex.cloudfarmer.view.LabelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 专家历史服务单评分
 * */
public class ExpertOrderRateActivity extends BaseActivity {

	/**
	 * 服务等级
	 * */
	private RatingBar tv_starnum;
	private EditText add_feed_content;
	/**
	 * The order passed in under the "data" extra; its order number is used by the detail request,
	 * the score submission and the coin call.
	 */
	private HistoryOrderBean.HistoryDataBean extra;
	/**
	 * 对应的文本布局
	 * */
	private TextView tv_ability;
	private LabelView gridview_choose;
	private RatingBar comment_rate_bar;
	/**
	 * 已选择的评价标签
	 * */
	private ArrayList<OrderStartBean.DataBean.LabelListBean> list = new ArrayList<OrderStartBean.DataBean.LabelListBean>();
	private ProgressDialog progressDialog;
	private RelativeLayout ll_result;
	/**
	 * 专家姓名、工龄、平均分
	 * */
	private TextView tv_name, tv_work, avgscore;
	private String editabl;
	private int id;
	private ImageView iv_head, iv_call;
	private TextView tv_detection;
	private TextView tv_pregnancy;
	/**
	 * Parsed order detail; it stays null until the detail reply arrives, so the head tap and
	 * submit check it before use.
	 */
	private CancelledBean mCancelledBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_evaluate);
		// Read before initView because initView ends in initData, which calls extra.getOrderNum();
		// a missing extra would fail there.
		extra = (HistoryOrderBean.HistoryDataBean) getIntent().getParcelableExtra("data");
		initView();

	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	private void initView() {

		((TextView) findViewById(R.id.tvTitle)).setText("评价");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_work = (TextView) findViewById(R.id.tv_work);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		comment_rate_bar = (RatingBar) findViewById(R.id.comment_rate_bar);
		avgscore = (TextView) findViewById(R.id.avgscore);

		gridview_choose = (LabelView) findViewById(R.id.gridview_choose);

		iv_call = (ImageView) findViewById(R.id.iv_call);
		tv_starnum = (RatingBar) findViewById(R.id.tv_starnum);
		tv_ability = (TextView) findViewById(R.id.tv_ability);
		tv_ability = (TextView) findViewById(R.id.tv_ability);
		add_feed_content = (EditText) findViewById(R.id.add_feed_content);

		ll_result = (RelativeLayout) findViewById(R.id.ll_result);
		tv_detection = (TextView) findViewById(R.id.tv_detection);
		tv_pregnancy = (TextView) findViewById(R.id.tv_pregnancy);
		LinearLayout llback = (LinearLayout) findViewById(R.id.llBack);
		llback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the detail reply has arrived, tapping the head does nothing.
				if (mCancelledBean != null) {
					CancelledBean.DataBean data = mCancelledBean.getData();
					try {
						if (data != null) {
							ExpertDetailBasicInfo info = new ExpertDetailBasicInfo();
							info.setName(mCancelledBean.getData().getExpertName());
							if (mCancelledBean.getData().getWorkYears() != -1) {
								info.setExpYears(mCancelledBean.getData().getWorkYears());
							} else {
								info.setExpYears(-1);
							}
							// An average of 0 is passed on as -1.0, the same case that
							// getHistoryOrderDetail shows as "no score".
							if (mCancelledBean.getData().getAvgScore() == 0) {
								info.setAvgScore(-1.0);
							} else {
								info.setAvgScore(mCancelledBean.getData().getAvgScore());
							}

							info.setExpertField("B超");
							info.setUid(mCancelledBean.getData().getExpertId());
							info.setTel(mCancelledBean.getData().getTelPhone());
							info.setHeadLink(mCancelledBean.getData().getHeadLink());
							Intent intent = new Intent(getApplication(), ExpertDetailActivity.class);
							intent.putExtra("data", info);
							startActivity(intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		// Starts at 0, which submit rejects (score < 1) until the user picks stars.
		tv_starnum.setRating(0.0f);
		// 改变
		tv_starnum.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				// Any change of rating hides the result layout and shows the label grid, the
				// comment area and the submit button. The submit click listener is set again on
				// every change, replacing the previous one.
				ll_result.setVisibility(View.GONE);
				findViewById(R.id.ll_jianche).setVisibility(View.GONE);
				findViewById(R.id.tv_niname).setVisibility(View.GONE);
				findViewById(R.id.tv_ability).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_choose).setVisibility(View.VISIBLE);
				findViewById(R.id.gridview_choose).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_yijian).setVisibility(View.VISIBLE);
				findViewById(R.id.bt_tijiao).setVisibility(View.VISIBLE);
				gridview_choose.setVisibility(View.VISIBLE);
				Button bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
				bt_tijiao.setVisibility(View.VISIBLE);
				bt_tijiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});

				// Only whole ratings 1 to 5 match a branch; a fractional rating leaves the
				// previous text unchanged.
				if (tv_starnum.getRating() == 1) {
					tv_ability.setText("水平太差了，还不如我");
				} else if (tv_starnum.getRating() == 2) {
					tv_ability.setText("水平欠佳");
				} else if (tv_starnum.getRating() == 3) {
					tv_ability.setText("水平一般，有待提高");
				} else if (tv_starnum.getRating() == 4) {
					tv_ability.setText("专家水平不错哦，值得鼓励");
				} else if (tv_starnum.getRating() == 5) {
					tv_ability.setText("专家太专业了，完美解决了我的问题");
				}

			}
		});

		initData();
	}

	private void initData() {

		// Both requests are sent at once, and their replies can arrive in either order.
		HistoryStartLabeRequedtVO mHistoryRequestVO = new HistoryStartLabeRequedtVO(Constants.URL_SERVER + "/ddLabel/getEvaluateLabelList.do");
		mHistoryRequestVO.request(getApplication(), "get_order_history_start", this);

		OrderHistoryDetailRequestVO orderHistoryRequestVO = new OrderHistoryDetailRequestVO(extra.getOrderNum(), Constants.URL_SERVER + "/order/getOrderDetailByOrderNum.do");
		orderHistoryRequestVO.request(getApplication(), "get_order_history_detail", this);

		// The dialog cannot be cancelled, and only getHistoryOrderDetail dismisses it, so the
		// screen stays blocked until the detail reply arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	@Response("get_order_history_detail")
	public void getHistoryOrderDetail(JSONObject json) {
		// Dismissed before any checks, so a null reply also unblocks the screen.
		progressDialog.dismiss();
		if (json == null) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			Gson gson = new Gson();
			mCancelledBean = gson.fromJson(json.toString(), CancelledBean.class);
			if (mCancelledBean != null && mCancelledBean.getData() != null) {
				tv_name.setText(this.mCancelledBean.getData().getExpertName());
				if (mCancelledBean.getData().getWorkYears() == -1) {
					tv_work.setText("");
				} else {
					tv_work.setText(mCancelledBean.getData().getWorkYears() + "年");
				}
				// A score of 0 is treated as "not rated yet": the bar and number are hidden and
				// tv_noscore is shown, although the text below is still set.
				if (mCancelledBean.getData().getAvgScore() == 0) {
					comment_rate_bar.setVisibility(View.GONE);
					avgscore.setVisibility(View.GONE);
					findViewById(R.id.tv_noscore).setVisibility(View.VISIBLE);
				}
				avgscore.setText(mCancelledBean.getData().getAvgScore() + "分");
				// Rounds down to the nearest half star for the bar, e.g. 3.7 gives score 3, the
				// remainder 0.7 > 0, so 3.5 is shown; 3.2 also gives 3.5, while 4.0 stays 4.0.
				double avgScore = mCancelledBean.getData().getAvgScore();
				int score = (int) avgScore;
				if (avgScore - score > 0) {
					avgScore = score + 0.5;
				}
				comment_rate_bar.setRating((float) avgScore);

				tv_detection.setText(String.format("%s", String.valueOf(mCancelledBean.getData().getDetectionNumber())));
				tv_pregnancy.setText(String.format("%s", String.valueOf(mCancelledBean.getData().getPregnancyNumber())));
				iv_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly to the phone number from the detail
						// reply rather than opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCancelledBean.getData().getTelPhone()));
						startActivity(intent);
					}
				});
				// The default head image is shown when the link is empty or loading fails; caching
				// in memory and on disk avoids refetching.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.touxiang_big).showImageOnFail(R.drawable.touxiang_big)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
				ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(mCancelledBean.getData().getHeadLink()), iv_head, options);
			}
		}

	}

	/**
	 * 获取专家评价的List标签
	 */
	@Response("get_order_history_start")
	public void resEvaluateLabels(JSONObject json) {
		if (json != null) {
			Gson gson = new Gson();
			final OrderStartBean orderBean = gson.fromJson(json.toString(), OrderStartBean.class);
			if (orderBean != null && orderBean.getData() != null && orderBean.getData().getLabelList() != null) {
				LayoutInflater mInflater = LayoutInflater.from(this);
				// Result "0" means success; any other result shows the server's desc. A null reply
				// or a missing list adds no labels and shows no message.
				if ("0".equals(orderBean.getResult())) {
					for (final OrderStartBean.DataBean.LabelListBean labelBean : orderBean.getData().getLabelList()) {
						labelBean.getId();
						// Inflated with attachToRoot false and then added explicitly, so each
						// label becomes its own child of the LabelView.
						final TextView textView = (TextView) mInflater.inflate(R.layout.activity_backage_score, gridview_choose, false);
						textView.setText(labelBean.getLabel());
						gridview_choose.addView(textView);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping toggles selection: gray text on backage_text means
								// unselected, and red text on backage_choose means selected.
								// Membership is decided by the bean's equals.
								if (list.contains(labelBean)) {
									textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.backage_text));
									textView.setTextColor(Color.GRAY);
									list.remove(labelBean);
								} else {
									textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.backage_choose));
									textView.setTextColor(Color.RED);

									list.add(labelBean);
								}
							}
						});

					}

				} else {
					Toast.makeText(this, orderBean.getDesc(), Toast.LENGTH_SHORT).show();

				}

			}
		}

	}

	private void submit() {

		// The comment is captured here, before the watcher below is attached, so the filter only
		// affects later typing.
		final String editable = add_feed_content.getText().toString();
		add_feed_content.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// When StringUtil.stringFilter changes the text, the filtered text replaces it and
				// the cursor moves to the end.
				cou = before + count;
				String str = StringUtil.stringFilter(s.toString());
				if (!s.toString().equals(str)) {
					add_feed_content.setText(str);
					add_feed_content.setSelection(add_feed_content.length());
					cou = add_feed_content.length();

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The float rating is turned into a double through its string form, e.g. 4.0f becomes 4.0;
		// anything below 1 is treated as no rating.
		double score = Double.parseDouble(String.valueOf(tv_starnum.getRating()));
		if (score < 1) {
			// 评分为空，提示选择评分
			Toast.makeText(ExpertOrderRateActivity.this, "请选择评分", Toast.LENGTH_SHORT).show();

		} else if (mCancelledBean == null || mCancelledBean.getData() == null) {
			Toast.makeText(ExpertOrderRateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			OrderStartBean.DataBean dataBean = new OrderStartBean.DataBean();
			// The selected labels are wrapped in a DataBean because the request takes label data
			// in that shape.
			dataBean.setLabelList(list);
			PutExpertScoreRequedtVO mPutExpertScoreRequedtVO = new PutExpertScoreRequedtVO(extra.getOrderNum(), mCancelledBean.getData().getExpertId(),
					CFApplication.config.getUserID(), score, editable, dataBean, Constants.URL_SERVER + "/ddLabel/saveEvaluateLabelScore.do");
			mPutExpertScoreRequedtVO.request(getApplication(), "submit", this);
		}

	}

	@Response("submit")
	public void resSubmit(JSONObject json) {
		if (json != null) {
			try {
				// Only result 1 is a failure and shows desc; any other integer counts as success.
				// A missing "result" key throws JSONException, which is only printed.
				if (json.getInt("result") == 1) {
					String desc = json.getString("desc");
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
				} else {
					setResult(RESULT_OK);
					// setResult is called first, so the caller receives RESULT_OK; finish is
					// deferred until the coin dialog is dismissed.
					CoinService.addCoinByDayMore(1001, extra.getOrderNum(), this, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void finish() {
		// Hides the keyboard opened from the comment field before the activity closes.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(add_feed_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();

	}
}
