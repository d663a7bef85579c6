/*
 * mStopTimeInFuture is the deadline on the elapsedRealtime clock. pause saves the remaining time
 * in mMillisLeft, and resume builds a fresh deadline from it, so time spent paused is not counted.
 * cancel holds until start is called again, and resume after cancel does nothing.
 */
package com.ixmetia.callerpad.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down that can be paused and resumed: onTick every countDownInterval and onFinish
 * when the time is up, both on the main thread.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private boolean mCancelled = false;
    private boolean mPaused = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled || mPaused)
                return;

            // Time left is measured against the deadline on each run rather than by adding up
            // intervals, so late callbacks do not make the count drift.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else {
                onTick(millisLeft);
                // Checked again because onTick may call cancel or pause. The next wait is clipped
                // so the last tick lands on the deadline: 2500 ms left with a 1000 ms interval
                // gives ticks at 2500, 1500 and 500, waits of 1000, 1000 and 500, and then
                // onFinish.
                if (!mCancelled && !mPaused)
                    mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        mPaused = false;
        run(mMillisInFuture);
        return this;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized final void pause() {
        if (mPaused || mCancelled)
            return;
        mPaused = true;
        mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
    }

    public synchronized final void resume() {
        if (!mPaused || mCancelled)
            return;
        mPaused = false;
        run(mMillisLeft);
    }

    private void run(long millisLeft) {
        // Any pending tick is cleared first, so calling start or resume twice does not run two
        // tick chains side by side.
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        mHandler.post(mTick);
    }
}
