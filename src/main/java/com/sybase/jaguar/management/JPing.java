package com.sybase.jaguar.management;

import com.sybase.jaguar.util.JException;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** Ping is a utility used to determine whether the Jaguar server is running or
    has been shutdown at some level. It takes in the required login information,
    and returns a boolean */

public class JPing
{
	private static String _SYB_JDBC_DRIVER = "com.sybase.jdbc.SybDriver";
	private static String _URL_BASE = "jdbc:sybase:Tds:";
	private static String _COLON = ":";

    private String _userName;
    private String _passWord;
    private String _hostName;
    /**
     * This default is used only by the three-argument constructor, which never sets the port.
     */
    private int _portNumber= 7878;

    private static final int IOERROR = 0;


    /* The ping constructor takes in the username, password, hostname and port number. */

    public JPing(String username, String password, String hostname, String port)
    {
	_userName = username;
	_passWord = password;
	_hostName = hostname;
	// A port string that is not an integer throws NumberFormatException, here and in setPort.
	_portNumber = Integer.parseInt(port);
    }

    public JPing(String username, String password, String hostname)
    {
	_userName = username;
	_passWord = password;
	_hostName = hostname;
    }

	/** This method allows you to change the username to incorporate a new username.
	 * @param	username	A <code>String</code> representing the new username to be used.
	 */
    public void setUsername(String username)
    {
		_userName = username;
    }

    /** This method returns the username.
     * @return	username	A <code>String</code> representing the username to be used.
     */
    public String getUsername()
    {
		return _userName;
    }

    /** This method allows you to change the password to incorporate a new password.
     * @param	password	A <code>String</code> representing the new password to be used.
     */
    public void setPassword(String password)
    {
		_passWord = password;
       }

    /** This method returns the password.
     * @return	password	A <code>String</code> representing the password to be used.
     */
    public String getPassword()
    {
		return _passWord;
    }

    /** This method allows you to change the hostname to incorporate a new hostname.
     * @param	hostname	A <code>String</code> representing the new hostname to be used.
     */
    public void setHostname(String hostname)
    {
		_hostName = hostname;
    }
 
   /** This method returns the hostname.
     * @return	hostname	A <code>String</code> representing the hostname to be used.
     */
    public String getHostname()
    {
		return _hostName;
    }

    /** This method allows you to change the port to incorporate a new port.
	 * @param	port		A <code>String</code> representing the new port to be used.
     */
    public void setPort(String port)
    {
		_portNumber = Integer.parseInt(port);
    }

    /** This method returns the portnumber.
     * @return	_portnumber	A <code>String</code> representing the port to be used.
     */
    public String getPort()
    {
		// The port is held as an int, so this returns its decimal form, e.g. "7878".
		return Integer.toString(_portNumber);
    }

    /** This method uses a JDBC (driver and) connection to query the server for its
	 * current state - running or shutdown.
     * @return	boolean	which is the result from JDBC connection
     */
    public boolean isAlive() throws JException
    {

	// Register the JDBC driver
	try {
	    // A new driver instance is registered on every call. Any failure to load or create it
	    // becomes a JException.
	    DriverManager.registerDriver((Driver) Class.forName(
		_SYB_JDBC_DRIVER).newInstance());
	} catch (Exception e) {
	    throw new JException("Unable to load driver " + e.toString());
	}

	// Open a JDBC connection to Jaguar

	// The DriverManager asks each registered driver if it understands
	// the URL. The URL is built from the host and the port; the login
	// and driver settings are passed as a property object of strings.

	String url = _URL_BASE + _hostName + _COLON + _portNumber;

	Properties props = new Properties();
	props.put("user",_userName);
	props.put("password",_passWord);
	props.put("USE_METADATA", "false");

	// At this point, you'll either be connected or an exception will
	// be thrown. Testing connection status is not necessary.
	try {
	    // The connection only proves that the server accepts the login, and it is closed at once.
	    // Any successful open counts as alive.
	    DriverManager.getConnection(url, props).close();
	} catch (SQLException e) {

	    // Error code 0 is reported as a server that is not running. Any other SQL error is raised
	    // as a JException rather than answering false.
	    if (e.getErrorCode() == IOERROR)
	    	return false;
	    else{
			throw new JException(e.toString());
	    }
	}
	return true;
    }

}
