/*
 * Records or displays a daily pig-stock diary with sow, mating, piglet, finishing, added and dead
 * counts plus fodder, each in its own numeric field. The "isEdit" intent extra picks the mode and
 * defaults to editing. In view mode, the diary passed as "diary" fills read-only fields and its
 * date becomes the title. In edit mode, initData pre-fills today's latest entry; the save button
 * then keeps sow at least the mating count, saves and uploads, and awards coins with a listener
 * that closes the screen. Every exit goes through finish, which hides the keyboard.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SimpleDiaryActivity extends BaseActivity implements View.OnClickListener {
    private EditText tvSow;
    private TextWatcher tvSowTextWatcher;
    private EditText tvLittle;
    private EditText tvAdd;
    private EditText tvMating;
    private EditText tvFat;
    private EditText tvFodder;
    private EditText tvDeath;
    /**
     * Current mating count for the user, loaded in initData. The saved sow value is raised to at
     * least this number.
     */
    private int pigMatingCount;
    /**
     * True to enter a new diary, false to view a passed one read-only.
     */
    private boolean isEdit;
    private TextView tvTitle;
    /**
     * History link. It is shown only in edit mode and hidden again when no diaries are found.
     */
    private TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_diary);
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        initTopBar();
        initView();
        initData();
    }

    private void initTopBar() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (isEdit) {
            tvTitle.setText(R.string.diary);
        } else {
            // View mode requires the "diary" extra. The title shows its creation date as
            // year-month-day without zero padding.
            PigDiary pigDiary = (PigDiary) getIntent().getSerializableExtra("diary");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            tvTitle.setText(simpleDateFormat.format(pigDiary.getCreateAt()));
        }
    }

    private void initView() {
        tvMating = (EditText) findViewById(R.id.tv0);
        tvSow = (EditText) findViewById(R.id.tv1);
        tvLittle = (EditText) findViewById(R.id.tv2);
        tvFat = (EditText) findViewById(R.id.tv3);
        tvAdd = (EditText) findViewById(R.id.tv4);
        tvDeath = (EditText) findViewById(R.id.tv5);
        tvFodder = (EditText) findViewById(R.id.tv6);
        // Selecting all on focus lets typing replace the pre-filled value. The mating field is not
        // given this behaviour.
        tvSow.setSelectAllOnFocus(true);
        tvLittle.setSelectAllOnFocus(true);
        tvFat.setSelectAllOnFocus(true);
        tvAdd.setSelectAllOnFocus(true);
        tvDeath.setSelectAllOnFocus(true);
        tvFodder.setSelectAllOnFocus(true);

        TextView tvMatingLeft = (TextView) findViewById(R.id.tv0_left);
        TextView tvSowLeft = (TextView) findViewById(R.id.tv1_left);
        TextView tvLittleLeft = (TextView) findViewById(R.id.tv2_left);
        TextView tvFatLeft = (TextView) findViewById(R.id.tv3_left);
        TextView tvAddLeft = (TextView) findViewById(R.id.tv4_left);
        TextView tvDeathLeft = (TextView) findViewById(R.id.tv5_left);
        TextView tvFodderLeft = (TextView) findViewById(R.id.tv6_left);
        setSpan(tvMatingLeft);
        setSpan(tvSowLeft);
        setSpan(tvLittleLeft);
        setSpan(tvFatLeft);
        setSpan(tvAddLeft);
        setSpan(tvDeathLeft);
        setSpan(tvFodderLeft);

        TextView diary_bt = (TextView) findViewById(R.id.diary_bt);
        right = (TextView) findViewById(R.id.right_name);
        // Edit mode wires the history link and the save button; view mode hides the save button
        // and disables all seven fields.
        if (isEdit) {
            right.setVisibility(View.VISIBLE);
            right.setText("历史日记");
            right.setOnClickListener(this);
            diary_bt.setOnClickListener(this);

        } else {
            diary_bt.setVisibility(View.INVISIBLE);
            tvSow.setEnabled(false);
            tvMating.setEnabled(false);
            tvLittle.setEnabled(false);
            tvFat.setEnabled(false);
            tvAdd.setEnabled(false);
            tvDeath.setEnabled(false);
            tvFodder.setEnabled(false);
        }
    }

    /**
     * Restyles the last three characters of a label with the textSize12 appearance. Labels must be
     * at least three characters long, otherwise the span start would be negative.
     */
    private void setSpan(TextView tvSowLeft) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tvSowLeft.getText());
        spannableStringBuilder.setSpan(new TextAppearanceSpan(this, R.style.textSize12), spannableStringBuilder.length() - 3, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSowLeft.setText(spannableStringBuilder);
    }

    private void initData() {
        // The sow preference key ends with the user ID, so each account keeps its own stored sow
        // count.
        pigMatingCount = MatingRemindService.getPigMatingCount(CFApplication.config.getUserID());
        int sowCount = SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID());
        PigDiary lastDiary;
        boolean isToday=false;
        if (isEdit) {
            lastDiary = SimpleDiaryService.getLastTodayDiary();
            isToday=true;
            // Example: a stored sow count of 6 with mating count 9 becomes 9, so the pre-filled
            // sow value never starts below the mating count.
            if (sowCount < pigMatingCount) {
                sowCount = pigMatingCount;
            }

            // The history link is hidden when this query returns nothing.
            List<PigDiary> pigs = SimpleDiaryService.getLatestSevenPigDiary(0, 10);
            if (pigs.isEmpty()) {
                right.setVisibility(View.INVISIBLE);
            }
        } else {
            lastDiary = (PigDiary) getIntent().getSerializableExtra("diary");
        }
        if (lastDiary != null) {
            // Start of today in local time. In edit mode, only a diary created after it is
            // accepted.
            Calendar begin = Calendar.getInstance();
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);
            // && binds tighter than ||, so this reads as (edit and created after today's start) or
            // view mode. A view-mode diary of any date is always shown, while an earlier-day diary
            // in edit mode leaves the fields empty.
            if (isEdit&&lastDiary.getCreateAt().getTime() > begin.getTimeInMillis() ||(!isEdit)) {
                // Only in edit mode is a lower saved sow stock replaced; for example, saved 8 with
                // sowCount 10 shows 10. In view mode, or when the stock is null, the saved value
                // is shown as is.
                if (lastDiary.getPigSowStock()!=null&&lastDiary.getPigSowStock() < sowCount&&isToday) {
                    tvSow.setText("" + sowCount);
                } else {
                    tvSow.setText("" + lastDiary.getPigSowStock());
                }
                // The mating field shows the current count from the service, not a value from the
                // diary, in both modes.
                tvMating.setText("" + pigMatingCount);
                tvLittle.setText("" + lastDiary.getPigLittleStock());
                tvAdd.setText("" + lastDiary.getPigAdd());
                tvFat.setText("" + lastDiary.getPigFatStock());
                tvDeath.setText("" + lastDiary.getPigDeath());
                tvFodder.setText("" + lastDiary.getFodder());
            }
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_name:
                UMengHelper.event(this, "numberpig_event_click_history_diary_activity");

                startActivity(new Intent(this, SimpleDiaryListActivity.class));
                break;
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.diary_bt:

                UMengHelper.event(this, "numberpig_event_click_again_number_show_activity");
                CharSequence tvSowText = tvSow.getText();
                tvMating.getText();
                CharSequence tvLittleText = tvLittle.getText();
                CharSequence tvFatText = tvFat.getText();
                CharSequence tvAddText = tvAdd.getText();
                CharSequence tvDeathText = tvDeath.getText();
                CharSequence tvFodderText = tvFodder.getText();

                // The mating field is excluded from this check. At least one of the other six must
                // hold text; otherwise a toast asks for one entry and nothing is saved.
                if (TextUtils.isEmpty(tvSowText)
                        && TextUtils.isEmpty(tvLittleText)
                        && TextUtils.isEmpty(tvFatText)
                        && TextUtils.isEmpty(tvAddText)
                        && TextUtils.isEmpty(tvDeathText)
                        && TextUtils.isEmpty(tvFodderText)) {
                    Toast.makeText(this, "请至少记录一项", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                int sow = getIntValue(tvSowText);
                // The diary is saved with mating set to 0, whatever the mating field shows.
                int mating = 0;
                int little = getIntValue(tvLittleText);
                int fat = getIntValue(tvFatText);
                int add = getIntValue(tvAddText);
                int death = getIntValue(tvDeathText);
                int fodder = getIntValue(tvFodderText);

                // Example: typing sow 5 with mating count 8 raises it to 8, tells the user, and
                // updates the field before saving.
                if (sow < pigMatingCount) {
                    sow = pigMatingCount;
                    ToastUtil.showToast(this,"母猪存栏不能小于现已配种，已为您自动纠错。");
                    tvSow.setText(sow + "");
                }
                int sowCount = SharedPrefUtils.getInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID());
                // The preference and its changed flag are written only when the sow value differs
                // from the stored one.
                if (sow != sowCount) {
                    SharedPrefUtils.putInt("KEY_SHUZHU_SOW_PIG_COUNT_" + CFApplication.config.getUserID(), sow);
                    SharedPrefUtils.putBoolean("KEY_SHUZHU_SOW_PIG_COUNT_CHANGED_" + CFApplication.config.getUserID(), true);
                }
                // The diary is saved locally first, and then the upload is started.
                SimpleDiaryService.savePigDiary(mating, sow, little, fat, add, death, fodder);
                NetworkSynUtil.upLoad();
                // Coin rule 105 is used by default. Rule 106 replaces it when this is the only
                // saved diary (the user's first) and that rule exists.
                int action = 105;
                if (SimpleDiaryService.getCount() == 1 && CoinService.hasRule(106)) {
                    action = 106;
                }
                // The activity finishes from the dismiss listener rather than here, so it stays
                // open until the coin dialog is closed.
                CoinService.addCoin(action, this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, leaving asks for confirmation first. The llBack click reaches this same
        // path.
        if (isEdit) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您确定放弃录入的数据?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard using a field's window token before finishing. tvAdd is assigned in
        // initView, so this relies on initView having run.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(tvAdd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    /**
     * Empty text gives 0. Other text goes through Integer.parseInt, which needs a plain integer;
     * for example, "12" gives 12.
     */
    public int getIntValue(CharSequence tvSowText) {
        return TextUtils.isEmpty(tvSowText) ? 0 : Integer.parseInt(tvSowText.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks the page view under the name SimpleDiaryActivity, paired with the call in
        // onPause.
        UMengHelper.pageOnResume(this, "SimpleDiaryActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "SimpleDiaryActivity");
    }
}
