/*
 * Runs one XML request, whose root element names the client, and returns that client's result.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;

//--------------------------------------------------------------------------
public interface RFCRequestDispatch
{
    public String dispatch(String requestXML)
    	throws ProcessException;
    	   
}
//eof RFCRequestDispatch.java
