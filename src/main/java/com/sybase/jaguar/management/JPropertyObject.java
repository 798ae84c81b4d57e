package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JEntry;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class allow to access underlying JSection object's methods.
 */

public class JPropertyObject
{
    protected JSection _section;

    /**
     * Get an enumeration of objects for the given key (concerns multiple values only)
     * @param key a key
     * @return an enumeration
     */
    protected Enumeration _getPropertyList(String key)
	{
		JEntry entry = null;
		Hashtable h= new Hashtable();
		try{
			entry = _section.getEntry(key);
		} catch (JException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return h.elements();
		}
		if(entry == null)
		{
			return h.elements();
		}

		return entry.getValues();
    }

	protected String _getProperty(String key)
	{
		JEntry entry = null;

		try{
			entry = _section.getEntry(key);
		} catch (JException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return null;
		}

		// an empty value sets the property back to its default
		if(entry == null || entry.getValueString().equals(""))
			return null;

		return entry.getValueString();
    }

	/**
	 * Set the property.
	 * @param key a key
	 * @param value a value
	 */
    protected void _setProperty(String key, String value)
	throws JException
	{
		JEntry entry = null;

		if(value == null)
			throw new JException("null value");

		try{
			_section.addEntry(key, value);
		} catch (DuplicateElementException e) {
		    entry = _section.getEntry(key);
		    entry.updateValue(entry.getValueString(), value);
		}
    }


    /**
     * Add an value for the key (multiples valués only)
     * @param key a key
     * @param value a value
     */
    protected void _addToPropertyList(String key, String value)
	throws JException
	{
		JEntry entry = null;

		if(value == null)
			throw new JException("null value");

		if(value.equals(""))
		    return;

		try{
			_section.addEntry(key, value);
		} catch (DuplicateElementException e) {
			entry = _section.getEntry(key);
			entry.addValue(value);
		}
    }

    /**
     * Delete an occurrence entry for the specified value (multiple values
	 * only)
     * @param key a key
     * @param value a value
     */
    protected void _deleteFromPropertyList(String key, String value)
	{
		JEntry entry = null;

		try {
			entry = _section.getEntry(key);
		} catch (JException e) {
		    e.printStackTrace();
		    System.out.println(e.getMessage());
		    return;
		}

		if(entry == null)
			return;

		entry.deleteValue(value);
    }

    /**
     * Update the value of a key
     * @param key a key
     * @param oldvalue the value to replace
     * @param newvalue the new value
     */
    protected void _updatePropertyList(
		String key,
		String oldvalue,
		String newvalue)
	{
		JEntry entry = null;

		try {
			entry = _section.getEntry(key);
		} catch (JException e) {
		    e.printStackTrace();
		    System.out.println(e.getMessage());
		    return;
		}

		if(entry == null)
			return;

		entry.updateValue(oldvalue, newvalue);
    }
}
