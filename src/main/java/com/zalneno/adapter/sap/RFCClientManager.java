/*
 * Resolves a client name to a new RFCClient, reporting unknown or invalid names as
 * FunctionNotFoundException.
 */
package com.zalneno.adapter.sap;

//--------------------------------------------------------------------------
public interface RFCClientManager
{	
    public RFCClient getRFCClient(String clientName)
    	throws FunctionNotFoundException,
    		   IllegalAccessException,
    		   InstantiationException;
    		   
}
//eof RFCClientManager.java
