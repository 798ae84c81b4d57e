/*
 * Gives the parameter types each kind of component accepts. Java and C get the 16 shared types
 * plus "char" (17 entries), AX gets only the shared 16, and every call returns a fresh array, so
 * callers may change it without touching COMMON.
 */
package com.sybase.jaguar.codegen;

/**
 * The parameter types that each kind of component accepts.
 */
public class JTypetable
{
	private static final String[] COMMON = { "boolean", "byte", "short", "int", "long",
		"float", "double", "string", "binary", "decimal", "money", "date", "time",
		"timestamp", "ResultSet", "ResultSets" };

	/**
	 * Copies COMMON into an array one slot longer and puts "char" in the last slot.
	 */
	private static String[] withChar()
	{
		String[] types = new String[COMMON.length + 1];
		System.arraycopy(COMMON, 0, types, 0, COMMON.length);
		types[COMMON.length] = "char";
		return types;
	}

	public static String[] GetJavaParamTypes()
	{
		return withChar();
	}

	public static String[] GetCParamTypes()
	{
		return withChar();
	}

	public static String[] GetAXParamTypes()
	{
		return COMMON.clone();
	}
}
