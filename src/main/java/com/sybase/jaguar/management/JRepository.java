package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JConfigFileFactory;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Jaguar repository is a file containing definition of all the Jaguar
 * definitions for a Jaguar installation. It contains multiple sections. Each
 * section describes an object that can be configured in Jaguar, and their
 * attributes.
 * </p>
 * A Jaguar repository can be opened in read-only or read-write mode. To modify
 * the contents of a repository file, it must be opened in read-write mode.
 */
public class JRepository
{
	/**
	 * Contains the link to the JConfigFile object.
	 */
	private JConfigFile _config;

	/**
	 * A link to all the sections contained in the JConfigFile. We keep them as
	 * an enumeration that we traverse only during the init phase.
	 */
	private Enumeration _sections;

	/**
	 * A link to the defaults section in the JConfigFile.
	 */
	private JDefaults _defaults;

	/**
	 * Hashtable containing all the server objects in the configuration files.
	 */
	private Hashtable _servers = new Hashtable();

	/**
	 * Hashtable containing all the package objects in the configuration files.
	 */
	private Hashtable _packages = new Hashtable();

	/**
	 * Hashtable containing all the component objects in the configuration files.
	 */
	private Hashtable _components = new Hashtable();

	/**
	 * Hashtable of JHTTPConfiguration that is used to store all instances
	 * of JHTTPConfiguration. The table is accessed when we try to associate a
	 * server with a JHTTPConfiguration. The hashtable is indexed on the server
	 * name.
	 */
	private Hashtable _httpconfigs = new Hashtable();

	/**
	 * Hashtable of JConnectionCache that is used to store all instances of
	 * JConnectionCache. The hashtable is indexed on the connection cache name.
	 */
	private Hashtable _conncaches = new Hashtable();

	/**
	 * Hashtable containing all the registered procedures in the repository.
	 */
	private Hashtable _regprocedures = new Hashtable();

	/**
	 * Hashtable containing all the IDL interface descriptions in the
	 * repository.
	 */
	private Hashtable _interfaces = new Hashtable();

	/**
	 * Hashtable containing all the IDL method descriptions in the repository.
	 */
	private Hashtable _methods = new Hashtable();

	/**
	 * Hashtable containing all the IDL parameter descriptions in the
	 * repository.
	 */
	private Hashtable _parameters = new Hashtable();

	/**
	 * Hashtable containing all the Role objects in the configuration files.
	 */
	private Hashtable _roles = new Hashtable();

	
	/**
	 * Constructor of a JRepository opened in "STUB", "REMOTE" or "LOCAL" mode.
	 * The mode must be "r" or "rw".
	 * 
	 * @param mode
	 *            must be either "r" for READ or "rw" for READ_WRITE
	 * @param type
	 *            must be either "REMOTE", "STUB" or "LOCAL"
	 * @exception JException
	 *                <br>
	 *                - invalid mode <br>
	 *                - invalid type
	 */
	public JRepository(String mode, String type) throws JException
	{
		int opmode = 999;
		if (type.equals("REMOTE"))
		{
			opmode = 2;
		}
		else if (type.equals("STUB"))
		{
			opmode = 3;
		}
		else if (type.equals("LOCAL"))
		{
			opmode = 4;
		}
		else
		{
			throw new JException("invalid type");
		}
		if (mode.equals("r") || mode.equals("rw"))
		{
			_config = JConfigFileFactory.CreateConfigFile(mode, opmode);
		}
		else
		{
			throw new JException("invalid mode");
		}
		_sections = _config.getSections();
		_init();
	}

