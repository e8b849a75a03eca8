/*
 * Wraps a Runnable so it completes at most once: run() calls the wrapped runnable and then drops
 * the reference, so later calls do nothing. delayMillis is only stored here, for callers to read.
 */
package com.scwang.smartrefresh.layout.util;

/**
 * 只执行一次的Runnable包装
 */
public class DelayedRunnable implements Runnable {
    public DelayedRunnable(Runnable runnable, long delayMillis) {
        this.runnable = runnable;
        this.delayMillis = delayMillis;
    }

    /**
     * Public and mutable; setting it to null before run() turns the call into a no-op.
     */
    public Runnable runnable;
    public long delayMillis;

    /**
     * Clears runnable only after a normal return, so a runnable that throws can run again on a
     * later call.
     */
    @Override
    public void run() {
        try {
            if (this.runnable != null) {
                this.runnable.run();
                this.runnable = null;
            }
        } catch (Throwable th) {
            // NoClassDefFoundError is swallowed silently. Other throwables are printed and never
            // rethrown.
            if (!(th instanceof NoClassDefFoundError)) {
                th.printStackTrace();
            }
        }
    }
}
