/*
 * Shows the user's saved pig diaries as a paged list and lets them open one either by tapping a
 * row or by picking a date. initData loads page 0 with 20 entries from SimpleDiaryService,
 * loadList binds that list to a DiaryAdapter, and each pull-to-load-more fetches the next page
 * into the same list object the adapter holds. The date picker is built in initView and shown from
 * onClick, and its onDateSet callback looks up that day's diary. Both paths open
 * SimpleDiaryActivity with the chosen diary and isEdit set to false.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.data.SimpleDiaryService;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.XListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleDiaryListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener
{

    /**
     * Pull-to-load-more list; pull-to-refresh is switched off in initView, so only onLoadMore does
     * any work.
     */
    private XListView list;
    /**
     * Backing list shared by reference with the adapter; onLoadMore appends to it in place.
     */
    private List<PigDiary> diaryList;
    private DiaryAdapter adapter;
    private TextView chooseDate;
    /**
     * Time in milliseconds of the last accepted onDateSet call, used to drop repeats within 500
     * ms; it starts at 0, so the first call always passes.
     */
    private long lastonDateSet;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_diary_list);
        initView();
        initData();
    }

    private void initData()
    {
        // Page numbers start at 0 and onLoadMore increments before fetching, so the second fetch
        // asks for page 1.
        page = 0;
        pageCount = 20;
        diaryList = SimpleDiaryService.getLatestSevenPigDiary(page, pageCount);
        loadList();
    }

    private void initView()
    {
        ((TextView) findViewById(R.id.tvTitle)).setText("历史日记");
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);
        list = (XListView) findViewById(R.id.list);
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        list.setFootText("更多日记", "没有更多");
        list.setOnItemClickListener(this);

        chooseDate = (TextView) findViewById(R.id.tv_choseDate);
        chooseDate.setOnClickListener(this);

        // Set to one day before now; it gives the picker's initial date and, below, its upper
        // limit.
        final Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, -1);
        pickerDialog = new com.talnodex.cloudfarmer.custom.DatePickerDialog(this, this, instance.get(Calendar.YEAR), instance
                .get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        // A no-op listener still gives the dialog a cancel button, which just closes it.
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        // Limit the picker to yesterday via the framework's private date picker field
        Class<DatePickerDialog> dialogClass = DatePickerDialog.class;
        try
        {
            // The field is read from the custom dialog instance; if it is absent or inaccessible,
            // the exceptions below are only logged and the picker has no upper limit.
            Field declaredField = dialogClass.getDeclaredField("mDatePicker");
            declaredField.setAccessible(true);
            DatePicker datePicker = (DatePicker) declaredField.get(pickerDialog);

            // setMaxDate exists only from API 11 on, so older platforms keep a picker with no
            // upper limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                datePicker.setMaxDate(instance.getTimeInMillis());
            }
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_choseDate:
                //选择日期
                UMengHelper.event(SimpleDiaryListActivity.this, "numberpig_event_click_choose_date_activity");
                pickerDialog.show();
                break;
            case R.id.llBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Empty because pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh()
    {

    }

    private int page;
    private int pageCount;

    @Override
    public void onLoadMore()
    {
        page++;

        List<PigDiary> newData = SimpleDiaryService.getLatestSevenPigDiary(page, pageCount);
        // A short page marks the end. With pageCount 20, a page of 7 turns load-more off. A full
        // page of 20 keeps it on, so one more fetch can still come back empty.
        if (newData.size() < pageCount)
        {
            list.setPullLoadEnable(false);
        }
        // Appending to diaryList also updates the adapter's data, since both hold the same list;
        // notifyDataSetChanged then redraws the rows.
        diaryList.addAll(newData);
        adapter.notifyDataSetChanged();
        list.stopLoadMore();
    }

    private com.talnodex.cloudfarmer.custom.DatePickerDialog pickerDialog;
    private Calendar selected;


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Ignore repeated callbacks within 500 ms
        long current = System.currentTimeMillis();
        if (current - lastonDateSet >= 500)
        {
            lastonDateSet = current;
            // Only year, month and day are overwritten, so the time-of-day fields keep the current
            // time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // If the day has several diaries, only the first one is opened.
            List<PigDiary> pigDiary = SimpleDiaryService.getPigDiary(calendar);
            if (pigDiary.isEmpty())
            {
                // monthOfYear is zero-based, so the toast adds 1: a month of 0 is shown as 1.
                Toast.makeText(SimpleDiaryListActivity.this, "您在 " + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 没有写日记！", Toast.LENGTH_SHORT).show();
            }

            else
            {
                Intent intent = new Intent(SimpleDiaryListActivity.this, SimpleDiaryActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("diary", pigDiary.get(0));
                startActivity(intent);
            }
        }
    }


    private void loadList()
    {

        // Each call builds a new adapter over the current diaryList, replacing any earlier one.
        adapter = new DiaryAdapter(diaryList);
        list.setAdapter(adapter);

        // Load-more is offered only when the first page came back full; 19 or fewer entries means
        // there is nothing more to fetch.
        if (diaryList.size() < pageCount)
        {
            list.setPullLoadEnable(false);
        }
        else
        {
            list.setPullLoadEnable(true);
        }

        if (diaryList.isEmpty())
        {
            // INVISIBLE hides an empty list but keeps its space in the layout.
            list.setVisibility(View.INVISIBLE);
        }
        else
        {
            list.setVisibility(View.VISIBLE);
        }
    }

    public static class DiaryAdapter extends BaseAdapter
    {
        /**
         * One formatter is shared by every adapter instance and gives zero-padded year-month-day
         * text.
         */
        public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        private final List<PigDiary> data;

        DiaryAdapter(List<PigDiary> data)
        {
            this.data = data;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A row is inflated only when there is no convertView to reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_diary, null);
            }

            // The item layout's first child must be the TextView that shows the date.
            TextView v = (TextView) ((ViewGroup) convertView).getChildAt(0);

            PigDiary pigDiary = data.get(position);
            Date commitAt = pigDiary.getCreateAt();

            v.setText(format.format(commitAt));
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UMengHelper.event(SimpleDiaryListActivity.this, "numberpig_event_click_date_item_activity");
        // The row is fetched through the list view rather than diaryList, so the position is read
        // in the list's own row numbering.
        PigDiary pigDiary = (PigDiary) list.getItemAtPosition(position);
        Intent intent = new Intent(SimpleDiaryListActivity.this, SimpleDiaryActivity.class);
        intent.putExtra("isEdit", false);
        intent.putExtra("diary", pigDiary);
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page name reported for analytics; pageOnPause below uses the same string, so both must
        // change together.
        UMengHelper.pageOnResume(SimpleDiaryListActivity.this, "SimpleDiaryListActivity");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UMengHelper.pageOnPause(SimpleDiaryListActivity.this, "SimpleDiaryListActivity");
    }
}
