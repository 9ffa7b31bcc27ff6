package com.zalneno.util;

//--------------------------------------------------------------------------
public class CascadingException extends Exception
{
	/**
	 * The chained exception may be null; getCause returns it.
	 */
	public CascadingException(String message, Throwable chainedException)
	{
		super(message, chainedException);
	}
}
//eof CascadingException.java
