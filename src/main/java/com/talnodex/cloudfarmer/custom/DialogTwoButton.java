/*
 * Fixed-layout dialog with a message and two text buttons whose labels and click listeners the
 * caller supplies; nothing here dismisses on click, so the caller's listeners must call dismiss.
 */
package com.talnodex.cloudfarmer.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;

public class DialogTwoButton extends Dialog {

	/**
	 * Kept to resolve colour resources when the colour methods are called.
	 */
	private Context context;

	private TextView left;
	private TextView right;
	private TextView mess;

	public DialogTwoButton(Context context) {
		super(context, R.style.MyDialogStyle);

		// super bypasses the throwing overrides below, which stop callers from swapping out the
		// layout that left, right and mess were looked up in.
		super.setContentView(R.layout.my_exti);

		this.context = context;
		
		left = (TextView) findViewById(R.id.cancel_bt);
		right = (TextView) findViewById(R.id.exit_bt);
		mess = (TextView) findViewById(R.id.delete_name_tv);
	}

	/**
	 * Recolours both buttons; calling setChangeLeftButtonToGrey afterwards changes only the left
	 * one, so call order decides the final left colour.
	 */
	public void setChangeButtonColor(){
		left.setTextColor(context.getResources().getColor(R.color.emphasis));
		right.setTextColor(context.getResources().getColor(R.color.textcolor_red));
	}

	public void setChangeLeftButtonToGrey(){
		left.setTextColor(context.getResources().getColor(R.color.less_original));
	}

	public void setMessage(CharSequence message) {
		mess.setText(message);
	}
	

	public void setOnLetButtonClick(CharSequence text,View.OnClickListener listener) {
		 left.setText(text);
		 left.setOnClickListener(listener);
	}
	

	public void setOnRightButtonClick(CharSequence text,View.OnClickListener listener) {
		 right.setText(text);
		 right.setOnClickListener(listener);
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

}
