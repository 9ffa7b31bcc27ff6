/*
 * Stand-in for the message router that hosts swiftlets, which cannot be had here: only the members
 * that the swiftlets of this project call, plus the start in com.zalneno.swiftlet.Router.
 */
package com.zalneno.mgmt;

import java.util.List;

/**
 * One configuration property; getValue gives its value, or its default where none was set.
 */
public class Property {
    private final String name;
    private Class type;
    private String displayName, description;
    private Object defaultValue, minValue, value;
    private List possibleValues;
    private boolean rebootRequired, readOnly;

    public Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMinValue(Object minValue) {
        this.minValue = minValue;
    }

    public void setPossibleValues(List possibleValues) {
        this.possibleValues = possibleValues;
    }

    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    /**
     * Read-only is for the router's administration; the swiftlet itself may still set the value.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
    }

    public synchronized Object getValue() {
        return value != null ? value : defaultValue;
    }
}
