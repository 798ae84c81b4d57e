package com.sybase.jaguar.util;

/**
 * The exception thrown by the Jaguar management API.
 */
public class JException extends Exception
{
	public JException()
	{
		super();
	}

	public JException(String message)
	{
		super(message);
	}
}
