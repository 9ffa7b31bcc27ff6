/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.timer.event;

import java.util.EventObject;

public class TimerEvent extends EventObject {

    public TimerEvent(Object source) {
        super(source);
    }
}
