/*
 * Hosts a pop-up calendar panel with two week rows and, between or below them, a content panel for
 * recording how many sows were mated on a chosen day, plus a list of reminders for that day.
 * Callers must call setWeekHeight so the panel can size its parts, then init with a date. init
 * posts a handler message that waits for the sizes and then calls delayInit, which rebuilds the
 * child order and animates the panel open. Picking a day in either week row re-targets the panel.
 * Picking a day in a different week animates the panel and runs init again. The confirm and delete
 * buttons write through MatingRemindService, then resync both week rows and the list and notify an
 * optional listener.
 */
package com.talnodex.cloudfarmer.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.SowRemindAdapter;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.utils.DateUtils;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.view.calendarview.OnDateSelectedListner;
import com.talnodex.cloudfarmer.view.calendarview.WeekView;
import com.xyhc.animation.AnimationListener;
import com.xyhc.animation.ViewAnimator;
import com.xyhc.animation.ViewAnimatorUnder3;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Vertical LinearLayout whose three children are re-added in a different order on every delayInit,
 * so that the content panel sits directly under the week row holding the focused date.
 */
public class AnimationWeekArea extends LinearLayout
{
    
    private Context context;
    
    /**
     * Upper week row, added first in every layout pass; it shows either the focused week or the
     * week before it.
     */
    private WeekView topWeek;
    
    /**
     * Wrapper holding the divider and bottomWeek; it is added as one child, so its height is
     * counted as bottomHeight.
     */
    private View ll_bottom;
    
    /**
     * Lower week row; it shows either the focused week (last-week case) or the week after it.
     */
    private WeekView bottomWeek;
    
    /**
     * Panel with the count stepper, the confirm/delete buttons and the reminder list; its height
     * is the value animated to open and close the area.
     */
    private View centerContent;
    
    /**
     * Pixel height of one week row, set by setWeekHeight; it stays 0 until then, so every
     * animation target below depends on that call.
     */
    private int weekHeight = 0;
    
    /**
     * Space left for centerContent: total height minus two week rows and the divider.
     */
    private int centerContentHeight = 0;
    
    /**
     * Full height of the area when open, as passed to setWeekHeight.
     */
    private int height = 0;
    
    /**
     * Height of ll_bottom, the divider plus one week row.
     */
    private int bottomHeight = 0;
    
    /**
     * Becomes true after the first setWeekHeight call and is never reset; the handler waits on it
     * before laying out.
     */
    private boolean initHeighted = false;
    
    /**
     * Read once from the divider's layout params at inflation time, so the layout must give the
     * divider a fixed height rather than a MATCH_PARENT or WRAP_CONTENT constant.
     */
    private int dividerHeight = 0;
    
    /**
     * Used only to compare two Calendars by day, ignoring time of day, when a date is tapped.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    
    private ImageView iv_reduce;
    
    private ImageView iv_add;
    
    private TextView tv_count;
    
    private TextView tv_confirm;
    
    private TextView tv_delete;
    
    private ListView listView;
    
    private SowRemindAdapter sowRemindAdapter;
    
    private OnDataChangedLinstener onDataChangedLinstener;
    
    private LinearLayout ll_list;
    
    private OnListItemClickListener onListItemClickListener;
    
    /**
     * Reminder rows for focusedDate, reloaded by initListView; list item clicks index into it by
     * position.
     */
    private List<PigRemindData> sowRemindData;
    
    /**
     * Duration in milliseconds of the open, slide and collapse animations.
     */
    private static final int OPEN_TIME = 400;
    
    private static final int CLOSE_TIME = 50;
    
