package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;

/** ConnectionCache for JAGUAR - the Java API
 *  Holds the properties of a connection cache, such as its name, description,
 *  the remote server and the connection library it uses. The properties are
 *  stored in a section of the config file.
 */

public class JConnectionCache extends JPropertyObject {
	// Defaults
	public static final String USERNAME_DEF = "";
	public static final String PASSWORD_DEF = "";
	public static final String SERVER_DEF = "";
	public static final String SERVICENAME_DEF = "";
	public static final String CONLIBDLL_DEF = "";
	public static final String CONLIBNAME_DEF = "";
	public static final String DESCRIPTION_DEF = "";
	public static String CACHESIZE_DEF = "10";
	public static String CACHEBYNAME_DEF = "false";
	public static String CHECKALLOWED_DEF = "true";

    // Repository
    private JRepository _repository;

	// The human readable description of this connection cache
	private String _description; 
	// The name of the connection cache
	private String _name;

    /**
     * Lazy caches of section properties. Null means the getter still has to read the section.
     */
    private String _username;
    private String _password;
    private String _remoteServer;
    private String _serviceName;
    private String _conlibDll;
    private String _conlibName;
    private String _cacheSize;
    private String _cacheByName;
    private String _checkAllowed;

    // Parents
    private Hashtable _parents = new Hashtable();

	/**
	 * This is constructor is called to create a connection cache.
	 * 
	 * @param name The name of the connection cache
	 * @param repository The repository where the connection cache belongs to.
	 */
	public JConnectionCache(String name, JRepository repository)
		throws DuplicateElementException, JException {

        // The name is validated before the repository or config file is touched.
        if (! JDefaults.isValidForValue(name))
            throw new JException("invalid connection cache name");

        _repository = repository;
        // Unlike a component, the section name is the cache name itself with no version suffix. It
        // is added before repository registration, so if addSection throws, the cache is never
        // registered.
        _section = _repository.getConfigFile().addSection(name, "Connection Cache"); 
        _name = name;

        _repository.addConnectionCache(this);
    }

	/**
	 * This is constructor is called by the JRepository to reconstruct this
	 * connection cache from the config file.
	 * 
	 * @param section A section in the config file.
	 * @param repository The repository where this cache belongs to.
	 */
	protected JConnectionCache(JSection section, JRepository repository) {
		_repository = repository;
		_section = section;
        // The whole section name is the cache name; there is no suffix to strip.
        _name = _section.getName();
    }

    ////////////////////
	// Public methods //
	////////////////////

	/**
	 * Returns the name of the connection cache.
	 * 
	 * @return The name of the connection cache.
	 */
	public String getName() {
		return _name;
	}

    /**
     * Sets the value of username used to log to the database.
     * The value is saved in JAGUAR cfg file 
     *
     * @param username
     */
     
