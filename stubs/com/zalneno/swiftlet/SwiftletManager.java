/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the swiftlets that the router runs, by name.
 */
public class SwiftletManager {
    private static final SwiftletManager instance = new SwiftletManager();
    private final Map swiftlets = new HashMap();

    public static SwiftletManager getInstance() {
        return instance;
    }

    public synchronized Swiftlet getSwiftlet(String name) {
        return (Swiftlet) swiftlets.get(name);
    }

    synchronized void addSwiftlet(String name, Swiftlet swiftlet) {
        swiftlet.setName(name);
        swiftlets.put(name, swiftlet);
    }
}
