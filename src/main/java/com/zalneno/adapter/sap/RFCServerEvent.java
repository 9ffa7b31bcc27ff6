/*
 * Server event that also exposes the JCO.Function of the incoming call.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ServerEvent;
import com.sap.mw.jco.JCO;

//--------------------------------------------------------------------------
public interface RFCServerEvent 
	extends ServerEvent
{
	public JCO.Function getFunction();
}
//eof RFCServerEvent.java
