/*
 * Lets the user edit one profile field, the name when the "modifyType" extra is 0 and the nickname
 * otherwise, and returns the saved value to the calling screen. onCreate binds the views, then
 * initEvent wires the listeners before initData fills the label, title and edit text from the
 * intent extras. Tapping save checks for non-empty trimmed text, shows a progress dialog and sends
 * a request tagged "modifyInfo". The matching reply arrives in modifyInfo on the UI thread, which
 * updates the local user store and finishes with RESULT_OK and the new value.
 */
package com.talnodex.cloudfarmer.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.custom.model.UserInfoModifyVO;
import com.talnodex.cloudfarmer.data.UserService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.view.LimitEmojiEditText;

import org.json.JSONObject;

/**
 * 修改信息
 */
public class ModifyInfoActivity extends BaseActivity {
	
	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView right_name;
	private TextView tv_key;
	private LimitEmojiEditText et_value;
	private ImageView iv_clear;
	
	private int modifyType;
	private String key;
	private String value;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        right_name = (TextView) findViewById(R.id.right_name);
        right_name.setText(R.string.save);
        tv_key = (TextView) findViewById(R.id.tv_key);
        et_value = (LimitEmojiEditText) findViewById(R.id.et_value);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
       
        // Listeners are attached before initData so that pre-filling the edit text fires the text
        // watcher, which shows the clear icon for a non-empty starting value.
        initEvent();
        
        initData();
    }
	
	private void initData() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, so the screen edits the name unless the caller asks
		// otherwise.
		modifyType = intent.getIntExtra("modifyType", 0);
		key = intent.getStringExtra("key");
		value = intent.getStringExtra("value");
		
		tv_key.setText(key + ":");
		
		if (!TextUtils.isEmpty(value)) {
			try {
				et_value.setText(value);
				// Puts the cursor after the last character, e.g. position 4 for a four-character
				// value.
				et_value.setSelection(value.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 设置标题
		if (modifyType == 0) {
			tvTitle.setText(R.string.modify_name);
		} else {
			tvTitle.setText(R.string.modify_nickname);
		}
	}

	private void initEvent() {
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		right_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only whitespace counts as empty, because the text is trimmed before the check.
				String value = et_value.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					Toast.makeText(ModifyInfoActivity.this,
							"请填写" + key, Toast.LENGTH_SHORT).show();
				} else {
					createProgress("提示:",
							"正在处理，请稍候...");
					modifyUserInfo();
				}
			}
		});
		
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_value.setText("");
			}
		});
		
		et_value.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// The clear icon is visible only while the trimmed text is non-empty.
            	String value = et_value.getText().toString().trim();
            	if (TextUtils.isEmpty(value)) {
            		iv_clear.setVisibility(View.GONE);
            	} else {
            		iv_clear.setVisibility(View.VISIBLE);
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
	}
	
	/**
	 * 修改用户信息
	 */
	private void modifyUserInfo() {
		String value = et_value.getText().toString().trim();
		
		// The request carries only the field chosen by modifyType, plus the current user ID.
		UserInfoModifyVO modifyVO = new UserInfoModifyVO(CFApplication.config.getUserID());
		if (modifyType == 0) {
			modifyVO.setName(value);
		} else {
			modifyVO.setNickName(value);
		}
		
		// The tag "modifyInfo" routes the server reply to the modifyInfo method annotated with the
		// same value.
		modifyVO.request(this.getApplication(), "modifyInfo", this);
	}
	
	@Response(thread=ResponseInvokThread.UI_THREAD,value="modifyInfo")
	public void modifyInfo(JSONObject json) {
		
		// The progress dialog is closed first, because every path through this reply ends the
		// request.
		dissmissProgress();
		
		if (json==null) {
			Toast.makeText(ModifyInfoActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		} else {
			try {
				int result = json.getInt("result");
				// Result 0 means success and 1 carries a message in "desc". Any other result
				// closes the dialog silently and leaves the screen open.
				if (result == 0) {
					// The edit text is read again, trimmed as it was for the request.
					String value = et_value.getText().toString().trim();
					// 把结果返回给调用页面
					Intent intent = new Intent();
					intent.putExtra("modifyType", modifyType);
					intent.putExtra("key", key);
					intent.putExtra("value", value);
					
					// 同时更新本地的User
					if (modifyType == 0) {
						UserService.getInstance().saveName(CFApplication.config.getUserID(), value);
					} else {
						UserService.getInstance().saveNickname(CFApplication.config.getUserID(), value);
					}
					
					setResult(RESULT_OK, intent);
					finish();
				} else if (1 == result) {
					String desc = json.getString("desc");
					Toast.makeText(ModifyInfoActivity.this,
							desc, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_CANCELED tells the caller to keep its current value.
		setResult(RESULT_CANCELED);
		finish();
	}

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }
}