	/**
	 * Constructor of a JRepository opened in "LOCAL" mode on the specified
	 * file. The mode must be "r" or "rw".
	 * 
	 * @param mode
	 *            must be either "r" for READ or "rw" for READ_WRITE
	 * @param type
	 *            must be "LOCAL"
	 * @param filename
	 * @param dummy
	 * @exception JException
	 *                <br>
	 *                - invalid mode <br>
	 *                - invalid type
	 * 
	 */
	public JRepository(String mode, String type, String filename, String dummy)
			throws JException
	{
		int opmode = 999;

		if (type.equals("STUB"))
			throw new JException("invalid type");
		else if (type.equals("REMOTE"))
			throw new JException("invalid type");
		else if (type.equals("LOCAL"))
			opmode = 4;
		else
			throw new JException("invalid type");

		if (mode.equals("r") || mode.equals("rw"))
			_config = JConfigFileFactory.CreateConfigFile(mode, opmode, filename);
		else
			throw new JException("invalid mode");
		_sections = _config.getSections();
		_init();
	}

	/**
	 * Constructor of a JRepository connected to a remote host. The mode must
	 * be "r" or "rw".
	 * 
	 * @param hostname 
	 * 		  Machine name or IP Address of host machine
	 * @param port
	 *         Port to connect to host machine,not required if default port is used
	 * @param mode
	 *            must be either "r" for READ or "rw" for READ_WRITE
	 * @exception JException
	 *                <BR>
	 *                - invalid hostname <BR>
	 *                - invalid port <BR>
	 *                - invalid mode
	 */
	public JRepository(String hostname, String port, String mode)
			throws JException
	{
		if (hostname == null)
		{
			throw new JException("invalid hostname");
		}
		if (mode == null)
		{
			throw new JException("invalid mode");
		}
		if (port != null)
		{
			try
			{
				Integer.parseInt(port);
			}
			catch (NumberFormatException ne)
			{
                throw new JException("invalid port"); 
			}
		}
		if ((mode.equals("r")) || (mode.equals("rw")))
		{
			_config = JConfigFileFactory.CreateConfigFile(hostname , port , mode);
		}
		else
		{
			throw new JException("invalid mode");
		}
		_sections = _config.getSections();
		_init();
	}

	/**
	 * Constructor of a JRepository connected to a remote host with user
	 * credentials. The mode must be "r" or "rw".
	 * 
	 * @param username
	 *            Name of the user
	 * @param password
	 *            Password of the user
	 * @param hostname 
	 * 		  Machine name or IP Address of host machine
	 * @param port
	 *         Port to connect to host machine, not required if default port is used
	 * @param mode
	 *            must be either "r" for READ or "rw" for READ_WRITE
	 * @exception JException
	 *                <BR>
	 *                - invalid username <BR>
	 *                - invalid hostname <BR>
	 *                - invalid port <BR>
	 *                - invalid mode
	 */
	public JRepository(String username, String password, String hostname,
			String port, String mode) throws JException
	{
		if (username == null)
		{
			throw new JException("invalid username");
		}
		if (hostname == null)
		{
			throw new JException("invalid hostname");
		}
		if (mode == null)
		{
			throw new JException("invalid mode");
		}
		if (port != null)
		{
			try
			{
				Integer.parseInt(port);
			}
			catch (NumberFormatException ne)
			{
                throw new JException("invalid port"); 
			}
		}
		if ((mode.equals("r")) || (mode.equals("rw")))
		{
			_config = JConfigFileFactory.CreateConfigFile(username, password ,hostname , port , mode);
		}
		else
		{
			throw new JException("invalid mode");
		}
		_sections = _config.getSections();
		_init();
	}

