package com.sybase.jaguar.config;

import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a repository: a repository file (type 4, LOCAL), or the repository
 * of a running Jaguar server (types 2 and 3, REMOTE and STUB).
 */
public class JConfigFileFactory
{
	private static final String DEFAULT_HOST = "localhost";
	private static final String DEFAULT_PORT = "7878";
	private static final String DEFAULT_USER = "jagadmin";

	/**
	 * Opens the repository file filename.
	 */
	public static JConfigFile CreateConfigFile(String mode, int type, String filename)
			throws JException
	{
		// Only type 4, a repository file, can be opened by file name.
		if (type != 4)
			throw new JException("invalid type");
		return new JConfigFile(mode, filename);
	}

	/**
	 * Opens $JAGUAR/jaguar.jcf (type 4), or the server on localhost:7878.
	 */
	public static JConfigFile CreateConfigFile(String mode, int type) throws JException
	{
		// Types 2 and 3 both connect as jagadmin with an empty password. Any other type reads
		// $JAGUAR/jaguar.jcf.
		if (type == 2 || type == 3)
			return CreateConfigFile(DEFAULT_HOST, DEFAULT_PORT, mode);
		String jaguar = System.getenv("JAGUAR");
		if (jaguar == null)
			throw new JException("the environment variable JAGUAR is not set");
		// A type other than 2, 3 or 4 passes the JAGUAR check and then fails as an invalid type.
		return CreateConfigFile(mode, type, new File(jaguar, "jaguar.jcf").getPath());
	}

	public static JConfigFile CreateConfigFile(String hostname, String port, String mode)
			throws JException
	{
		return CreateConfigFile(DEFAULT_USER, "", hostname, port, mode);
	}

	/**
	 * Opens the repository of the server at hostname:port (7878 when port is null).
	 */
	public static JConfigFile CreateConfigFile(String username, String password,
			String hostname, String port, String mode) throws JException
	{
		// For example, localhost with a null port gives "jdbc:sybase:Tds:localhost:7878".
		String url = "jdbc:sybase:Tds:" + hostname + ":" + (port == null ? DEFAULT_PORT : port);
		try
		{
			Class.forName("com.sybase.jdbc.SybDriver");
			Connection conn = DriverManager.getConnection(url, username, password);
			try
			{
				return new JConfigFile(mode, conn);
			}
			catch (JException e)
			{
				// The repository never took the connection, so it is closed here before
				// rethrowing.
				conn.close();
				throw e;
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new JException("Unable to load driver " + e.toString());
		}
		catch (SQLException e)
		{
			throw JUtil.mapException("Unable to connect to Server", e);
		}
	}
}
