/*
 * Non-cancelable dialog showing an award message that closes itself 2.5 seconds after being shown,
 * through a delayed Handler message to itself; its layout is fixed in the constructor.
 */
package com.talnodex.cloudfarmer.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.view.GifView;

public class DialogReceiveGold extends Dialog implements Handler.Callback {

	private final Handler handler;
	private TextView tvAward;

	public DialogReceiveGold(Context context) {
		super(context, R.style.MyDialogStyle);

		// super is used because this class's own setContentView overloads throw to block callers
		// from replacing the layout.
		super.setContentView(R.layout.dialog_gold);

		tvAward = (TextView) findViewById(R.id.tvAward);
		GifView ivGold = (GifView) findViewById(R.id.ivGold);

		handler = new Handler(this);
		
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		// Each show queues another message, so showing again before one fires keeps the earlier
		// timer and closes 2.5 s after the first show.
		handler.sendEmptyMessageDelayed(1, 2500);

	}

	public void setMessage(CharSequence message) {
		tvAward.setText(message);
	}

	@Override
	public void setContentView(int layoutResID) {
		throw new RuntimeException("不能调用");
	}

	@Override
	public void setContentView(View view) {
		throw new RuntimeException("不能调用");
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new RuntimeException("不能调用");
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
