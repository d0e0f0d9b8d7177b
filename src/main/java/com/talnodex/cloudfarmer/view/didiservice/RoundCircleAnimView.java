/*
 * Draws a ripple of rings that grow outward from the view centre and fade from the emphasis colour
 * to transparent. onLayout must run before begin(), since it sizes the Circle array from the
 * radius and growth speed. begin() then hands each ring a start slot one interval apart. Each
 * onDraw draws the rings and moves any expired ring to the next free slot through the shared
 * maxScheduleTime. It then invalidates, so the view redraws every frame until beginTime is reset
 * to 0.
 */
package com.talnodex.cloudfarmer.view.didiservice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.cloudfarmer.R;

/**
 * @ClassName: RoundCircleAnimView
 */
public class RoundCircleAnimView extends View {
    private long intevalTime; // 两个圆的开始间隔时间
    private float circleWidth; // 圆的宽度,px
    /**
     * Growth rate of each ring's radius, in pixels per millisecond.
     */
    private float speed; // 单位ms,px;
    private int circleColorFrom;
    private int circleColorTo;

    private Circle[] circles;
    /**
     * Latest start slot handed out so far; each scheduleCircle call advances it by intevalTime.
     */
    private long maxScheduleTime = 0; // 最大的分配的时间
    private long beginTime; // 开始的时间
    private long oneTime; // 一个动画的总时间ms

    public RoundCircleAnimView(Context context) {
        super(context);
        init();
    }

    public RoundCircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCircleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circleWidth = Resources.getSystem().getDisplayMetrics().density * 1;
        // 40 dp per second expressed in px per ms, for example 0.12 at density 3.
        speed = Resources.getSystem().getDisplayMetrics().density * 40 / 1000;
        circleColorFrom = getContext().getResources().getColor(R.color.emphasis);
        // Keeps the same RGB with alpha 0, so rings fade out without changing hue.
        circleColorTo = 0x00FFFFFF & circleColorFrom;
        intevalTime = 1000;
    }

    public void begin() {
        beginTime = SystemClock.uptimeMillis();
        // Starting one interval early makes the first ring begin now and the next ones at +1000
        // ms, +2000 ms and so on.
        maxScheduleTime = beginTime - intevalTime;

        for (int i = 0; i < circles.length; i++) {
            Circle circle = new Circle();
            circle.setCircleColorFrom(circleColorFrom);
            circle.setCircleColorTo(circleColorTo);
            circle.setCircleWidth(circleWidth);
            circle.setSpeed(speed);
            circles[i] = circle;
            scheduleCircle(circle);
        }
        invalidate();
    }

    public void stop() {
        // Zero marks the stopped state: onDraw returns before invalidating, which ends the redraw
        // loop.
        beginTime = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A layout change stops the animation and replaces the array, so begin() must be
            // called again.
            beginTime = 0;
            int w = getWidth();
            int h = getHeight();
            int radius = Math.min(w, h) / 2;

            // oneTime is how long a ring takes to reach the radius. A 300 px radius at 0.12 px/ms
            // gives 2501 ms, so 2501/1000 + 2 = 4 rings, which keeps one starting every second.
            oneTime = (long) (radius / speed) + 1;
            int circleNum = (int) (oneTime / intevalTime) + 2;
            circles = new Circle[circleNum];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beginTime == 0) {
            return;
        }

        long nowTime = SystemClock.uptimeMillis();
        for (int i = 0; i < circles.length; i++) {
            Circle circle = circles[i];
            boolean result = circle.drawCircle(RoundCircleAnimView.this, canvas, nowTime);
            if (!result) {
                // An expired ring is reused at the slot after the latest one already handed out.
                scheduleCircle(circle);
            }
        }

        invalidate();
    }

    private void scheduleCircle(Circle circle) {
        maxScheduleTime += intevalTime;
        circle.setBeginTime(maxScheduleTime);
        // setEndTime runs last so that time holds the final end minus begin; setBeginTime alone
        // would compute with the previous end.
        circle.setEndTime(maxScheduleTime + oneTime);
    }

    public static class Circle {
        private final Paint paint;
        private int redFrom;
        private int greenFrom;
        private int blueFrom;
        private int alphaFrom;
        private int redTo;
        private int greenTo;
        private int blueTo;
        private int alphaTo;
        private int circleColorFrom;
        private int circleColorTo;
        private float speed;
        private long beginTime;
        private long time;
        private long endTime;

        public Circle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            time = endTime - beginTime;
        }

        public void setCircleWidth(float circleWidth) {
            paint.setStrokeWidth(circleWidth);
        }

        public void setCircleColorFrom(int circleColorFrom) {
            this.circleColorFrom = circleColorFrom;

            redFrom = Color.red(circleColorFrom);
            greenFrom = Color.green(circleColorFrom);
            blueFrom = Color.blue(circleColorFrom);
            alphaFrom = Color.alpha(circleColorFrom);
        }

        public void setCircleColorTo(int circleColorTo) {
            this.circleColorTo = circleColorTo;
            redTo = Color.red(circleColorTo);
            greenTo = Color.green(circleColorTo);
            blueTo = Color.blue(circleColorTo);
            alphaTo = Color.alpha(circleColorTo);
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
            time = endTime - beginTime;
        }

        /**
         * Returns false only once the ring has expired; returns true both while it waits to start
         * and after drawing.
         */
        public boolean drawCircle(View view, Canvas canvas, long nowTime) {
            if (nowTime > endTime) {
                return false;
            }

            if (nowTime < beginTime) {
                return true;
            }

            long distanceTime = nowTime - beginTime;
            int now = getNowColor(distanceTime);
            paint.setColor(now);
            // The radius grows linearly and reaches about the view radius at endTime.
            canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2, speed * distanceTime, paint);
            return true;
        }

        private int getNowColor(long nowTime) {
            // The parameter is elapsed time, and scale runs from 0 to 1 over the ring's lifetime.
            // Each channel is interpolated linearly, so alpha going from 255 to 0 is 127 halfway.
            float scale = (float) nowTime / time;
            int alpha = (int) ((alphaTo - alphaFrom) * scale + alphaFrom);
            int blue = (int) ((blueTo - blueFrom) * scale + blueFrom);
            int green = (int) ((greenTo - greenFrom) * scale + greenFrom);
            int red = (int) ((redTo - redFrom) * scale + redFrom);
            return Color.argb(alpha, red, green, blue);
        }
    }
}
