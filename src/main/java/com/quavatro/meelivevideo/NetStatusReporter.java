/*
 * Singleton that samples network statistics once per second and passes them to QualityAssurance,
 * and submits a network status report on request. start() launches a Timer whose task pulls a
 * sample from mNetStatusCollector, adds it as a custom network parameter, and submits any pending
 * report. report() works only after start(): it sets mNeedReport, stamps the start time and
 * submits at once with code 1. The next tick then submits again with code 2 and notifies the
 * listener. mLock guards the mNeedReport flag and the timestamps, which the caller thread and the
 * timer thread share; finish() tears everything down so start() can run again.
 */
package com.quavatro.meelivevideo;

import com.inke.inkenetinspector.InkeNetInspector;
import com.quavatro.meelivevideo.quality.QualityAssurance;

import j.l.b.b;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetStatusReporter {
    public static final int NetStatus_syncReportFailed = 1;
    public static final int NetStatus_syncReportSuccess = 0;
    public static NetStatusReporter netStatusReporter;
    public EventListener mEventListener = null;
    public Boolean mNeedReport = Boolean.valueOf(false);
    public b mNetStatusCollector = new b();
    public Lock mLock;
    public long mReportEndTime = 0;
    public long mReportStartTime = 0;
    public Timer mReportTimer = null;

    /**
     * Lazily creates the instance; InkeNetInspector is enabled only on the call that creates it.
     */
    public static NetStatusReporter getInstance() {
        if (netStatusReporter == null) {
            netStatusReporter = new NetStatusReporter();
            InkeNetInspector.setLibraryEnable(true);
            return netStatusReporter;
        }
        return netStatusReporter;
    }

    public NetStatusReporter() {
        this.mLock = new ReentrantLock();
    }

    /**
     * End time is in whole seconds, like mReportStartTime. z is true when called from report()
     * (status 1) and false from the timer (status 2); only the timer path notifies the listener,
     * with 0, the value of NetStatus_syncReportSuccess.
     */
    private void startReportNetStatusWork(boolean z) {
        this.mReportEndTime = System.currentTimeMillis() / 1000;
        QualityAssurance.setCustomNetWorkStatus(z ? 1 : 2, 1, this.mReportStartTime, this.mReportEndTime);
        QualityAssurance.submitNetWorkStatus();
        if (!z && this.mEventListener != null) {
            this.mEventListener.onStatusEvent(0);
        }
    }

    /**
     * Nulling mReportTimer is what lets a later start() create a new timer instead of returning
     * early.
     */
    public void finish() {
        if (this.mReportTimer != null) {
            this.mReportTimer.cancel();
            this.mReportTimer = null;
        }
        this.mNeedReport = Boolean.valueOf(false);
        QualityAssurance.cleanCustomNetWorkparam();
    }

    /**
     * Returns false before start() or after finish(), without touching any state.
     */
    public boolean report() {
        if (this.mReportTimer == null) {
            return false;
        }
        this.mLock.lock();
        // While a report is pending, repeated calls change nothing, so the start time stays at the
        // first request until the timer clears the flag.
        if (!this.mNeedReport.booleanValue()) {
            this.mNeedReport = Boolean.valueOf(true);
            this.mReportStartTime = System.currentTimeMillis() / 1000;
            startReportNetStatusWork(true);
        }
        this.mLock.unlock();
        return true;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void start() {
        if (this.mReportTimer != null) {
            return;
        }
        this.mNeedReport = Boolean.valueOf(false);
        this.mReportTimer = new Timer();
        // Collect network stats once per second and send a pending report if one was requested
        this.mReportTimer.schedule(new TimerTask() {
            public void run() {
                if (NetStatusReporter.this.mNetStatusCollector != null) {
                    b.a_2 collect = NetStatusReporter.this.mNetStatusCollector.a();
                    QualityAssurance.addCustomNetWorkParam(collect.a, collect.b, collect.c, collect.d);
                    // Same lock as report(), so a request cannot be set between this check and the
                    // reset below and then be lost.
                    NetStatusReporter.this.mLock.lock();
                    if (NetStatusReporter.this.mNeedReport.booleanValue()) {
                        NetStatusReporter.this.startReportNetStatusWork(false);
                        NetStatusReporter.this.mNeedReport = Boolean.valueOf(false);
                    }
                    NetStatusReporter.this.mLock.unlock();
                }
            }
        }, 0, 1000);
    }

    /**
     * Called on the Timer thread, not the thread that called report().
     */
    public interface EventListener {
        void onStatusEvent(int i);
    }
}
