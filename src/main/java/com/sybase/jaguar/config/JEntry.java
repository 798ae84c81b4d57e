package com.sybase.jaguar.config;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A key of a section with its values, in order. Each value is written as
 * one KEY=value line.
 */
public class JEntry
{
	private String _key;
	private Vector _values = new Vector();

	public JEntry(String key)
	{
		_key = key;
	}

	public String getKey()
	{
		return _key;
	}

	/**
	 * Returns an enumeration of the values (String).
	 */
	public Enumeration getValues()
	{
		return ((Vector) _values.clone()).elements();
	}

	/**
	 * Returns the values joined by ",".
	 */
	public String getValueString()
	{
		return String.join(",", _values);
	}

	public void addValue(String value)
	{
		_values.addElement(value);
	}

	public void deleteValue(String value)
	{
		_values.removeElement(value);
	}

	/**
	 * Replaces the value oldvalue by newvalue.
	 */
	public void updateValue(String oldvalue, String newvalue)
	{
		int i = _values.indexOf(oldvalue);
		if (i >= 0)
			_values.setElementAt(newvalue, i);
	}
}
