/*
 * Draws a line chart of one or two float series over x-axis labels, with four horizontal gridlines
 * and y values. setData and setSecondData only store arrays and request a layout; onLayout derives
 * the range, scale, baseline zeroY and gridline step sc, and converts values and labels into
 * cached pixel positions. onDraw paints only from that cache, so nothing shows until a layout pass
 * follows setData. The first series is green, the second red, sharing one scale.
 */
package com.talnodex.cloudfarmer.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.cloudfarmer.R;

import java.util.ArrayList;
import java.util.List;

public class LineGraphView extends View {
    private TextPaint lablePaint;
    private Paint paint;
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    private static float textSize = 12 * density;
    private static float circleR = 3 * density;
    private static float dis = 8 * density;
    private static int lineColor = 0xFF9D9D9D;
    private static int greenColor = 0xFF60D682;
    private static int redColor = 0xFFE15150;

    private float[] data;
    private float[] data2;
    private String[] xLable;
    private List<Point> points = new ArrayList<Point>();
    private List<Point> points2 = new ArrayList<Point>();
    private Lable[] lables;
    /**
     * originX/originY is the pixel corner where the axes meet; zeroY is the value drawn at
     * originY, scale converts one data unit to pixels, and sc is the gridline step in hundredths
     * of a unit.
     */
    private float originX;
    private float originY;
    private int width;
    private int height;
    private float pointDis;
    private boolean zeroBase;
    private float scale;
    private float zeroY;
    private int sc;
    private Point click;
    private OnPointTouchDownListener l;

    public LineGraphView(Context context) {
        super(context);
        init();
    }

