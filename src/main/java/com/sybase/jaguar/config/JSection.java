package com.sybase.jaguar.config;

import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A section of the repository: [Type:Name], or [Name] when its type is null,
 * with its entries in order.
 */
public class JSection
{
	private String _name;
	private String _type;
	private Vector _entries = new Vector();

	public JSection(String name, String type)
	{
		_name = name;
		_type = type;
	}

	public String getName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	/**
	 * Returns the entry with this key, or null.
	 */
	public JEntry getEntry(String key) throws JException
	{
		return _find(key);
	}

	JEntry _find(String key)
	{
		for (Enumeration e = _entries.elements(); e.hasMoreElements();)
		{
			JEntry entry = (JEntry) e.nextElement();
			if (entry.getKey().equals(key))
				return entry;
		}
		return null;
	}

	/**
	 * Adds an entry with one value.
	 * 
	 * @exception DuplicateElementException the key is already there.
	 */
	public JEntry addEntry(String key, String value) throws DuplicateElementException
	{
		if (_find(key) != null)
			throw new DuplicateElementException("duplicate entry " + key);
		JEntry entry = new JEntry(key);
		entry.addValue(value);
		_entries.addElement(entry);
		return entry;
	}

	/**
	 * Returns an enumeration of the entries (JEntry).
	 */
	public Enumeration getEntries()
	{
		return _entries.elements();
	}
}
