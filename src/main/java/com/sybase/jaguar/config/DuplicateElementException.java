package com.sybase.jaguar.config;

import com.sybase.jaguar.util.JException;

/**
 * Thrown when a section or an entry that already exists is added again.
 */
public class DuplicateElementException extends JException
{
	public DuplicateElementException()
	{
		super("duplicate element");
	}

	public DuplicateElementException(String message)
	{
		super(message);
	}
}
