/*
 * Exception type holding a message and an optional cause, both passed to CascadingException; the
 * one-argument constructor passes a null cause.
 */
package com.zalneno.adapter;

import com.zalneno.util.CascadingException;

//--------------------------------------------------------------------------
public class AbstractObjectFactoryException extends CascadingException
{
	public AbstractObjectFactoryException(String message)
	{
		this(message, null);
	}
	    
	public AbstractObjectFactoryException(String message, Throwable chainedException)
	{
		super(message, chainedException);
	}
}
//eof AbstractObjectFactoryException.java
