/*
 * Failure raised by MessageStore.store; carries a message and an optional chained cause for
 * CascadingException, null when the one-argument constructor is used.
 */
package com.zalneno.adapter;

import com.zalneno.util.CascadingException;

//--------------------------------------------------------------------------
public class MessageStoreException extends CascadingException
{
	public MessageStoreException(String message)
	{
		this(message, null);
	}
	    
	public MessageStoreException(String message, Throwable chainedException)
	{
		super(message, chainedException);
	}

}
//eof MessageStoreException.java