    public  void  setUserName(String username) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(username))
		    throw new JException("Invalid argument");

        // Each setter here writes the property before updating the field, so a failed write leaves
        // the cached value unchanged. Unlike JComponent, a value accepted here, including "", is
        // cached as given rather than reset to the default.
        super._setProperty("USERNAME", username);
	    _username = username;
    }

    /**
     * Returns the value of the user name used to connect to the remote server.
     *
     */
    public  String   getUserName(){
	    if(_username != null)
		    return _username;

	    String val = super._getProperty("USERNAME");
	    if(val == null)
		_username = USERNAME_DEF;
	    else
		_username = val;

	    return _username;
    }

    /**
     * Sets the value of password used to log to the remote server associated with
     * the connections produced by this connection cache
     * The value is saved in JAGUAR cfg file 
     *
     * @param password
     */
     
    public  void  setPassword(String password) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(password))
		    throw new JException("Invalid argument");

        super._setProperty("PASSWORD", password);
	    _password = password;
    }

    /**
     * Returns the value of the password used to connect to the remote server.
     */
    public  String   getPassword(){
	    if(_password != null)
		    return _password;

	    String val = super._getProperty("PASSWORD");
	    if(val == null)
		_password = PASSWORD_DEF;
	    else
		_password = val;

	    return _password;
    }

    /**
     * Sets the value of the remote server name
     * that the caches will connect to.
     * The value is saved in JAGUAR cfg file 
     *
     * @param serverName
     */
     
    public  void  setRemoteServerName(String serverName) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(serverName))
		    throw new JException("Invalid argument");

        super._setProperty("REMOTESERVER", serverName);
	    _remoteServer = serverName;
    }

    /**
     * Returns the name of the remote server to which the caches connect.
     */
    public  String   getRemoteServerName(){
	    if(_remoteServer != null)
		    return _remoteServer;

	    String val = super._getProperty("REMOTESERVER");
	    if(val == null)
		    _remoteServer = SERVER_DEF;
	    else
		    _remoteServer= val;

	    return _remoteServer;
    }


    /**
     * Sets the name of the remote database of the remote server
     * 
     * The value is saved in JAGUAR cfg file 
     *
     * @param serviceName
     */
     
    public  void  setServiceName(String serviceName) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(serviceName))
		    throw new JException("Invalid argument");

        super._setProperty("SERVICENAME", serviceName);
	    _serviceName = serviceName;
    }

    /**
     * Returns the name of the remote service.
     */
    public  String   getServiceName(){
	    if(_serviceName != null)
		    return _serviceName;

	    String val = super._getProperty("SERVICENAME");
	    if(val == null)
		_serviceName = SERVICENAME_DEF;
	    else
		_serviceName = val;

	    return _serviceName;
    }


    /**
     * Sets the name of the DLL of the connection library
     * used by this cache.
     * 
     * The value is saved in JAGUAR cfg file 
     *
     * @param conlibDll
     */

    public  void  setConlibDLL(String conlibDll) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(conlibDll))
		    throw new JException("Invalid argument");

        super._setProperty("CONLIBDLL", conlibDll);
	    _conlibDll = conlibDll;
    }

    /**
     * Returns the name of the DLL of the connection library.
     */
    public  String   getConlibDLL(){
	    if(_conlibDll != null)
		    return _conlibDll;

	    String val = super._getProperty("CONLIBDLL");
	    if(val == null)
		    _conlibDll= CONLIBDLL_DEF;
	    else
		    _conlibDll = val;

	    return _conlibDll;
    }

    /**
     * Sets the name of the connection library.
     * 
     * The value is saved in JAGUAR cfg file 
     *
     * @param conlibName
     */
     
    public  void  setConlibName(String conlibName) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForPath(conlibName))
		    throw new JException("Invalid argument");

        super._setProperty("CONLIBNAME", conlibName);
	    _conlibName = conlibName;
    }

    /**
     * Returns the name of the connection library.
     */
    public  String  getConlibName(){
        if(_conlibName != null)
            return _conlibName;

        String val = super._getProperty("CONLIBNAME");
        if(val == null)
                _conlibName = CONLIBNAME_DEF;
        else
                _conlibName = val;

        return _conlibName;
    }

    /**
     * Sets the size of the cache.
     * 
     * The value is saved in JAGUAR cfg file 
     *
     * @param cacheSize
     */
     
    public  void  setCacheSize(String cacheSize) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForInt0(cacheSize))
		    throw new JException("Invalid argument");

        // Kept as a string; this class never parses it as a number.
        super._setProperty("CACHESIZE", cacheSize);
	    _cacheSize = cacheSize;
    }

    /**
     * Returns the size of the cache. An unset or empty value
     * gives the default size.
     */
    public  String  getCacheSize(){
	    if(_cacheSize != null)
		    return _cacheSize;

	    String val = super._getProperty("CACHESIZE");
	    // Both a missing and an empty stored value give CACHESIZE_DEF, "10". A value set through
	    // setCacheSize is returned from the cache without this check.
	    if(val == null || val.equals("") )
		    _cacheSize = CACHESIZE_DEF;
	    else
		    _cacheSize = val;

	    return _cacheSize;
    }

    /**
     * Sets the value of the cachebyname property of
     * the cache.
     * 
     * The value is saved in JAGUAR cfg file 
     *
     * @param cacheByName
     */
     
    public  void  setCacheByName(String  cacheByName) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForBoolean(cacheByName))
		    throw new JException("invalid argument");

        super._setProperty("CACHEBYNAME", cacheByName);
	    _cacheByName = cacheByName;
    }

    /**
     * Returns the value of the cachebyname property of the cache.
     */
     
    public  String  getCacheByName(){
	    if(_cacheByName != null)
		    return _cacheByName;

	    String val = super._getProperty("CACHEBYNAME");
	    // Only a missing value falls back to "false"; an empty stored value is returned as it is.
	    if(val == null)
		    _cacheByName = CACHEBYNAME_DEF ;
	    else
		    _cacheByName = val;

	    return _cacheByName;
    }

    /**
     * Sets the value of the check allowed property of
     * the cache.
     *
     * The value is saved in JAGUAR cfg file 
     *
     * @param checkAllowed
     */
     
    public  void  setCheckAllowed(String  checkAllowed) throws JException{
	    // Sanity checking
	    if(! JDefaults.isValidForBoolean(checkAllowed))
		    throw new JException("invalid argument");

        super._setProperty("CHECKALLOWED", checkAllowed);
	    _checkAllowed = checkAllowed;
    }

    /**
     * Returns the value of the checkallowed property of the cache.
     */
     
    public  String  getCheckAllowed(){
	    if(_checkAllowed != null)
		    return _checkAllowed;

	    String val = super._getProperty("CHECKALLOWED");
	    // Only a missing value falls back to "true".
	    if(val == null)
            _checkAllowed = CHECKALLOWED_DEF ;
	    else
		    _checkAllowed = val;

	    return _checkAllowed;
    }

	/**
	 * Associates a description with this connection cache.
	 * Stored in the JCF file, the description is not meant as a user attribute.
	 * It is only for user information.
	 * 
	 * @param description A human readable description for this connection cache.
	 */
	public void setDescription(String description) throws JException {
		if (! JDefaults.isValidForString(description))
			throw new JException("Invalid argument");

		super._setProperty("DESCRIPTION", description);
		_description = description;
	}

	/**
	 * Returns a description if a description was previously set, returns an empty string otherwise.
	 * 
	 * @return String A description for this connection cache.
	 */
	public String getDescription() {
		if (_description != null)
			return _description;

		String val = super._getProperty("DESCRIPTION");
		if (val == null)
			_description = DESCRIPTION_DEF;
		else
			_description = val;

		return _description;
	}

	
	/**
	 * Returns the list of servers using this connection cache.
	 */
	public Enumeration getServers() {
		// The parents field contains servers hashed by their names.
		// $NOTE: This method accesses every Server using this cache
		// if parents field is not initialized already.
		if (! _parents.isEmpty())
			return _parents.elements();

		// Find the list of servers using this.
		Enumeration allSrvrs = _repository.getServers();
		// The server list is built once, on the first call that finds _parents empty. While no
		// server uses this cache, every call rescans all servers. Once filled, servers that start
		// using the cache later are not picked up.
		while (allSrvrs.hasMoreElements()) {
			JServer server = (JServer) allSrvrs.nextElement();
			Enumeration cacheNames = server.getConnectionCacheNames();
			if (cacheNames != null) {
				while (cacheNames.hasMoreElements()) {
					String cacheName = (String) cacheNames.nextElement();
					// Matched on this cache's exact name. Servers are keyed by name and the inner
					// loop stops at the first hit, so each server appears once.
					if (cacheName.equals(getName())) {
						_parents.put(server.getName(), server);
						break;
					}
				}
			}
		}

		return _parents.elements();
	}
}