	private void _init()
	{
		JSection section;

		for (; _sections.hasMoreElements();)
		{
			section = (JSection) _sections.nextElement();
			// can be defaults, a server, package, component, interface, method,
			// parameter, httpconfiguration, connection cache, registered
			// procedure or role.
			if (section.getName().equals("global"))
				_defaults = new JDefaults(section, this);
			else if (section.getType().equals("Server"))
			{
				JServer server = new JServer(section, this);
				_servers.put(server.getName(), server);
			}
			else if (section.getType().equals("Package"))
			{
				JPackage pack = new JPackage(section, this);
				_packages.put(pack.getName(), pack);
			}
			else if (section.getType().equals("Component"))
			{
				JComponent component = new JComponent(section, this);
				_components.put(component.getName(), component);
			}
			else if (section.getType().equals("Interface"))
			{
				JInterface inter = new JInterface(section, this);
				_interfaces.put(inter.getFullName(), inter);
			}
			else if (section.getType().equals("Method"))
			{
				JMethod method = new JMethod(section, this);
				_methods.put(method.getFullName(), method);
			}
			else if (section.getType().equals("Parameter"))
			{
				JParameter param = new JParameter(section, this);
				_parameters.put(param.getFullName(), param);
			}
			else if (section.getType().equals("HTTP Configuration"))
			{
				JHTTPConfiguration httpconfig = new JHTTPConfiguration(section,
						this);
				_httpconfigs.put(httpconfig.getName(), httpconfig);
			}
			else if (section.getType().equals("Connection Cache"))
			{
				JConnectionCache cc = new JConnectionCache(section, this);
				_conncaches.put(cc.getName(), cc);
			}
			else if (section.getType().equals("Registered Procedure"))
			{
				JRegisteredProcedure rp = new JRegisteredProcedure(section, this);
				_regprocedures.put(rp.getName(), rp);
			}
			else if (section.getType().equals("Role"))
			{
				JRole role = new JRole(section, this);
				_roles.put(role.getName(), role);
			}
		}
		if (_defaults == null)
		{
			try
			{
				new JDefaults(this);
			}
			catch (DuplicateElementException e)
			{
				// there is no global section to duplicate
			}
		}
	}

	/**
	 * Returns the JConfigFile object.
	 */
	protected JConfigFile getConfigFile()
	{
		return _config;
	}

	/**
	 * Saves the configuration file.
	 * 
	 * @exception JException
	 *                Thrown if the configuration could not be saved.
	 */
	public void save() throws JException
	{
		_config.save();
	}

	/**
	 * Closes the configuration file. <br>
	 * 
	 * @exception JException
	 *                Thrown if the configuration could not be closed.
	 */
	public void close() throws JException
	{
		_config.close();
	}

	/**
	 * Adds the specified default configuration to the configuration.
	 */
	protected void addGlobal(JDefaults def)
	{
		_defaults = def;
	}

	/**
	 * Returns the Jdefaults object contained in the configuration.
	 */
	public JDefaults getGlobal()
	{
		return _defaults;
	}

	/**
	 * Adds a specified server to the configuration. The server name is used as
	 * the key.
	 */
	protected void addServer(JServer server)
	{
		if (server != null)
			if (server.getName() != null)
				_servers.put(server.getName(), server);
	}

	/**
	 * Returns the server objet identified by the specified server name.
	 * 
	 * @param name
	 *            The name of the server.
	 */
	public JServer getServer(String name)
	{
		return (JServer) _servers.get(name);
	}

	/** 
	 * Returns the connected server.
	 */
	public JServer getConnectedServer()
	{
		try
		{
			String connectedServerName = _config.getConnectedServerName();
			if (connectedServerName != null)
				return (JServer) _servers.get(connectedServerName);
			else
				return null;
		}
		catch (JException e)
		{
			return null;
		}
	}

	/**
	 * Returns an enumeration of server objects in the configuration.
	 */
	public Enumeration getServers()
	{
		return _servers.elements();
	}

	/**
	 * Removes the specified server from the configuration. An exception is
	 * thrown if the server is null.
	 * 
	 * @param    server                    The server object.
	 * @exception JException        Thrown if the server is null.
	 */
	public void removeServer(JServer server) throws JException
	{
		if (server == null)
			throw new JException(
					"the server can't be null");
		String key = server.getName();
		_servers.remove(key);
		_config.deleteSection(key, "Server");
		removeHTTPConfiguration(key);
	}

	/**
	 * Adds a specified package to the configuration.
	 */
	protected void addPackage(JPackage pack)
	{
		if (pack != null)
			if (pack.getName() != null)
				_packages.put(pack.getName(), pack);
	}

	/**
	 * Returns the package with the specified name otherwise null.
	 * 
	 * @param name
	 *            The name of the package.
	 */
	public JPackage getPackage(String name)
	{
		return (JPackage) _packages.get(name);
	}

