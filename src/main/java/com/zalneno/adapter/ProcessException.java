/*
 * Failure of request dispatch or listener processing; the dispatcher chains the original
 * exception, and the server's processor threads print it.
 */
package com.zalneno.adapter;

import com.zalneno.util.CascadingException;

//--------------------------------------------------------------------------
public class ProcessException extends CascadingException
{
	
	public ProcessException(String message)
	{
		this(message , null);
	}
	
	public ProcessException(String message, Throwable chainedException)
	{
		super(message, chainedException);
	}

}
//eof ProcessException.java
