/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.trace;

import com.zalneno.swiftlet.Swiftlet;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out trace spaces, all on or all off as the router configuration says.
 */
public class TraceSwiftlet extends Swiftlet {
    private final boolean enabled;
    private final PrintStream out;
    private final Map spaces = new HashMap();

    public TraceSwiftlet(boolean enabled, PrintStream out) {
        this.enabled = enabled;
        this.out = out;
    }

    public synchronized TraceSpace getTraceSpace(String name) {
        TraceSpace space = (TraceSpace) spaces.get(name);
        if (space == null) {
            space = new TraceSpace(enabled, out);
            spaces.put(name, space);
        }
        return space;
    }
}
