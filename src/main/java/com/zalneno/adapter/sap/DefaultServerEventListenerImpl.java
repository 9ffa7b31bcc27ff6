/*
 * Catch-all listener: its single "*" entry places it in the server's handleAll list, and its
 * process method does nothing with the event.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;

import java.util.ArrayList;

public class DefaultServerEventListenerImpl
	implements ServerEventListener
{
	public ArrayList getHandleFunctions()
	{
		ArrayList functions = new ArrayList();
			
		functions.add("*");
		
		return functions;
	}
	
	public void process(RFCServerEvent serverEvent)
		throws ProcessException
	{
		
	}
}
//eof DefaultServerEventListenerImpl.java
