/*
 * Stand-in for the JCo library (com.sap.mw.jco), which cannot be had here: see JCO.java.
 */
package com.sap.mw.jco;

/**
 * Hands out the interface of a function module of the SAP system.
 */
public interface IRepository {

    /**
     * null when the SAP system has no function module of that name.
     */
    public JCO.FunctionTemplate getFunctionTemplate(String name);
}
