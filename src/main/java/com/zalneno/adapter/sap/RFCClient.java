/*
 * Handles one request: the dispatcher sets a pooled JCO.Client, calls process with the parsed
 * request, then releases the client.
 */
package com.zalneno.adapter.sap;

import com.zalneno.util.xml.XMLValue;
import com.sap.mw.jco.JCO;

//--------------------------------------------------------------------------
public interface RFCClient
{
    public String process(XMLValue requestValue)
        throws Exception;
    
    public void setClient(JCO.Client client);
}
//eof RFCClient.java
