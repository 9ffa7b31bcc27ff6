/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.trace;

import java.io.PrintStream;

/**
 * A named trace; callers test enabled before they trace.
 */
public class TraceSpace {
    public volatile boolean enabled;
    private final PrintStream out;

    TraceSpace(boolean enabled, PrintStream out) {
        this.enabled = enabled;
        this.out = out;
    }

    public void trace(String prefix, String text) {
        out.println("[TRACE] " + prefix + ": " + text);
    }
}