	/**
	 * Returns an enumeration of package objects (JPackage) in the
	 * configuration.
	 */
	public Enumeration getPackages()
	{
		return _packages.elements();
	}

	/**
	 * Removes the specified package from the configuration. An exception is
	 * thrown if the specified package is null.
	 * 
	 * @param    pack                    the package object.
	 * @exception JException        Thrown if the specified package is null.
	 */
	public void removePackage(JPackage pack) throws JException
	{
		if (pack == null)
			throw new JException(
					"the package can't be null");
		String key = pack.getName();
		_packages.remove(key);
		_config.deleteSection(key, "Package");
		for (Enumeration e = pack.getServers(); e.hasMoreElements();)
			((JServer) e.nextElement()).removePackage(pack);
	}

	/**
	 * Adds a specified component to the configuration.
	 */
	protected void addComponent(JComponent component)
	{
		if (component != null)
			if (component.getName() != null)
				_components.put(component.getName(), component);
	}

	/**
	 * Returns the component with the specified name otherwise null.
	 * 
	 * @param name
	 *            The name of the component.
	 */
	public JComponent getComponent(String name)
	{
		return (JComponent) _components.get(name);
	}

	/**
	 * Returns an enumeration of component objects (JComponent).
	 */
	public Enumeration getComponents()
	{
		return _components.elements();
	}

	/**
	 * Removes the specified component from the configuration. An exception is
	 * thrown if the specified component is null.
	 * 
	 * @param    component                The component object.
	 * @exception JException        Thrown if the specified component is null.
	 */
	public void removeComponent(JComponent component) throws JException
	{
		if (component == null)
			throw new JException(
					"the component can't be null");
		String key = component.getName();
		_components.remove(key);
		_config.deleteSection(component.getFullName(), "Component");
		for (Enumeration e = component.getInterfaces(); e.hasMoreElements();)
			removeInterface((JInterface) e.nextElement());
		for (Enumeration e = component.getPackages(); e.hasMoreElements();)
			((JPackage) e.nextElement()).removeComponent(component);
	}

	/**
	 * Adds a httpconfiguration object to the configuration.
	 */
	protected void addHTTPConfiguration(JHTTPConfiguration hcfg)
	{
		if (hcfg != null)
			if (hcfg.getName() != null)
				_httpconfigs.put(hcfg.getName(), hcfg);
	}

	/**
	 * Retrieves an httpconfiguration object given a server name.
	 * 
	 * @param name
	 *            Server name with which the httpconfiguration object is
	 *            associated with.
	 */
	protected JHTTPConfiguration getHTTPConfiguration(String name)
	{
		return (JHTTPConfiguration) _httpconfigs.get(name);
	}

	/**
	 * Removes a JHTTPConfiguration object associated with a server name.
	 * 
	 * @param name
	 *            Server name with which the httpconfiguration object is
	 *            associated with.
	 */
	protected void removeHTTPConfiguration(String name)
	{
		if (_httpconfigs.containsKey(name))
		{
			_httpconfigs.remove(name);
			_config.deleteSection(name, "HTTP Configuration");
		}
	}

	/**
	 * Adds a specified connectioncache to the configuration.
	 */
	protected void addConnectionCache(JConnectionCache conncache)
	{
		if (conncache != null)
			if (conncache.getName() != null)
				_conncaches.put(conncache.getName(), conncache);
	}

	/**
	 * Returns the connection cache with the specified name otherwise null.
	 * 
	 * @param name
	 *            The name of the connection cache.
	 */
	public JConnectionCache getConnectionCache(String name)
	{
		return (JConnectionCache) _conncaches.get(name);
	}

	/**
	 * Returns an enumeration of connection cache objects (JConnectionCache).
	 */
	public Enumeration getConnectionCaches()
	{
		return _conncaches.elements();
	}

