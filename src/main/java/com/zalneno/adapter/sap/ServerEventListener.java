/*
 * Receives server events; getHandleFunctions names the functions wanted, a list starting with "*"
 * meaning all, and process runs on a server thread.
 */
package com.zalneno.adapter.sap;

import com.zalneno.adapter.ProcessException;

import java.util.ArrayList;

//--------------------------------------------------------------------------
public interface ServerEventListener 
{
	public ArrayList getHandleFunctions();
	public void process(RFCServerEvent serverEvent)
		throws ProcessException;
}
//eof ServerEventListener.java