    public LineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        lablePaint = new TextPaint();
        lablePaint.setTextSize(textSize);
        lablePaint.setColor(getResources().getColor(R.color.emphasis));
        lablePaint.setTextAlign(Paint.Align.CENTER);
        lablePaint.setAntiAlias(true);

        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.emphasis));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(density > 1 ? density : 1);
    }

    /**
     * Coordinates are computed in onLayout, so a layout is requested rather than only a redraw;
     * onLayout ends with invalidate. The highlighted point is cleared since its position may
     * change.
     */
    public void setData(String[] xLable, float[] data, boolean zeroBase) {
        this.data = data;
        this.xLable = xLable;
        this.zeroBase = zeroBase;
        click = null;
        requestLayout();
    }

    /**
     * The second series reuses the first one's scale, x spacing and labels, and is not laid out
     * until setData has given a non-empty first series.
     */
    public void setSecondData(float[] data) {
        this.data2 = data;
        click = null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without data the earlier points and labels are kept, and before any data lables is null,
        // so onDraw draws nothing.
        if (data == null || data.length == 0) {
            return;
        }
        width = right - left;
        height = bottom - top;
        originX = dis * 5;
        originY = height - textSize - dis;

        // Zeros are skipped when finding the range, and a zero start is replaced by the first
        // non-zero value: for {0, 5, 3} max becomes 5 and min 3.
        float max = data[0];
        float min = data[0];
        for (float one : data) {
            if (one != 0 && (one > max || max == 0)) {
                max = one;
            }
            if (one != 0 && (one < min || min == 0)) {
                min = one;
            }
        }
        if (data2 != null) {
            for (float one : data2) {
                if (one != 0 && (one > max || max == 0)) {
                    max = one;
                }
                if (one != 0 && (one < min || min == 0)) {
                    min = one;
                }
            }
        }

        // With zeroBase the axis starts at 0 and max lands at originY - dis, one step above the
        // highest drawn gridline; for max 8, sc is 200 and the y labels read 0.0, 2.0, 4.0, 6.0.
        if (zeroBase) {
            zeroY = 0;
            scale = (originY - dis) / max;
            // One gridline step is a quarter of max, in hundredths.
            sc = Math.round(max * 25);
        } else {
            getScale(min, max);
        }
        // Spacing is set by data's length from originX + dis to width - dis; data2 reuses the same
        // step, so its values line up with data's by index.
        float stepX = (width - originX - dis * 2) / (data.length - 1);
        pointDis = stepX / 2;
        float pointX = originX + dis;
        points.clear();
        for (int i = 0; i < data.length; i++) {
            Point point = new Point();
            point.x = pointX;
            point.y = originY - scale * (data[i] - zeroY);
            point.value = data[i];
            pointX += stepX;
            if (data[i] != 0) {//值为0表示数据不存在
                points.add(point);
            }
        }

        pointX = originX + dis;
        if (data2 != null) {
            points2.clear();
            for (int i = 0; i < data2.length; i++) {
                Point point = new Point();
                point.x = pointX;
                point.y = originY - scale * (data2[i] - zeroY);
                point.value = data2[i];
                pointX += stepX;
                if (data2[i] != 0) {//值为0表示数据不存在
                    points2.add(point);
                }
            }
        }

        stepX = (width - originX - dis * 2) / (xLable.length - 1);
        pointX = originX + dis;
        // Only every (skips + 1)-th label is shown so about seven fit: with 14 labels skips is 2
        // and indices 0, 3, 6, 9 and 12 show; below 7 labels all show.
        int skips = xLable.length / 7;
        lables = new Lable[xLable.length];
        int skip = 0;
        for (int i = 0; i < xLable.length; i++) {
            Lable lable = new Lable();
            lable.value = xLable[i];
            lable.x = pointX;
            lable.y = height - 2;
            if (skip != 0) {
                lable.show = false;
            } else {
                lable.show = true;
            }
            if (++skip > skips) {
                skip = 0;
            }
            lables[i] = lable;
            pointX += stepX;
        }
        invalidate();
    }

    public interface OnPointTouchDownListener {
        public void OnPointTouchDown(int source, float value);
    }

    public void setOnPointTouchDownListener(OnPointTouchDownListener l) {
        this.l = l;
    }

    /**
     * Picks a readable gridline step in integer hundredths: the range is divided by 10 until at
     * most 240, mapped to 10, 20, 25, 50 or 80, then multiplied back by as many tens, and min is
     * floored to a multiple of it. For min 10 and max 13: 300 becomes 30 after one division,
     * giving 10 and then sc 100; 1000 stays 1000, so zeroY is 10.0, labels read 10.0 to 13.0 and
     * one grid interval equals sc/100 units.
     */
    private void getScale(float min, float max) {
        int scint = (int) ((max - min) * 100);
        int i = 0;
        while (scint > 240) {
            scint = scint / 10;
            i++;
        }
        if (scint <= 30) {
            sc = 10;
        } else if (scint <= 60) {
            sc = 20;
        } else if (scint <= 75) {
            sc = 25;
        } else if (scint <= 150) {
            sc = 50;
        } else {
            sc = 80;
        }
        int intOY = (int) (min * 100);
        for (int step = 0; step < i; step++) {
            sc *= 10;
        }
        intOY = intOY / sc * sc;
        zeroY = intOY / 100f;
        scale = (originY - dis) / 4 / (sc / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        if (points == null || lables == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // Gridlines lie at originY and one, two and three quarters of originY - dis above it,
        // labelled zeroY plus that many sc hundredths.
        float scdis = (originY - dis) / 4;
        canvas.drawLine(originX, originY, width, originY, paint);
        canvas.drawLine(originX, originY - scdis, width, originY - scdis, paint);
        canvas.drawLine(originX, originY - scdis - scdis, width, originY - scdis - scdis, paint);
        canvas.drawLine(originX, originY - scdis - scdis - scdis, width, originY - scdis
                - scdis - scdis, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.format("%.1f", zeroY), originX - dis / 2, originY, paint);
        canvas.drawText(String.format("%.1f", (zeroY * 100d + sc) / 100d), originX - dis / 2,
                (originY / 4f) * 3f, paint);
        canvas.drawText(String.format("%.1f", (zeroY * 100d + sc * 2) / 100d), originX
                - dis / 2, originY / 2f, paint);
        canvas.drawText(String.format("%.1f", (zeroY * 100d + sc * 3) / 100d), originX
                - dis / 2, originY / 4f, paint);

        paint.setColor(greenColor);
        // Each kept point joins the previous kept one, so an omitted zero value is bridged by a
        // straight segment between its neighbours.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i != 0) {
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, point.x, point.y,
                        paint);
            }
            canvas.drawCircle(point.x, point.y, circleR, paint);
        }

        if (data2 != null) {
            paint.setColor(redColor);
            for (int i = 0; i < points2.size(); i++) {
                Point point = points2.get(i);
                if (i != 0) {
                    canvas.drawLine(points2.get(i - 1).x, points2.get(i - 1).y, point.x,
                            point.y, paint);
                }
                canvas.drawCircle(point.x, point.y, circleR, paint);
            }
        }

        for (int i = 0; i < lables.length; i++) {
            Lable lable = lables[i];
            if (lable.show) {
                lablePaint.setColor(lineColor);
                paint.setColor(lineColor);
                canvas.drawText(lable.value, lable.x, lable.y - density, lablePaint);
                canvas.drawLine(lable.x, originY, lable.x, originY + dis / 2, paint);
            }
        }

        // A highlighted point gets a vertical line up from the axis and its value as text, moved
        // below the point near the top edge and inward near either side.
        if (click != null) {
            paint.setColor(lineColor);
            canvas.drawLine(click.x, originY, click.x, click.y, paint);
            paint.setColor(greenColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            float yToD;
            if (click.y < dis * 3) {
                yToD = click.y + dis * 2;
            } else {
                yToD = click.y - dis;
            }
            float xToD;
            if (click.x < originX + dis * 2) {
                xToD = click.x + dis * 2;
            } else {
                if (click.x > width - dis * 3) {
                    xToD = click.x - dis * 2;
                } else {
                    xToD = click.x;
                }
            }
            // The value is cut, not rounded, to two decimals: 3.14159 prints as 3.14.
            String s = "" + click.value;
            int index = s.indexOf('.');
            if (index >= 0 && s.length() - index > 3) {
                s = s.substring(0, index + 3);
            }
            canvas.drawText(s, xToD, yToD, paint);
        }
    }

    /**
     * Returning false declines the down event, so the view gets no further events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private class Lable {
        String value;
        float x;
        float y;
        boolean show;
    }

    private class Point {
        float x;
        float y;
        float value;
    }

}
