/*
 * Asks a remote server to shut down over JDBC: execute registers the driver, opens a connection to
 * a URL made from the host and port with the stored user and password, calls the shutdown
 * procedure, then closes the connection in a finally block. Host, port and credentials come from
 * either constructor or the setters and must be in place before execute; the port stays 7878
 * unless one is given.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JShutdown {
    private static String _SYB_JDBC_DRIVER = "com.sybase.jdbc.SybDriver";
    private static String _URL_BASE = "jdbc:sybase:Tds:";
    private static String _COLON = ":";

    private String _userName = null;
    private String _passWord = null;
    private String _hostName = null;
    private int    _portNumber = 7878;

    private Connection jagConnection = null;
    private CallableStatement shutStmt = null;

  /**
   * Error code that execute reports as the server being unreachable; an SQLException with any
   * other code is reported with the driver's own message instead.
   */
  private final static int IOERROR = 0;

    /**
     * Integer.parseInt throws NumberFormatException here when portNumber is not a decimal integer,
     * so no object is built.
     */
    public JShutdown(String userName, String passWord, String hostName, String portNumber) {
	_userName = userName;
	_passWord = passWord;
	_hostName = hostName;
	_portNumber = Integer.parseInt(portNumber);
    }

    public JShutdown(String userName, String passWord, String hostName) {
	_userName = userName;
	_passWord = passWord;
	_hostName = hostName;
    }

    public void setUsername( String username ) { _userName = username; }
    public String getUsername() { return _userName; }

    public void setPassword( String password ) { _passWord = password; }
    public String getPassword() { return _passWord; }

    public void setHostname( String hostname ) { _hostName = hostname; }
    public String getHostname() { return _hostName; }

    public void setPort( String port ) { _portNumber = Integer.parseInt(port); }
    public String getPort() { return Integer.toString(_portNumber); }


    public void execute() throws JException {

	// Register JDBC driver
      try {
	  // The driver is registered again on every execute; a class that cannot be found or
	  // instantiated is reported as a JException carrying the underlying error text.
	  DriverManager.registerDriver((Driver) Class.forName(_SYB_JDBC_DRIVER).newInstance());

      } catch (Exception e) {
	  throw new JException("Unable to load driver " + e.toString());
      }

	// With host "h" and port 7878 the URL is _URL_BASE followed by "h:7878".
	String url = _URL_BASE;
	url = url + _hostName;
	url = url + _COLON;
	url = url + _portNumber;

	Properties props = new Properties();
	props.put("user", _userName);
	props.put("password", _passWord);
	props.put("USE_METADATA", "false");

	try {
	    // Get a connection
	    jagConnection = DriverManager.getConnection(url, props);
	} catch (SQLException e) {

	    switch (e.getErrorCode()) {
	    case IOERROR:
		throw new JException("Unable to connect to Server");

	    default:
		throw new JException("Get connection failed " + e.toString());
	    }
	}	

	
	try {

	    shutStmt = jagConnection.prepareCall("{call shutdown()}");
	    shutStmt.execute();

	} catch (SQLException sqle) {

	    throw JUtil.mapException("Error occured while creating a remote method invocation request.",
				     sqle);
        } finally {
	    // the server may already be gone
	    try { jagConnection.close(); } catch (SQLException e) { }
	}
    } // end of execute
    
}
