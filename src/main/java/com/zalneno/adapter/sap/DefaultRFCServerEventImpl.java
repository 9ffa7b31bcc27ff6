/*
 * Event for one incoming RFC call: holds a numeric ID, message, timestamp and the JCO.Function,
 * and reports the fixed server type "SAP". DefaultRFCServerImpl creates one per call and hands the
 * same object to every listener, so a listener's setter calls are seen by the others.
 */
package com.zalneno.adapter.sap;

import com.sap.mw.jco.JCO;

import java.sql.Timestamp;

//--------------------------------------------------------------------------
public class DefaultRFCServerEventImpl
	implements RFCServerEvent
{
	private Timestamp timestamp;
	private String    message;
	private int		  EventID;
	private final static String ServerType = "SAP";
	
	private JCO.Function function;
	
	public DefaultRFCServerEventImpl(int EventID, String message, Timestamp timestamp, JCO.Function function)
	{
		this.EventID   = EventID;
		this.message   = message;
		this.timestamp = timestamp;
		
		this.function  = function;
	}
	
	/**
	 * Rebuilt from the function on every call: an XML declaration, then the import, export and
	 * table parameter lists' XML in that order, skipping null lists, wrapped in an element named
	 * after the function. A function F with only imports gives the declaration, <F>, the import
	 * XML, then </F>.
	 */
	public Object getEventData()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<").append(function.getName()).append(">");
		
		if(function.getImportParameterList() != null)
			buf.append(function.getImportParameterList().toXML());
			
		if(function.getExportParameterList() != null)
			buf.append(function.getExportParameterList().toXML());
			
		if(function.getTableParameterList() != null)	
			buf.append(function.getTableParameterList().toXML());
		
		buf.append("</").append(function.getName()).append(">");

		return buf.toString();
	}
	
	public Timestamp getTimestamp()
	{
		return this.timestamp;
	}
	
	public void setTimestamp(Timestamp timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	
	public void setEventID(int EventID)
	{
		this.EventID = EventID;
	}
	
	public int getEventID()
	{
		return this.EventID;
	}
	
	public String getServerType()
	{
		return ServerType;
	}
	
	public JCO.Function getFunction()
	{
		return this.function;
	}
	
	public void setFunction(JCO.Function function)
	{
		this.function = function;
	}
}
//eof DefaultRFCServerEventImpl.java
