package com.sybase.jaguar.util;

import java.sql.SQLException;

/**
 * Utilities shared by the management API.
 */
public class JUtil
{
	/**
	 * Returns a JException holding the text and the SQL error.
	 */
	public static JException mapException(String text, SQLException e)
	{
		return new JException(text + " " + e.toString());
	}

	/**
	 * A package name is dotted Java identifiers; "" means the default.
	 */
	public static boolean isValidJavaPackageName(String name)
	{
		if (name == null)
			return false;
		if (name.equals(""))
			return true;
		for (String part : name.split("\\.", -1))
		{
			if (!isValidJavaClassName(part) || part.equals(""))
				return false;
		}
		return true;
	}

	/**
	 * A class name is one Java identifier; "" means the default.
	 */
	public static boolean isValidJavaClassName(String name)
	{
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (i == 0 ? !Character.isJavaIdentifierStart(c) : !Character.isJavaIdentifierPart(c))
				return false;
		}
		return true;
	}
}
