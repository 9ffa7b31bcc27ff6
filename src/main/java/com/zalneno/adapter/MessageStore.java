/*
 * Contract for persisting a ServerEvent, reporting any failure as MessageStoreException.
 */
package com.zalneno.adapter;

//--------------------------------------------------------------------------
public interface MessageStore
{
	public void store(ServerEvent event)
		throws MessageStoreException;
}
//eof MessageStore.java
