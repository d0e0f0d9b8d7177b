/*
 * Shows a prize name given at construction; the close and confirm buttons both just dismiss the
 * dialog.
 */
package com.talnodex.cloudfarmer.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

public class DialogBingo extends Dialog implements View.OnClickListener {
	
	public DialogBingo(Context context,String prizeName) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_bingo);

		//关闭按钮
		findViewById(R.id.imgbtn_quxiao).setOnClickListener(this);
		//确定按钮
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		//中奖名称
		TextView tvName = (TextView) findViewById(R.id.tv_prizeName);
		tvName.setText(prizeName);
	}

	/**
	 * Both buttons share this listener and the clicked view is not checked, so either one only
	 * dismisses.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
