/*
 * Times a playback segment by counting ticks instead of reading a player. newInstance stores the
 * start and end positions and their difference as the duration. startObserve runs run() on a new
 * single-thread scheduler every 10 ms, and run() adds 10 ms per tick and calls the listener, on
 * that scheduler thread, once the count reaches the duration. stopObserve shuts the scheduler
 * down.
 */
package com.selraren.oni.situation.movie.time;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MovieSituationTimeObserver implements Runnable {
    private static final long RUNNABLE_INTERVAL = 10;

    public interface OnCompletionListener {
        void onCompletion();
    }

    public long getStartPosition() {
        return mStartPosition;
    }

    public long getEndPosition() {
        return mEndPosition;
    }

    private long mCurrentPosition = 0;
    private long mDuration;
    private long mEndPosition;
    private OnCompletionListener mListener;
    private ScheduledExecutorService mExecutorService;
    private long mStartPosition;

    private MovieSituationTimeObserver() {
        internalInit();
    }

    public static MovieSituationTimeObserver newInstance(long startPositionMs, long endPositionMs, OnCompletionListener completionListener) {
        MovieSituationTimeObserver timeObserverInstance = new MovieSituationTimeObserver();

        timeObserverInstance.mStartPosition = startPositionMs;
        timeObserverInstance.mEndPosition = endPositionMs;
        // Example: start 1000 and end 4000 give a duration of 3000, which is reached after 300
        // ticks.
        timeObserverInstance.mDuration = endPositionMs - startPositionMs;
        timeObserverInstance.mListener = completionListener;

        return timeObserverInstance;
    }

    private void internalInit() {

    }

    public void stopObserve() {
        if (mExecutorService != null) {
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdownNow();
            }
        }

        // Cleared even when already shut down, so the next startObserve always builds a fresh
        // scheduler.
        mExecutorService = null;
    }

    public void startObserve() {
        // Stopping first keeps a repeated start from leaving an earlier scheduler ticking
        // alongside the new one.
        stopObserve();

        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Zero initial delay makes the first tick run at once; later ticks are scheduled at a
        // fixed rate.
        mExecutorService.scheduleAtFixedRate(this, 0, RUNNABLE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public void sendCompletionEvent() {
        if (mListener == null) {
            return;
        }

        mListener.onCompletion();
    }

    // Called every RUNNABLE_INTERVAL ms; advances the elapsed time and reports completion once the duration is reached.
    @Override
    public void run() {
        // An end at or before the start gives a zero or negative duration, which completes on the
        // first tick.
        if (mDuration <= 0) {
            sendCompletionEvent();
            return;
        }

        mCurrentPosition = mCurrentPosition + RUNNABLE_INTERVAL;

        // The >= test covers durations that are not multiples of 10: a duration of 25 completes on
        // the third tick, at 30.
        if (mCurrentPosition >= mDuration) {
            sendCompletionEvent();
        }
    }
}
