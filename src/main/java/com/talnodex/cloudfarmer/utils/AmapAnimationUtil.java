/*
 * Moves AMap markers smoothly toward target coordinates by linear interpolation over a given
 * duration. startAnimation records the marker's current position, its target, the start time and
 * the duration in a per-instance list, then schedules the anim runnable on a handler bound to the
 * main looper. On each frame of about 16 ms, doFrame repositions each recorded marker whose start
 * has passed, and it reposts itself while any animation is still running. The handler is static
 * and shared by all instances. getNowLocation performs the same interpolation as a stateless
 * calculation for explicit start and end times.
 */
package com.talnodex.cloudfarmer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * 高德地图 Marker移动动画 工具类
 */
public class AmapAnimationUtil {
    /**
     * Frame interval in milliseconds, roughly 60 frames per second. It is both the first delay
     * after startAnimation and the gap between frames.
     */
    private static final long AFRAME = 16;
    /**
     * Shared by all instances and created once, lazily, by initAnimationHandler. It is volatile so
     * that the double-checked null test sees a fully built handler.
     */
    private static volatile AmapAnimHandler animHandler;
    private AMap map;
    /**
     * Entries are removed only by removeAllAnimation, so finished animations stay here and keep
     * being set to their target on every frame.
     */
    private ArrayList<AMapAnim> markers;


    public AmapAnimationUtil(AMap map) {
        this.map = map;
        markers = new ArrayList<>();
        initAnimationHandler();
    }


    public void doFrame() {
        long now = SystemClock.uptimeMillis();
        long next = now + AFRAME;
        // Dropping any queued frame first keeps the runnable from piling up when startAnimation
        // and a running loop both post it.
        animHandler.removeCallbacks(anim);
        int size = markers.size();
        // With nothing recorded, the loop stops here and posts no further frame.
        if (size == 0) {
            return;
        }
        boolean posted = false;
        for (int i = 0; i < size; i++) {
            AMapAnim amapAnim = markers.get(i);
            long start = amapAnim.startTime;
            long during = amapAnim.during;
            long thisEnd = start + during;
            // The loop continues only while at least one animation has not yet reached its end
            // time.
            if (!posted && now < thisEnd) {
                posted = true;
            }
            // Example: a move from latitude 30.0 to 30.2 over 1000 ms, with 250 ms elapsed, gives
            // fraction 0.25 and latitude 30.05.
            if (now > start) {
                double lat1 = amapAnim.from.latitude;
                double lng1 = amapAnim.from.longitude;
                double lat2 = amapAnim.to.latitude;
                double lng2 = amapAnim.to.longitude;
                // After the end time the fraction is capped at 1, so the marker sits exactly on
                // its target. A duration of zero gives infinity here, which min also caps to 1.
                double fraction = Math.min(1.0, (now - start) / (double) during);
                double moveLat = lat1 + (lat2 - lat1) * fraction;
                double moveLng = lng1 + (lng2 - lng1) * fraction;
                LatLng llt = new LatLng(moveLat, moveLng);
                amapAnim.marker.setPosition(llt);
            }
        }
        if (posted) {
            // postAtTime expects the uptime clock, which matches SystemClock.uptimeMillis used for
            // now and startTime.
            animHandler.postAtTime(anim, next);
        }
    }

    /**
     * 获取当前时间点车辆的位置
     *
     * @param fromMoveLatitude  开始地点的纬度
     * @param fromMoveLongitude 开始地点的经度
     * @param toMoveLatitude    结束地点的纬度
     * @param toMoveLongitude   结束地点的经度
     * @param startTime         移动开始时间
     * @param endTime           移动结束时间
     * @param nowTime           当前时间
     * @return
     */
    public static LatLng getNowLocation(double fromMoveLatitude, double fromMoveLongitude,
                                        double toMoveLatitude, double toMoveLongitude, long startTime, long endTime, long nowTime) {
        LatLng mapLatLng = null;
        // Past endTime the exact target is returned. Otherwise the elapsed share of the time span
        // scales the distance, so halfway in time gives the midpoint.
        if (nowTime > endTime)//当前时间移动完成,显示最终地点
        {
            mapLatLng = new LatLng(toMoveLatitude, toMoveLongitude);
        } else {
            double moveLatitude = fromMoveLatitude + (toMoveLatitude - fromMoveLatitude) * (nowTime - startTime) / (endTime - startTime);
            double moveLongitude = fromMoveLongitude + (toMoveLongitude - fromMoveLongitude) * (nowTime - startTime) / (endTime - startTime);
            mapLatLng = new LatLng(moveLatitude, moveLongitude);
        }
        return mapLatLng;
    }


    /**
     * A single runnable instance lets removeCallbacks in doFrame find and drop the queued frame.
     */
    private Runnable anim = new Runnable() {

        @Override
        public void run() {
            doFrame();
        }
    };

    /**
     * 移动去到相应的位置点
     *
     * @param marker   相应的Marker
     * @param toLatLng 目的地的最终坐标
     * @param during   共花的时间
     */
    public void startAnimation(Marker marker, LatLng toLatLng, long during) {
        AMapAnim ama = new AMapAnim();
        // A null marker is ignored and nothing is scheduled.
        if (marker != null) {// 加入到集合中
            ama.marker = marker;
            ama.during = during;
            ama.startTime = SystemClock.uptimeMillis();
            ama.to = toLatLng;
            // The start point is the marker's current position, so a new animation on a moving
            // marker starts from wherever it was last placed.
            ama.from = marker.getPosition();
            markers.add(ama);
            animHandler.postDelayed(anim, AFRAME);
        }
    }

    private void initAnimationHandler() {
        if (animHandler == null) {
            // Locking on the class object means that concurrent constructors create only one
            // shared handler.
            synchronized (this.getClass()) {
                if (animHandler == null) {
                    animHandler = new AmapAnimHandler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * The next doFrame finds the list empty and does not repost. Markers stay where they were last
     * placed.
     */
    public void removeAllAnimation() {
        markers.clear();
    }


    private static class AMapAnim {
        private Marker marker;
        private long startTime;
        private long during;
        private LatLng from;
        private LatLng to;
    }


    /**
     * handleMessage does nothing. The handler only runs posted runnables on the main thread.
     */
    public static class AmapAnimHandler extends Handler {

        public AmapAnimHandler() {
            super();
        }

        public AmapAnimHandler(Looper Looper) {
            super(Looper);
        }

        public void handleMessage(Message msg) {

        }
    }

}
