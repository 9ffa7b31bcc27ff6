/*
 * Stand-in for the JCo library (com.sap.mw.jco), which cannot be had here: see JCO.java.
 */
package com.sap.mw.jco;

/**
 * The layout of a structure, table or parameter list.
 */
public interface IMetaData {

    public String getName();

    public int getFieldCount();
}
