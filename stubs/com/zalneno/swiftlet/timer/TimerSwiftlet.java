/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.timer;

import com.zalneno.swiftlet.Swiftlet;
import com.zalneno.swiftlet.timer.event.TimerEvent;
import com.zalneno.swiftlet.timer.event.TimerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls each listener every interval on one daemon timer thread.
 */
public class TimerSwiftlet extends Swiftlet {
    private final Timer timer = new Timer("sys$timer", true);
    private final Map tasks = new HashMap();

    /**
     * The third argument is not used by the stand-in.
     */
    public synchronized void addTimerListener(long interval, final TimerListener listener, boolean flag) {
        TimerTask task = new TimerTask() {
            public void run() {
                listener.performTimeAction(new TimerEvent(TimerSwiftlet.this));
            }
        };
        tasks.put(interval + "/" + System.identityHashCode(listener), task);
        timer.schedule(task, interval, interval);
    }

    public synchronized void removeTimerListener(long interval, TimerListener listener) {
        TimerTask task = (TimerTask) tasks.remove(interval + "/" + System.identityHashCode(listener));
        if (task != null)
            task.cancel();
    }

    public void shutdown() {
        timer.cancel();
    }
}