	/**
	 * Removes the specified connection cache from the configuration. An
	 * exception is thrown if the specified connection cache is null.
	 * 
	 * @param    conncache                The connection cache object.
	 * @exception JException        Thrown if the specified connection cache is
	 *                                        null.
	 */
	public void removeConnectionCache(JConnectionCache conncache)
			throws JException
	{
		if (conncache == null)
			throw new JException(
					"the connection cache can't be null");
		String key = conncache.getName();
		_conncaches.remove(key);
		_config.deleteSection(key, "Connection Cache");
		for (Enumeration e = conncache.getServers(); e.hasMoreElements();)
			((JServer) e.nextElement()).removeConnectionCache(conncache);
	}

	/**
	 * Adds a specified interface object to the configuration under its full name. 
	 * @param	inter		The interface object to add to the configuration.
	 */
	protected void addInterface(JInterface inter)
	{
		if (inter != null)
			if (inter.getFullName() != null)
				_interfaces.put(inter.getFullName(), inter);
	}

	/**
	 * Returns an interface object.
	 * @param	fqi		The fully qualified name of the interface.
	 */
	protected JInterface getInterface(String fqi)
	{
		return (JInterface) _interfaces.get(fqi);
	}

	/**
	 * Returns an Enumeration of interface objects.
	 */
	protected Enumeration getInterfaces()
	{
		return _interfaces.elements();
	}

	/**
	 * Removes a specified interface object from the configuration.
	 * @param	inter		The interface object to remove.
	 */
	protected void removeInterface(JInterface inter)
	{
		String key = inter.getFullName();
		_interfaces.remove(key);
		_config.deleteSection(key, "Interface");
		for (Enumeration e = inter.getMethods(); e.hasMoreElements();)
			removeMethod((JMethod) e.nextElement());
	}

	/**
	 * Adds a specified method object to the configuration under its full name.
	 * @param	method		The method object to add to the configuration.
	 */
	protected void addMethod(JMethod method)
	{
		if (method != null)
			if (method.getFullName() != null)
				_methods.put(method.getFullName(), method);
	}

	/**
	 * Return the method object whose fully qualified name is specified by
	 * <B>fqijmname</B>.
	 * @param	fqijmname	The fully qualified name of the method.
	 */
	protected JMethod getMethod(String fqijmname)
	{
		return (JMethod) _methods.get(fqijmname);
	}

	/**
	 * Removes a specified method object from the configuration.
	 * @param	method		The method object to remove from the configuration.
	 */
	protected void removeMethod(JMethod method)
	{
		String key = method.getFullName();
		_methods.remove(key);
		_config.deleteSection(key, "Method");
		for (Enumeration e = method.getParameters(); e.hasMoreElements();)
			removeParameter((JParameter) e.nextElement());
	}

	/**
	 * Adds a specified parameter object to the configuration under its full
	 * name.
	 * @param	param	The parameter object to add to the configuration.
	 */
	protected void addParameter(JParameter param)
	{
		if (param != null)
			if (param.getFullName() != null)
				_parameters.put(param.getFullName(), param);
	}

	/**
	 * Returns a parameter object from the configuration.
	 * @param	fqipname	The fully qualified name of the parameter.
	 */
	protected JParameter getParameter(String fqipname)
	{
		return (JParameter) _parameters.get(fqipname);
	}

	/**
	 * Removes a specified parameter object from the configuration.
	 * @param	param		The parameter object to remove from the configuration.
	 */
	protected void removeParameter(JParameter param)
	{
		String key = param.getFullName();
		_parameters.remove(key);
		_config.deleteSection(key, "Parameter");
	}

	/**
	 * Adds a specified security role to the configuration.
	 */
	protected void addRole(JRole role)
	{
		if (role != null)
			if (role.getName() != null)
				_roles.put(role.getName(), role);
	}

	/**
	 * Returns the security role with the specified name otherwise null.
	 * 
	 * @param name The name of the role.
	 */
	public JRole getRole(String name)
	{
		return (JRole) _roles.get(name);
	}

	/**
	 * Returns an enumeration of security role objects.
	 */
	public Enumeration getRoles()
	{
		return _roles.elements();
	}