    /**
     * Only this constructor inflates the children and wires listeners, so this is the one used
     * when the view is declared in an XML layout.
     */
    public AnimationWeekArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initView(attrs);
    }
    
    /**
     * The selected day; each listener and button below reads it, and it must be set by init before
     * any of them fire.
     */
    private Calendar focusedDate;
    
    private int focusedMonth;
    
    private int focuseYear;
    
    /**
     * Midnight of the first day of the focused month, rebuilt on each init call.
     */
    private Calendar firstDayOfFocusedDate;
    
    /**
     * Week index as supplied by the week views; a change in this value, not in the date, is what
     * decides whether a tap re-runs the full layout.
     */
    private int focusedWeekNumber;
    
    /**
     * Posts message 0 to itself until setWeekHeight has run, so delayInit never lays out with zero
     * heights.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what) {
                case 0:
                    // Dropping pending copies before laying out keeps a burst of init calls from
                    // running delayInit more than once for this message.
                    if (AnimationWeekArea.this.initHeighted)
                    {
                        handler.removeMessages(0);
                        delayInit();
                    }
                    else
                    {
                        // Heights are not known yet, so the message is queued again and checked on
                        // the next pass through the main loop.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                    break;
            }
        };
    };
    
    /**
     * Builds no child views and sets no orientation, so none of the public methods that touch the
     * week views or buttons can be used on an instance made this way.
     */
    public AnimationWeekArea(Context context)
    {
        super(context);
    }
    
    public void initView(AttributeSet attrs)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so each child's layout params come only from code here or
        // from the later height animations.
        topWeek = (WeekView)layoutInflater.inflate(R.layout.layout_week_view_2,
                                                       null);
        ll_bottom = layoutInflater.inflate(R.layout.layout_bottom_week, null);
        // The divider's fixed height feeds every height and translation formula below.
        dividerHeight = ll_bottom.findViewById(R.id.divider)
                .getLayoutParams().height;
        bottomWeek = (WeekView)ll_bottom.findViewById(R.id.bottomWeek);
        centerContent = layoutInflater.inflate(R.layout.layout_content_animontion,
                                               null);
        // Weight 1 with zero height lets centerContent take whatever space the two week rows
        // leave, until the animations give it an explicit height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                         0,
                                                                         1);
        centerContent.setLayoutParams(params);
        
        tv_count = (TextView)centerContent.findViewById(R.id.tv_count);
        iv_reduce = (ImageView)centerContent.findViewById(R.id.iv_reduce);
        iv_add = (ImageView)centerContent.findViewById(R.id.iv_add);
        // Increments the mating count shown in tv_count, capped at 99. An empty field counts as 0,
        // so the first tap shows 1.
        iv_add.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                
                String txt = tv_count.getText()
                        .toString()
                        .trim();
                if (TextUtils.isEmpty(txt))
                {
                    txt = "0";
                    tv_count.setText(txt);
                }
                
                int count = Integer.parseInt(txt);
                // At 99 the tap does nothing, which matches toggle showing the add icon as
                // disabled at 99.
                if (count < 99)
                {
                    count++;
                    tv_count.setText("" + count);
                    // A count that was already saved shows the delete button; once the count is
                    // edited it shows confirm again, so the new value can be saved.
                    if (tv_delete.getVisibility() == View.VISIBLE)
                    {
                        tv_delete.setVisibility(View.GONE);
                        tv_confirm.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the stepper icons so the disabled state follows the new count at
                    // the 0 and 99 bounds.
                    toggle(count);
                }
            }
        });
        // Decrements the count and never goes below 0. Like the add button, it swaps delete back
        // to confirm after a change.
        iv_reduce.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                String txt = tv_count.getText()
                        .toString()
                        .trim();
                if (TextUtils.isEmpty(txt))
                {
                    txt = "0";
                    tv_count.setText(txt);
                }
                
                int count = Integer.parseInt(txt);
                if (count > 0)
                {
                    count--;
                    tv_count.setText("" + count);
                    if (tv_delete.getVisibility() == View.VISIBLE)
                    {
                        tv_delete.setVisibility(View.GONE);
                        tv_confirm.setVisibility(View.VISIBLE);
                    }
                    toggle(count);
                }
                
            }
        });
        tv_confirm = (TextView)centerContent.findViewById(R.id.tv_confirm);
        tv_delete = (TextView)centerContent.findViewById(R.id.tv_delete);
        // Taps on the upper row. Tapping the day already focused closes the panel. Tapping another
        // day in the same week only reloads the content. Tapping a day in another week slides the
        // panel away and re-inits it on that date.
        topWeek.setOnDateSelectedListner(new OnDateSelectedListner() {
            
            @Override
            public void onDateSelected(final Calendar calendar,
                                       final int focusedMonth,
                                       final int weekNumber)
            {
                
                //点击的是同一天
                if (simpleDateFormat.format(calendar.getTime())
                        .equals(simpleDateFormat.format(focusedDate.getTime())))
                {
                    //重复点击
                    clearAnimation();
                    setVisibility(View.GONE);
                    
                }
                else
                {
                    // The new date is stored before the animation, so initContentUIData or the
                    // later init reads the tapped day.
                    focusedDate = (Calendar)calendar.clone();
                    // The bottom row's highlight is cleared because that row is about to show a
                    // week that does not hold the new selection.
                    if (focusedWeekNumber != weekNumber)
                    {
                        bottomWeek.setSelectedDay(null);
                        if (Build.VERSION.SDK_INT >= 11)
                        {
                            // Slides the whole area down from 0 by the content height. With height
                            // 1000, weekHeight 100 and divider 2, it travels 798 px over 400 ms,
                            // then hides and re-inits.
                            ViewAnimator.animate(AnimationWeekArea.this)
                                    .translationY(0,
                                                  height - weekHeight * 2
                                                          - dividerHeight)
                                    .duration(OPEN_TIME)
                                    .onStop(new AnimationListener.Stop() {
                                        @Override
                                        public void onStop()
                                        {
                                            AnimationWeekArea.this.setVisibility(View.GONE);
                                            // focusedMonth here is the callback's parameter, not
                                            // the field, while focuseYear is still the field. A
                                            // tap that crosses into another year therefore keeps
                                            // the old year.
                                            init(calendar,
                                                 focuseYear,
                                                 focusedMonth,
                                                 weekNumber);
                                        }
                                    })
                                    .start();
                        }
                        else
                        {
                            ViewAnimatorUnder3.animate(AnimationWeekArea.this)
                                    .translationY(0,
                                                  height - weekHeight * 2
                                                          - dividerHeight)
                                    .duration(OPEN_TIME)
                                    .onStop(new AnimationListener.Stop() {
                                        @Override
                                        public void onStop()
                                        {
                                            AnimationWeekArea.this.setVisibility(View.GONE);
                                            init(calendar,
                                                 focuseYear,
                                                 focusedMonth,
                                                 weekNumber);
                                        }
                                    })
                                    .start();
                        }
                        
                    }
                    else
                    {
                        // Same week: the layout is kept, and only the count, buttons and reminder
                        // list are reloaded for the new day.
                        initContentUIData();
                    }
                }
            }
            
            @Override
            public void onDateDisabledSelected(int type)
            {
                // Type 1 and type 2 each show their own message. Any other type shows none, and in
                // every case the panel closes.
                if (type == 1)
                {
                    Toast.makeText(context,
                                   context.getString(R.string.time_out_of_limit),
                                   Toast.LENGTH_SHORT)
                            .show();
                }
                else if (type == 2)
                {
                    Toast.makeText(context,
                                   context.getString(R.string.complete_sow),
                                   Toast.LENGTH_SHORT)
                            .show();
                }
                setVisibility(View.GONE);
            }
        });
        // Taps on the lower row follow the same rules as the upper row, but a change of week
        // collapses the content panel in place instead of sliding the area off.
        bottomWeek.setOnDateSelectedListner(new OnDateSelectedListner() {
            
            @Override
            public void onDateSelected(final Calendar calendar,
                                       final int focusedMonth,
                                       final int weekNumber)
            {
                //点击的是同一天
                if (simpleDateFormat.format(calendar.getTime())
                        .equals(simpleDateFormat.format(focusedDate.getTime())))
                {
                    //重复点击
                    clearAnimation();
                    setVisibility(View.GONE);
                    
                }
                else
                {
                    
                    // The old date is kept because the collapse animation needs the old date's row
                    // position within its month.
                    final Calendar preFoucedDate = (Calendar)focusedDate.clone();
                    
                    focusedDate = (Calendar)calendar.clone();
                    if (focusedWeekNumber != weekNumber)
                    {
                        topWeek.setSelectedDay(null);
                        // The 1-based week of the month of the previous focus drives how far the
                        // area shifts while collapsing.
                        final int weekIndexOfMonth = preFoucedDate.get(Calendar.WEEK_OF_MONTH);
                        if (Build.VERSION.SDK_INT >= 11)
                        {
                            // Drives a value from centerContentHeight down to 0 over 400 ms and
                            // applies it each frame through a zero-duration animation. The area
                            // height shrinks to weekHeight + value + bottomHeight while
                            // translationY grows toward (weekHeight + dividerHeight) ×
                            // (weekIndexOfMonth − 1).
                            ViewAnimator.animate(centerContent)
                                    .custom(new AnimationListener.Update() {
                                        @Override
                                        public void update(View view,
                                                           float value)
                                        {
                                            // With weekHeight 100, divider 2, centerContentHeight
                                            // 798 and weekIndexOfMonth 3: translation starts at 0
                                            // when value is 798, is 102 at value 399, and reaches
                                            // 204 at value 0.
                                            ViewAnimator.animate(AnimationWeekArea.this)
                                                    .height(weekHeight + value
                                                                    + bottomHeight)
                                                    .translationY((1 - value
                                                                            / centerContentHeight)
                                                                          * (weekHeight + dividerHeight)
                                                                          * (weekIndexOfMonth - 1))
                                                    .andAnimate(centerContent)
                                                    .height(value)
                                                    .duration(0)
                                                    .start();
                                        }
                                    },
                                          centerContentHeight,
                                          0)
                                    .duration(OPEN_TIME)
                                    .onStop(new AnimationListener.Stop() {
                                        
                                        @Override
                                        public void onStop()
                                        {
                                            // The area stays visible here. init rebuilds the child
                                            // order for the new week, and delayInit runs the
                                            // opening animation from the collapsed state.
                                            init(calendar,
                                                 focuseYear,
                                                 focusedMonth,
                                                 weekNumber);
                                            
                                        }
                                    })
                                    .start();
                        }
                        else
                        {
                            ViewAnimatorUnder3.animate(centerContent)
                                    .custom(new AnimationListener.Update() {
                                        @Override
                                        public void update(View view,
                                                           float value)
                                        {
                                            ViewAnimatorUnder3.animate(AnimationWeekArea.this)
                                                    .height(weekHeight + value
                                                                    + bottomHeight)
                                                    .translationY((1 - value
                                                                            / centerContentHeight)
                                                                          * (weekHeight + dividerHeight)
                                                                          * (weekIndexOfMonth - 1))
                                                    .andAnimate(centerContent)
                                                    .height(value)
                                                    .duration(0)
                                                    .start();
                                        }
                                    },
                                              centerContentHeight,
                                              0)
                                    .duration(OPEN_TIME)
                                    .onStop(new AnimationListener.Stop() {
                                        
                                        @Override
                                        public void onStop()
                                        {
                                            init(calendar,
                                                 focuseYear,
                                                 focusedMonth,
                                                 weekNumber);
                                            
                                        }
                                    })
                                    .start();
                        }
                        
                    }
                    else
                    {
                        initContentUIData();
                    }
                }
            }
            
            @Override
            public void onDateDisabledSelected(int type)
            {
                if (type == 1)
                {
                    Toast.makeText(context,
                                   context.getString(R.string.time_out_of_limit),
                                   Toast.LENGTH_SHORT)
                            .show();
                }
                else if (type == 2)
                {
                    Toast.makeText(context,
                                   context.getString(R.string.complete_sow),
                                   Toast.LENGTH_SHORT)
                            .show();
                }
                setVisibility(View.GONE);
                
            }
        });
        
        // Returning true consumes every touch on the content panel, so taps on its empty space do
        // not reach views behind the area.
        centerContent.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                
                return true;
            }
        });
        
        tv_confirm.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                try
                {
                    String txt = tv_count.getText()
                            .toString()
                            .trim();
                    // A blank or "0" count is rejected with a toast asking the user to choose a
                    // number of mated pigs, and nothing is saved.
                    if (TextUtils.isEmpty(txt) || "0".equals(txt))
                    {
                        Toast.makeText(context,
                                       "请选择配种头数",
                                       Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                    {
                        int count = Integer.parseInt(txt);
                        
                        // The record is keyed by the current user and the focused date's time, the
                        // same pair that getMatingPig and deleteMatingPig use to look it up.
                        PigMating pigMating = new PigMating();
                        pigMating.setMate_number(count);
                        pigMating.setMate_time(focusedDate.getTime());
                        pigMating.setUid(CFApplication.config.getUserID());
                        
                        MatingRemindService.addOrEditMatingPig(pigMating);
                        
                        // After saving, the delete button replaces confirm until the count is
                        // edited again.
                        tv_confirm.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.VISIBLE);
                        
                        // Computes the expected farrowing day: the start of the focused day plus
                        // MatingPigService.getPig_days(). For example, if that returned 10, a
                        // mating on 03/01 would show 03月11日 in the success toast.
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
                        Calendar calendar = (Calendar)focusedDate.clone();
                        DateUtils.beginningOfDay(calendar);
                        calendar.add(Calendar.DATE,
                                     MatingPigService.getPig_days());
                        ToastUtil.showToast(context,
                                            "记录配种成功",
                                            "今天配种母猪将于"
                                                    + simpleDateFormat1.format(calendar.getTime())
                                                    + "产仔",
                                            179);
                        UMengHelper.event(context,
                                          "numberpig_event_click_comit_peizhong_activity");
                        
                        // Both week rows are resynced so any per-day markers they draw reflect the
                        // saved record.
                        topWeek.syncData();
                        bottomWeek.syncData();
                        
                        initListView();
                        // The listener is optional. When it is set, it gets true and the focused
                        // date after each successful save or delete.
                        if (onDataChangedLinstener != null)
                        {
                            onDataChangedLinstener.onDataChaged(true,
                                                                focusedDate);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception here, including a count that fails to parse, is only printed.
                    // Steps already done, such as the save, are not rolled back.
                    e.printStackTrace();
                }
                
            }
        });
        
        tv_delete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // The UI resets only when the service reports that the record was removed. A false
                // result leaves the count and buttons unchanged.
                if (MatingRemindService.deleteMatingPig(CFApplication.config.getUserID(),
                                                        focusedDate.getTime()))
                {
                    // Resets the stepper to its empty state, matching what initContentUIData shows
                    // when there is no record.
                    tv_count.setText("0");
                    toggle(0);
                    
                    tv_delete.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(context,
                                        "已删除配种记录",
                                        179);
                    UMengHelper.event(context,
                                      "numberpig_event_click_delete_peizhong_activity");
                    topWeek.syncData();
                    bottomWeek.syncData();
                    
                    initListView();
                    if (onDataChangedLinstener != null)
                    {
                        onDataChangedLinstener.onDataChaged(true, focusedDate);
                    }
                }
            }
        });
        
        listView = (ListView)centerContent.findViewById(R.id.listView);
        ll_list = (LinearLayout)centerContent.findViewById(R.id.ll_list);
        // Forwards the tapped reminder to onListItemClickListener. If no listener is set, or the
        // position is out of range, the exception is caught and printed and nothing happens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    android.view.View view,
                                    int position,
                                    long id)
            {
                try
                {
                    PigRemindData remindData = sowRemindData.get(position);
                    onListItemClickListener.onItemClick(remindData);
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
            }
        });
        
    }
    
    /**
     * Updates only the stepper icons. At 0 the minus icon is disabled, at 99 the plus icon is
     * disabled, and any value in between enables both.
     */
    private void toggle(int count)
    {
        if (count == 0)
        {
            iv_reduce.setImageResource(R.drawable.img_reduce_disabled);
            iv_add.setImageResource(R.drawable.img_add);
            
        }
        else if (count == 99)
        {
            iv_reduce.setImageResource(R.drawable.img_reduce);
            iv_add.setImageResource(R.drawable.img_add_disabled);
            
        }
        else
        {
            iv_reduce.setImageResource(R.drawable.img_reduce);
            iv_add.setImageResource(R.drawable.img_add);
        }
    }
    
    /**
     * Loads the stored mating record for the user and focused day into the stepper and buttons,
     * then reloads the reminder list.
     */
    private void initContentUIData()
    {
        PigMating pigMating = MatingRemindService.getMatingPig(CFApplication.config.getUserID(),
                                                               focusedDate.getTime());
        // A missing record and a record with count 0 are treated the same, as nothing recorded:
        // confirm is shown and delete is hidden.
        if (pigMating == null || pigMating.getMate_number() == 0)
        {
            tv_count.setText("0");
            toggle(0);
            
            tv_confirm.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
        }
        else
        {
            tv_count.setText("" + pigMating.getMate_number());
            toggle(pigMating.getMate_number());
            
            tv_confirm.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }
        // The list is reloaded on every content refresh, so it always matches focusedDate.
        initListView();
        
    }
    
    /**
     * Queries the reminders for the focused day and binds a new adapter each time.
     */
    private void initListView()
    {
        sowRemindData = MatingRemindService.getRemindListByDay(focusedDate.getTime());
        
        sowRemindAdapter = new SowRemindAdapter(context, sowRemindData);
        listView.setAdapter(sowRemindAdapter);
        // Hides the whole list container, not just the ListView, when the query returns null or an
        // empty list.
        if (sowRemindData == null || sowRemindData.size() == 0)
        {
            ll_list.setVisibility(View.GONE);
        }
        else
        {
            ll_list.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Entry point for callers. A null calendar is ignored. Otherwise the focus fields are stored
     * and layout is deferred through the handler until setWeekHeight has supplied sizes.
     */
    public void init(Calendar calendar,
                     int focuseYear,
                     int focusedMonth,
                     int weekNumber)
    {
        if (calendar != null)
        {
            this.focusedDate = (Calendar)calendar.clone();
            this.focuseYear = focuseYear;
            this.focusedMonth = focusedMonth;
            this.focusedWeekNumber = weekNumber;
            // clear() removes the time fields, so only year, month and day 1 are set and the
            // result falls at midnight.
            this.firstDayOfFocusedDate = Calendar.getInstance();
            firstDayOfFocusedDate.clear();
            firstDayOfFocusedDate.set(Calendar.YEAR, focuseYear);
            firstDayOfFocusedDate.set(Calendar.MONTH, focusedMonth);
            firstDayOfFocusedDate.set(Calendar.DAY_OF_MONTH, 1);
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Rebuilds the children around the focused date and plays the opening animation. It returns
     * without action if no date has been set.
     */
    private void delayInit()
    {
        if (focusedDate != null)
        {
            // The content is filled first so the panel does not show the previous day's data while
            // it animates in.
            initContentUIData();
            clearAnimation();
            setVisibility(View.VISIBLE);
            // Children are removed and re-added each time because their order depends on which
            // week row holds the focused date.
            removeAllViews();
            //显示哪一周？
            addView(topWeek);
            // If the focused date is in the last week of its month, or outside the displayed
            // month, there is no following week to put below the content. The focused week then
            // goes in the lower row and the content is placed last.
            if (focusedDate.get(Calendar.WEEK_OF_MONTH) == focusedDate.getActualMaximum(Calendar.WEEK_OF_MONTH)
                        || focusedDate.get(Calendar.MONTH) != focusedMonth)
            {
                
                // The upper row shows the previous week with nothing selected, and the lower row
                // shows the focused week with the date highlighted.
                topWeek.init(focusedWeekNumber - 1,
                             null,
                             focusedMonth,
                             focuseYear);
                bottomWeek.init(focusedWeekNumber,
                                focusedDate,
                                focusedMonth,
                                focuseYear);
                // Order is topWeek, ll_bottom, centerContent, so the content opens under the lower
                // row.
                addView(ll_bottom);
                
                addView(centerContent);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    // Sets the full heights at once, then slides the area up from an offset equal
                    // to the content height to 0 over 400 ms. This is the reverse of the
                    // slide-away played by the upper row's listener.
                    ViewAnimator.animate(centerContent)
                            .height(centerContentHeight)
                            .andAnimate(this)
                            .height(height)
                            .duration(0)
                            .start();
                    ViewAnimator.animate(AnimationWeekArea.this)
                            .translationY(height - weekHeight * 2
                                                  - dividerHeight,
                                          0)
                            .duration(OPEN_TIME)
                            .start();
                }
                else
                {
                    ViewAnimatorUnder3.animate(centerContent)
                            .height(centerContentHeight)
                            .andAnimate(this)
                            .height(height)
                            .duration(0)
                            .start();
                    ViewAnimatorUnder3.animate(AnimationWeekArea.this)
                            .translationY(height - weekHeight * 2
                                                  - dividerHeight,
                                          0)
                            .duration(OPEN_TIME)
                            .start();
                }
                
            }
            else
            {
                // Otherwise the upper row holds the focused week with the date highlighted, and
                // the lower row shows the next week.
                topWeek.init(focusedWeekNumber,
                             focusedDate,
                             focusedMonth,
                             focuseYear);
                
                // The focused date's 1-based week of its month sets the starting offset, so the
                // open panel first lines up with that week's position in a month grid.
                int weekIndexOfMonth = focusedDate.get(Calendar.WEEK_OF_MONTH);
                int height = focusedDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
                
                bottomWeek.init(focusedWeekNumber + 1,
                                null,
                                focusedMonth,
                                focuseYear);
                // Order is topWeek, centerContent, ll_bottom, so the content opens between the
                // focused week and the next one.
                addView(centerContent);
                addView(ll_bottom);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    // Grows the content from 0 to centerContentHeight over 400 ms. Each frame sets
                    // the area height to weekHeight + value + bottomHeight and moves translationY
                    // from (weekHeight + dividerHeight) × (weekIndexOfMonth − 1) down to 0. It
                    // mirrors the collapse played by the lower row's listener.
                    ViewAnimator.animate(centerContent)
                            .custom(new AnimationListener.Update() {
                                @Override
                                public void update(View view, float value)
                                {
                                    // With weekHeight 100, divider 2, centerContentHeight 798 and
                                    // week 4: translation starts at 306 at value 0, is 153
                                    // halfway, and ends at 0.
                                    ViewAnimator.animate(AnimationWeekArea.this)
                                            .height(weekHeight + value
                                                            + bottomHeight)
                                            
                                            .translationY((1 - value
                                                                    / centerContentHeight)
                                                                  * (weekHeight + dividerHeight)
                                                                  * (weekIndexOfMonth - 1))
                                            .andAnimate(centerContent)
                                            .height(value)
                                            .duration(0)
                                            .start();
                                    
                                }
                            },
                                  0,
                                  centerContentHeight)
                            .duration(OPEN_TIME)
                            .start();
                }
                else
                {
                    ViewAnimatorUnder3.animate(centerContent)
                            .custom(new AnimationListener.Update() {
                                @Override
                                public void update(View view, float value)
                                {
                                    ViewAnimatorUnder3.animate(AnimationWeekArea.this)
                                            .height(weekHeight + value
                                                            + bottomHeight)
                                            .translationY((1 - value
                                                                    / centerContentHeight)
                                                                  * (weekHeight + dividerHeight)
                                                                  * (weekIndexOfMonth - 1))
                                            .andAnimate(centerContent)
                                            .height(value)
                                            .duration(0)
                                            .start();
                                    
                                }
                            },
                                      0,
                                      centerContentHeight)
                            .duration(OPEN_TIME)
                            .start();
                }
                
            }
        }
    };
    
    /**
     * 设置周日历的高度，和动画的高度
     *
     * @param weekHeight
     * @param height
     */
    public void setWeekHeight(int weekHeight, int height)
    {
        // Does nothing when both values are unchanged, so repeated calls with the same
        // measurements do not restart the sizing.
        if (this.weekHeight != weekHeight || this.height != height)
        {
            this.weekHeight = weekHeight;
            this.height = height;
            // For example, height 1000, weekHeight 100 and divider 2 give a centerContentHeight of
            // 798 and a bottomHeight of 102.
            this.centerContentHeight = this.height - weekHeight * 2
                                               - dividerHeight;
            this.bottomHeight = dividerHeight + weekHeight;
            // Applies all four heights at once with zero duration. Each target first waits until
            // that view has a measured height.
            if (Build.VERSION.SDK_INT >= 11)
            {
                ViewAnimator.animate(topWeek)
                        .waitForHeight()
                        .height(weekHeight)
                        .andAnimate(bottomWeek)
                        .waitForHeight()
                        .height(weekHeight)
                        .andAnimate(centerContent)
                        .waitForHeight()
                        .height(centerContentHeight)
                        .andAnimate(this)
                        .waitForHeight()
                        .height(height)
                        .duration(0)
                        .start();
                
            }
            else
            {
                ViewAnimatorUnder3.animate(topWeek)
                        .waitForHeight()
                        .height(weekHeight)
                        .andAnimate(bottomWeek)
                        .waitForHeight()
                        .height(weekHeight)
                        .andAnimate(centerContent)
                        .waitForHeight()
                        .height(centerContentHeight)
                        .andAnimate(this)
                        .waitForHeight()
                        .height(height)
                        .duration(0)
                        .start();
            }
            
            // Releases the handler loop started by init, which then calls delayInit.
            initHeighted = true;
        }
    }
    
    public WeekView getTopWeek()
    {
        return topWeek;
    }
    
    /**
     * Delegates to the upper week row, so the result follows that row's own minimum date.
     */
    public int getWeeksSinceMinDate(Calendar mCalendar)
    {
        return topWeek.getWeeksSinceMinDate(mCalendar);
    }
    
    /**
     * Called after a mating record is saved or deleted, with the focused date.
     */
    public interface OnDataChangedLinstener
    {
        void onDataChaged(boolean isDataChanged, Calendar calendar);
    }
    
    /**
     * Receives the reminder row the user tapped in the day's list.
     */
    public interface OnListItemClickListener
    {
        void onItemClick(PigRemindData remindData);
    }
    
    public void setOnDataChangedLinstener(OnDataChangedLinstener onDataChangedLinstener)
    {
        this.onDataChangedLinstener = onDataChangedLinstener;
        
    }
    
    public OnListItemClickListener getOnListItemClickListener()
    {
        return onListItemClickListener;
    }
    
    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener)
    {
        this.onListItemClickListener = onListItemClickListener;
    }
    
    /**
     * Public refresh for when the data changed elsewhere: it reloads the reminder list and resyncs
     * and redraws both week rows, but does not reload the stepper count.
     */
    public void update()
    {
        initListView();
        topWeek.syncData();
        topWeek.invalidate();
        bottomWeek.syncData();
        bottomWeek.invalidate();
    }
    
}
