/*
 * Lists the reminders of a pig mating plan, dating each one as the mating date plus its remind-day
 * offset and labelling it relative to today. The reminder whose id equals the current remindId is
 * highlighted and gets a plus/minus counter bounded by 0 and the plan's pigNumber. The counter
 * value is kept in countPig so it survives row rebinds, and callers read it back through
 * getCountPig.
 */
package com.talnodex.cloudfarmer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.PigRemind;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PigMatingPlanAdapter extends BaseAdapter {
    /**
     * Milliseconds in a day, 86,400,000, used to turn a time gap into whole days.
     */
    private static long aDay = 24 * 60 * 60 * 1000;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by every bind; setTime resets it to the mating date before each offset is added, so
     * earlier binds do not accumulate.
     */
    private Calendar calendar = Calendar.getInstance();

    private PigRemindData now;
    private int countPig;
    private List<PigRemind> data;
    /**
     * Midnight at construction time, so day labels stay relative to the day the adapter was
     * created.
     */
    private final long today;

    public PigMatingPlanAdapter(PigRemindData now, List<PigRemind> data) {
        this.now = now;
        // The counter starts at the full pig count, which is its maximum.
        this.countPig = now.pigNumber;
        this.data = data;

        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);
        today = todayCal.getTime().getTime();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pig_plan, null);
            holder.container = convertView;
            holder.image = (ImageView) convertView.findViewById(R.id.img_plan_state);
            holder.tag = (TextView) convertView.findViewById(R.id.tv_pig_tag);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final PigRemind pigRemind = data.get(position);

        // Only the current reminder gets the white highlight and the visible counter; every other
        // row is greyed out and its counter is hidden.
        if (now.remindId == pigRemind.getId()) {
            holder.container.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            holder.image.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            holder.image.setImageResource(R.drawable.plan_now);
            holder.date.setTextColor(parent.getContext().getResources().getColor(R.color.emphasis));

            holder.ll.setVisibility(View.VISIBLE);
            final TextView tv_count = (TextView) holder.ll.findViewById(R.id.tv_count);
            // Shows countPig rather than the maximum, so rebinding or recycling this row keeps the
            // value the user set.
            tv_count.setText("" + countPig);
            final ImageView iv_reduce = (ImageView) holder.ll.findViewById(R.id.iv_reduce);
            final ImageView iv_add = (ImageView) holder.ll.findViewById(R.id.iv_add);
            // The count resumes from countPig; add is disabled at the maximum now.pigNumber and
            // reduce at 0.
            iv_reduce.setImageResource(countPig == 0 ? R.drawable.img_reduce_disabled : R.drawable.img_reduce);
            iv_add.setImageResource(countPig == now.pigNumber ? R.drawable.img_add_disabled : R.drawable.img_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txt = tv_count.getText().toString().trim();
                    if (TextUtils.isEmpty(txt)) {
                        txt = "0";
                        tv_count.setText("txt");
                    }
                    // Increments only below the maximum. With a maximum of 3, going from 2 to 3
                    // disables add, and going from 0 to 1 re-enables reduce.
                    int count = Integer.parseInt(txt);
                    if (count < now.pigNumber) {
                        tv_count.setText("" + (++count));
                        countPig = count;
                        if (count == now.pigNumber) {
                            iv_add.setImageResource(R.drawable.img_add_disabled);
                        }
                        if (count==1) {
                            iv_reduce.setImageResource(R.drawable.img_reduce);
                        }
                    }


                }
            });
            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txt = tv_count.getText().toString().trim();
                    if (TextUtils.isEmpty(txt)) {
                        txt = "0";
                        tv_count.setText("txt");
                    }
                    // Decrements only above 0. With a maximum of 3, going from 3 to 2 re-enables
                    // add, and going from 1 to 0 disables reduce.
                    int count = Integer.parseInt(txt);
                    if (count > 0) {
                        tv_count.setText("" + (--count));
                        countPig = count;
                        if (count == 0) {
                            iv_reduce.setImageResource(R.drawable.img_reduce_disabled);
                        }
                        if (count== now.pigNumber-1) {
                            iv_add.setImageResource(R.drawable.img_add);
                        }
                    }


                }
            });
        } else {
            // INVISIBLE keeps the counter's space in the layout, so the other rows line up with
            // the highlighted one.
            holder.ll.setVisibility(View.INVISIBLE);
            holder.container.setBackgroundColor(parent.getContext().getResources().getColor(R.color.activity_background));
            holder.image.setBackgroundColor(parent.getContext().getResources().getColor(R.color.activity_background));
            holder.image.setImageResource(R.drawable.plan_not_now);
            holder.date.setTextColor(parent.getContext().getResources().getColor(R.color.less_original));
        }

        Date matingDate = now.matingDate;
        calendar.setTime(matingDate);

        // The remind date is the mating date moved forward by the reminder's day offset; for
        // example, an offset of 114 gives a date 114 days after mating.
        calendar.add(Calendar.DATE, pigRemind.getRemindDay());
        Date remindDate = calendar.getTime();
        String date = dateFormat.format(remindDate);

        holder.tag.setText(pigRemind.getTag());
        holder.date.setText(date);


        long dt = remindDate.getTime() - today;
        // Whole days between the remind date and midnight today, rounded down. Example: a
        // reminder at 10:00 tomorrow is 34 hours away, giving 1 and "明天". A gap of minus 14 hours
        // rounds down to -1 and reads "1天前".
        dt = (long) Math.floor((double) dt / aDay);
        if (dt == 0) {
            holder.day.setText("今天");
        } else if (dt == 1) {
            holder.day.setText("明天");
        } else if (dt > 0) {
            holder.day.setText(dt + "天后");
        } else if (dt < 0) {
            holder.day.setText(-dt + "天前");
        }

        return convertView;
    }

    /**
     * Returns the latest counter value, which equals pigNumber until the user presses plus or
     * minus.
     */
    public int getCountPig() {
        return countPig;
    }

    /**
     * Cached in the row's tag so that recycled rows reuse their looked-up views.
     */
    public static class Holder {
        public View container;
        public ImageView image;
        public TextView tag;
        public TextView date;
        public TextView day;
        public LinearLayout ll;
    }
}