	/**
	 * Removes the specified security role from the configuration. An exception
	 * is thrown if the specified security role is null.
	 * 
	 * @param    role                The security role object.
	 * @exception JException        Thrown if the specified security role is
	 *                                        null.
	 */
	public void removeRole(JRole role) throws JException
	{
		if (role == null)
			throw new JException(
					"the role can't be null");
		String key = role.getName();
		_roles.remove(key);
		_config.deleteSection(key, "Role");
		for (Enumeration e = role.getServers(); e.hasMoreElements();)
			((JServer) e.nextElement()).removeRole(role);
		for (Enumeration e = role.getPackages(); e.hasMoreElements();)
			((JPackage) e.nextElement()).removeRoleFromMembership(role);
		for (Enumeration e = role.getComponents(); e.hasMoreElements();)
			((JComponent) e.nextElement()).removeRoleFromMembership(role);
		for (Enumeration e = role.getInterfaces(); e.hasMoreElements();)
			((JInterface) e.nextElement()).removeRoleFromMembership(role);
		for (Enumeration e = role.getMethods(); e.hasMoreElements();)
			((JMethod) e.nextElement()).removeRoleFromMembership(role);
	}

    /**
     * Checks for the Operating System user name specified by the calling
     * function
     *
     * @param    userName       Name of the user
     * @exception JException    Thrown if an error occurred
     */

    public boolean IsAvalidOsUser(String userName)
            throws JException {
        if (userName == null)
            throw  new JException(
                    "the user name can't be null");
        return _config.IsAvalidOsUser(userName);
    }

    /**
     * Checks for the Operating System Group specified by the calling function
     *
     * @param    groupName     Name of the Group
     * @exception JException   Thrown if an error occurred
     */

    public boolean IsAvalidOsGroup(String groupName)
            throws JException {
        if (groupName == null)
            throw  new JException(
                    "the group name can't be null");
        return _config.IsAvalidOsGroup(groupName);
    }

    /**
     * Checks whether the specified user, is a group member of given group
     * @param    groupName     Name of the Group
     * @param    userName   Name of the user
     * @exception JException   Thrown if an error occurred
     */
    public boolean IsAMemberOfTheGroup(String groupName, String userName)
            throws JException {
        if (groupName == null)
            throw  new JException(
                    "the group name can't be null");
        if (userName == null)
            throw new JException(
                    "the user name can't be null");
        return _config.IsAMemberOfTheGroup(groupName , userName);
    }

    /**
     * Checks for the authorization of the specified user and package to be deployed.
     *
     * @param    userName    Name of the user
     * @param    packageName Name of the package
     * @exception JException Thrown if an error occurred
     */
    public boolean IsAuthorizedForPackage(String userName,
            String packageName)
            throws JException {
        if (userName == null)
            throw new JException (
                    "the user name can't be null");
        if (packageName == null)
            throw new JException (
                    "the package name can't be null");
        return _config.IsAuthorizedForPackage(userName , packageName);
     }

    /**
     * Checks for the authorization of the specified user, package and component
     * to be deployed.
     *
     * @param    userName    Name of the user
     * @param    packageName Name of the package
     * @param    componentName Name of the component
     * @exception JException Thrown if an error occurred
     */

    public boolean IsAuthorizedForComponent(String userName,
            String packageName, String componentName)
            throws JException {
        if (userName == null)
            throw new JException(
                "the user name can't be null");
        if (packageName == null)
            throw new JException(
                "the package name can't be null");
        if (componentName == null)
            throw new JException(
                "the component name can't be null");
       return _config.IsAuthorizedForComponent(userName , packageName ,componentName);
    }

    /**
     * Returns the Jaguar Server's platform name
     *
     * @exception JException Thrown if an error occurred
     */
    public String JaguarServerPlatformName() throws JException {
       return  _config.JaguarServerPlatformName();
        }

    /**
     * Checks whether user and group validation is enabled for the Jaguar Server
     *
     * @exception JException Thrown if an error occurred
     */
    public boolean ValidateUsersAndGroups() throws JException {
       return _config.IsUserAndGroupsValidationEnabled();
        }
}
