/*
 * Read-only view of an event from a server: message, time, server kind, numeric ID and a payload
 * object.
 */
package com.zalneno.adapter;

import java.sql.Timestamp;

//--------------------------------------------------------------------------
public interface ServerEvent
{
	public String    getMessage();
	public Timestamp getTimestamp();
	public String    getServerType();
	public int       getEventID();
	public Object    getEventData();
}

//eof ServerEvent.java
