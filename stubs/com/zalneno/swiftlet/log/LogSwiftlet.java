/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet.log;

import com.zalneno.swiftlet.Swiftlet;

import java.io.PrintStream;

/**
 * The router's log: each entry is a line on standard error.
 */
public class LogSwiftlet extends Swiftlet {
    private final PrintStream out;

    public LogSwiftlet(PrintStream out) {
        this.out = out;
    }

    public void logInformation(String source, String message) {
        out.println("[INFO] " + source + ": " + message);
    }

    public void logError(String source, String message) {
        out.println("[ERROR] " + source + ": " + message);
    }
}
