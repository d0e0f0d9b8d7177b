/*
 * Thin wrapper that shows a PopupWindow as a drop-down under a given view and stores a day-click
 * listener; only classes in this package can construct it.
 */
package com.talnodex.cloudfarmer.custom;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PigDatePopupWindow {

    private final Context mContext;
    private final PopupWindow mWindow;
    private OnDayClickListener l;

    PigDatePopupWindow(Context context) {
        mContext = context;
        mWindow = new PopupWindow(mContext);
    }

    public void setOnDayClickListener(OnDayClickListener l) {
        this.l = l;
    }

    /**
     * showAsDropDown anchors the popup just below the anchor view's bottom-left corner.
     */
    public void showPop(View view) {
        mWindow.showAsDropDown(view);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public interface OnDayClickListener {
        void onDayClick(int day);
    }

}
