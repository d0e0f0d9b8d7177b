/*
 * A feedback form: the user types a suggestion and submits it with the current config user ID, and
 * the server reply arrives in the method tagged upAdvise. The text is kept as a draft in this
 * activity's private preferences. It is written on every pause and read back on every resume,
 * until a successful submit clears it. The submit button is enabled only while the text is
 * non-blank, and leaving with non-blank text asks whether to submit first.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.request.UpAdvise;
import com.talnodex.cloudfarmer.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAdviseActivity extends BaseActivity implements View.OnClickListener{

	private EditText etAdvise;
	private View btn;
	/**
	 * Stays true until a successful submit; after that, saveText clears the stored draft instead
	 * of writing it.
	 */
	private boolean needSave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_advise);
		initView();
	}
	
	private void initView() {
    	((TextView) findViewById(R.id.tvTitle)).setText("意见/建议");
		btn = findViewById(R.id.btn_commit);
		btn.setOnClickListener(this);
		findViewById(R.id.llBack).setOnClickListener(this);
		etAdvise = (EditText) findViewById(R.id.et_advise);
		etAdvise.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check uses trimmed text, so spaces alone keep the button disabled. setText
				// in getText also fires this watcher, so a restored draft enables the button.
				if (s.toString().trim().equals("")) {
					btn.setEnabled(false);
				}else {
					btn.setEnabled(true);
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

	@Override
	public void finish() {
		// Hides the keyboard on every route that finishes this activity, including after a
		// successful submit.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(etAdvise.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  

		super.finish();
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			commit();
			break;
		case R.id.llBack:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}

	private void commit() {
		// The text is sent untrimmed, and the reply is routed by the tag upAdvise.
		UpAdvise upAdvise = new UpAdvise(CFApplication.config.getUserID(), etAdvise.getText().toString());
		upAdvise.request(getApplication(), "upAdvise", this);
	}
	@Response("upAdvise")
	public void upAdvise(JSONObject object){
		// A null reply is treated as a network failure: a toast is shown and the form stays open.
		if (object == null) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			int result = object.getInt("result");
			if (result == 0) {
				Toast.makeText(this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				// Cleared before finish so the following onPause wipes the saved draft rather than
				// saving the submitted text.
				needSave = false;
				finish();
			}else {
				Toast.makeText(this, object.getString("desc"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getPreferences returns a file private to this activity; clear() removes every key in it.
	 */
	private void saveText(String text){
		SharedPreferences share = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (needSave) {
			editor.putString("text", text);
		} else {
			editor.clear();
		}

		editor.commit();
	}
	
	private void getText(){
		SharedPreferences share = getPreferences(MODE_PRIVATE);
		// With no draft, text is null and setText(null) shows empty text, so the cursor goes to 0.
		// A draft of "abc" puts the cursor at 3.
		String text = share.getString("text", null);
		etAdvise.setText(text);
		etAdvise.setSelection(etAdvise.getText().length());
	}
	
	@Override
	protected void onPause() {
		saveText(etAdvise.getText().toString());
		super.onPause();
	}
	@Override
	protected void onResume() {
		getText();

		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Blank text finishes at once. In the dialog, Cancel finishes and keeps the draft, because
		// onPause still saves it. Confirm submits, and the screen closes only when the reply
		// reports success.
		if (etAdvise.getText().toString().trim().equals("")) {
			finish();
		}else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("您是否要提交您的意见/建议?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							commit();
						}
					}).create();
			dialog.show();
		}
	}
}
