/*
 * Raised when a client name is not a Java identifier, its class cannot be loaded, or the business
 * object factory fails while generating it.
 */
package com.zalneno.adapter.sap;

import com.zalneno.util.CascadingException;

//--------------------------------------------------------------------------
public class FunctionNotFoundException extends CascadingException
{
	public FunctionNotFoundException(String message)
	{
		this(message, null);
	}
	    
	public FunctionNotFoundException(String message, Throwable chainedException)
	{
		super(message, chainedException);
	}
}
//eof FunctionNotFoundException.java
