/*
 * Loads six short sounds into one SoundPool when constructed and offers one method per sound that
 * plays it once at full volume. Loading is asynchronous, so a play call made before its sound has
 * finished loading produces no sound.
 */
package com.talnodex.cloudfarmer.custom;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talnodex.cloudfarmer.R;

/**
 * 声音池
 */
public class SoundPoolHelper {
    private class SoundValue {
        private int expertCancel;
        private int expertRecive;
        private int expertStart;
        private int expertStop;
        private int farmerCall;
        private int farmerRecive;
    }

    private final SoundPool soundPool;
    private final SoundValue soundValue = new SoundValue();

    public SoundPoolHelper(Application app) {
        // Only one stream at a time on the ring stream, so ringer volume applies and a new sound
        // can take over from one still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        soundValue.expertStop = soundPool.load(app, R.raw.expert_stop, 0);
        soundValue.expertCancel = soundPool.load(app, R.raw.expert_user_cancel, 0);
        soundValue.expertRecive = soundPool.load(app, R.raw.expert_new_call, 0);
        soundValue.expertStart = soundPool.load(app, R.raw.expert_begin, 0);
        soundValue.farmerCall = soundPool.load(app, R.raw.farmer_call, 0);
        soundValue.farmerRecive = soundPool.load(app, R.raw.farmer_receive, 0);
    }

    private void play(int value) {
        // Left and right volume 1, priority 0, loop 0 so it plays once, rate 1 for normal speed.
        soundPool.play(value, 1, 1, 0, 0, 1);
    }

    public void playExpertStop() {
        play(soundValue.expertStop);
    }

    public void playExpertStart() {
        play(soundValue.expertStart);
    }

    public void playExpertRecive() {
        play(soundValue.expertRecive);
    }

    public void playExpertCancel() {
        play(soundValue.expertCancel);
    }

    public void playFarmerCall() {
        play(soundValue.farmerCall);
    }

    public void playFarmerRecive() {
        play(soundValue.farmerRecive);
    }
}
