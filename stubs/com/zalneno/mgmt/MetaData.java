/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.mgmt;

/**
 * Name, vendor, version and description of a swiftlet.
 */
public class MetaData {
    private final String name, vendor, version, description;

    public MetaData(String name, String vendor, String version, String description) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.description = description;
    }
}
