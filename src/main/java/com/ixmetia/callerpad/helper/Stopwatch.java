/*
 * start records the start moment. While running, the elapsed time is live; after stop it is frozen
 * at stop minus start. It reads 0 before any start, and calling start again restarts from zero.
 */
package com.ixmetia.callerpad.helper;

import android.os.SystemClock;

/**
 * Measures the time of a call: getElapsedTime() in milliseconds, running or stopped.
 */
public class Stopwatch {

    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
        this.running = true;
    }

    public void stop() {
        this.stopTime = SystemClock.elapsedRealtime();
        this.running = false;
    }

    public long getElapsedTime() {
        if (running)
            return SystemClock.elapsedRealtime() - startTime;
        return stopTime - startTime;
    }
}
