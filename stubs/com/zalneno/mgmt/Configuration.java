/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.mgmt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties of a swiftlet by name, in the order they were added.
 */
public class Configuration {
    private final MetaData metaData;
    private final Map properties = new LinkedHashMap();
    private byte[] imageArray;

    public Configuration(MetaData metaData) {
        this.metaData = metaData;
    }

    public synchronized void addProperty(String name, Property property) {
        properties.put(name, property);
    }

    public synchronized Property getProperty(String name) {
        return (Property) properties.get(name);
    }

    public synchronized Map getProperties() {
        return new LinkedHashMap(properties);
    }

    public void setImageArray(byte[] imageArray) {
        this.imageArray = imageArray;
    }
}
