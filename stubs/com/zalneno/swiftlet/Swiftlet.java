/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.swiftlet;

import com.zalneno.mgmt.Configuration;

/**
 * A plug-in of the router: the router fills its configuration template, then calls startup and,
 * at the end, shutdown.
 */
public abstract class Swiftlet {
    private String name;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * The properties that the swiftlet reads; the router's own swiftlets have none.
     */
    public Configuration getConfigurationTemplate() {
        return null;
    }

    protected void startup(Configuration config) throws SwiftletException {
    }

    protected void shutdown() throws SwiftletException {
    }
}
