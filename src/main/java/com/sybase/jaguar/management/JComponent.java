package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the management model for the Java representation of an Jaguar component.
 * <p>
 * Following are the properties of a component,
 * <ul>
 * <li>The dll name containing the component
 * <li>Component type - RPC (C/C++), ActiveX or Java.
 * <li>Transaction attribute
 * <li>Thread model
 * <li>The Java class name and Java package where it is located.<BR>
 * (only for components whose type is Java).
 * <li>A human readable description of the component
 * </ul>
 * To be of any use, components need to have interfaces.
 */
public class JComponent extends JPropertyObject {
	// Defaults
	public static final String TYPE_DEF = "RPC";
	public static final String PROXYUUID_DEF = "";
	public static final String TYPELIBPROXYUUID_DEF = "";
	public static final String DLLNAME_DEF = "";
	/**
	 * Used only when no JAVACLASSNAME is stored: component "Foo" then gets the class "FooImpl".
	 */
	public static final String JAVACLASSNAMESUFFIX_DEF = "Impl";
	public static final String JAVAPACKAGE_DEF = "";
	public static final String JAVASTUBPACKAGE_DEF = "";
	public static final String TXATTRIBUTE_DEF = "NOT_SUPPORTED";
	public static final String TMODEL_GENERIC_DEF = "multi";
	/**
	 * Chosen by getThreadModel only for ActiveX components with no stored THREAD_MODEL. Every
	 * other type falls back to TMODEL_GENERIC_DEF.
	 */
	public static final String TMODEL_AX_DEF = "multi_bound";
	public static final String DESCRIPTION_DEF = "";

	// The repository which contains this Jaguar component.
	private JRepository _repository;

	/**
	 * Each field below is a lazy cache of a section property. Null means "not read yet", so the
	 * matching getter goes back to the config section. Setters that take "" reset the field to
	 * null for that reason.
	 */
	private String _description; // The human readable description of this component.
	private String _name; // Name of the component
	private String _version; // The version of this component.
	private String _dllName; // The name of the dll which implements this component.
	private String _type; // The type of component. Possible types are RPC (C/C++), Java, ActiveX
	private String _javaClass; // The name of the java class which implements this component.
	private String _javaPackage; // The name of the Java package where this component can be found.
	private String _javaStubClass; // The name of the java stub class for this component.
	private String _javaStubPackage; // The name of the java stub package for this component.
	private String _txAttr;          // The transaction attribute of this component
	private String _proxyuuid; // Proxy UUID of this component
	private String _intfproxyuuid; // Proxy UUID of the interface of this component
	private String _typelibproxyuuid; // Type library proxy UUID of this component
	private String _threadModel; // The thread model for this component.
	
	/**
	 * Sets up the repository and creates a section in the config file having the name
	 * name_version. It also adds this as a component to the repository.
	 * 
	 * @param name Name of the component.
	 * @param repository The repository in which the component is to be added.
	 * 
	 * @see DuplicateElementException
	 * @see com.sybase.jaguar.util.JException
	 */
	public JComponent(String name, JRepository repository)
		throws DuplicateElementException, JException {
		
		// The name is checked before the repository or config file is touched, so an invalid name
		// leaves both unchanged.
		if (! JDefaults.isValidForValue(name))
			throw new JException("invalid component name");

		_repository = repository;

		JConfigFile cfgFile = _repository.getConfigFile();
		// Note: section denotes the config file section where all the properties of this bundle are
		// written to/read from.
		_name = name;
		_version = "v_1_0";	// hardcoded for now.
		// The section name is name + "_" + version, e.g. "Foo" gives "Foo_v_1_0". The section is
		// created before the repository registration below, so if addSection throws, the
		// repository never sees this component.
		_section = cfgFile.addSection(_name + "_" + _version, "Component");
		_repository.addComponent(this);
	}

	/**
	 * This is constructor is called by the JRepository to reconstruct this bundle from
	 * the config file.
	 * 
	 * @param section A section in the config file.
	 * @param repository The repository that the component belongs to.
	 */
	protected JComponent(JSection section, JRepository repository) {
		_repository = repository;
		_section = section;
		String sectName = _section.getName();
		// Splits at the first "_v_": "Foo_v_1_0" gives s = 3, name "Foo", version "v_1_0". A
		// section name without "_v_" gives -1, and substring then throws
		// StringIndexOutOfBoundsException.
		int s = sectName.indexOf("_v_");
		_name = sectName.substring(0, s);
		_version = sectName.substring(s + 1);
	}

	///////////////////////////////////////////
	// Public Management API implementation. //
	///////////////////////////////////////////

	/**
	 * Returns the name of the component.
	 * 
	 * @return The name of the component.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns the version of the component.
	 * @return String
	 */
	public String getVersion() {
		return _version;
	}
	
	/**
	 * Sets the dll for the bundle.<BR>
	 * Stores the value to the config file also.
	 * 
	 * @param dllName The name of the dll for the dll.
	 */
	public void setDLLName(String dllName) throws JException {
		if (! JDefaults.isValidForPath(dllName))
			throw new JException("invalid argument");

		// An empty name is accepted for every component type and only clears the cache. A
		// non-empty name is accepted only while the type is RPC.
		if (dllName.equals(""))
			_dllName = null;		// automatically gets default value
		else {
			// We should allow DLL name for "C" components only.
			String type = getComponentType();
			if (type != null && ! type.equals("RPC"))
				throw new JException("no DLL name for non-C component");		
			else
				_dllName = dllName;
		}

		// The raw argument, including "", is written even when the cache was cleared. The next
		// getDLLName then rereads the section.
		super._setProperty("DLLNAME", dllName);
	}

	/**
	 * Returns the dll name. If not already explicitly set, first finds it from the
	 * config file and returns it to the caller.
	 * @return String
	 */
	public String getDLLName() throws JException {
		// The type is checked before the cache, so a DLL name cached under an earlier RPC type is
		// not returned once the type changes. getComponentType may write TYPE to the section as a
		// side effect.
		if (! getComponentType().equals("RPC"))
			throw new JException("DLL name is not a valid property for non-C/C++ components");

		if (_dllName != null)
			return _dllName;

		// A missing DLLNAME caches the default but does not write it back, unlike the UUID
		// getters.
		String val = super._getProperty("DLLNAME");
		if (val == null)
			_dllName = DLLNAME_DEF;
		else
			_dllName = val;

		return _dllName;
	}

	/**
	 * Associates a description with this component.
	 * Stored in the JCF file, the description is not meant as a user attribute.
	 * It is only for user information.
	 * 
	 * @param description A human readable description for this component.
	 */
	public void setDescription(String description) throws JException {
		if (! JDefaults.isValidForString(description))
			throw new JException("invalid argument");

		// The property is written before the field is updated. If _setProperty throws, the cached
		// description keeps its old value.
		super._setProperty("DESCRIPTION", description);
		_description = description;
	}

	/**
	 * Returns a description if a description was previously set, returns an empty string otherwise.
	 * 
	 * @return String A description for this component.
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
	 * Sets the type of this component as RPC or ActiveX or Java.
	 * 
	 * @param type - A valid component type.
	 */
	public void setComponentType(String type) throws JException {
		if (! JDefaults.isValidForString(type))
			throw new JException("invalid argument");

		// Some sanity checking
		if (! type.equals("RPC")
			&& ! type.equals("ActiveX")
			&& ! type.equalsIgnoreCase("Java"))
			throw new JException("Invalid component type " + type);
		// "RPC" and "ActiveX" must match exactly, but "Java" matches in any case and is stored as
		// given, e.g. "JAVA". This is why every Java check in this class uses equalsIgnoreCase.
		_type = type;
		super._setProperty("TYPE", _type);

		// We simply retrieve these properties - cheap but simple way of
		// validating them.
		if (! type.equals("RPC"))
			super._getProperty("DLLNAME");

		if (! type.equalsIgnoreCase("Java")) {
			super._getProperty("JAVAPACKAGE");
			super._getProperty("JAVACLASSNAME");
		}
	}

	/**
	 * Returns the type (RPC/ActiveX/Java) of this component.
	 * 
	 * @return The component type.
	 */
	public String getComponentType() {
		if (_type != null)
			return _type;

		// If component type is not explicitly specified, we simply set RPC as the component type.
		// We also do not allow the component type to be absent.
		String val = super._getProperty("TYPE");
		// A missing TYPE becomes "RPC" and is written back. A failed write is ignored so this
		// getter never throws, and the cache still holds "RPC".
		if (val == null) {
			_type = TYPE_DEF;
			try {
				super._setProperty("TYPE", _type);
			} catch (JException jex) {
			}
		} else {
			_type = val;
		}

		return _type;
	}

	/**
	 * Sets the proxy UUID for the interface of this component.
	 * An empty string resets it to the default value.
	 * 
	 * @param uuid - The interface proxy UUID.
	 */
	public void setInterfaceProxyUUID(String uuid) throws JException {
		if (! JDefaults.isValidForString(uuid))
			throw new JException("invalid uuid");

		// "" is stored as the property value but nulls the cache, so the getter rereads the
		// section on its next call.
		if (uuid.equals(""))
			_intfproxyuuid = null;		// automatically gets default value
		else
			_intfproxyuuid = uuid;

		super._setProperty("INTFPROXYUUID", uuid);
	}

	/**
	 * Returns the interface proxy UUID for this component.
	 * 
	 * @return The interface proxy UUID.
	 */
	public String getInterfaceProxyUUID() {
		if (_intfproxyuuid != null)
			return _intfproxyuuid;

		String val = super._getProperty("INTFPROXYUUID");
		// Unlike the DLL and Java getters, the UUID getters persist the default. A write failure
		// is swallowed so the getter still returns it.
		if (val == null) {
			_intfproxyuuid = PROXYUUID_DEF;
			try {
				super._setProperty("INTFPROXYUUID", _intfproxyuuid);
			} catch (JException jex) {
			}
		} else {
			_intfproxyuuid = val;
		}

		return _intfproxyuuid;
	}

	/**
	 * Sets the proxy UUID for this component.
	 * An empty string resets it to the default value.
	 * 
	 * @param uuid - The component proxy UUID.
	 */
	public void setComponentProxyUUID(String uuid) throws JException {
		if (! JDefaults.isValidForString(uuid))
			throw new JException("invalid uuid");

		if (uuid.equals(""))
			_proxyuuid = null;		// automatically gets default value
		else
			_proxyuuid = uuid;

		super._setProperty("PROXYUUID", uuid);
	}

	/**
	 * Returns the proxy UUID for this component.
	 * 
	 * @return The component proxy UUID.
	 */
	public String getComponentProxyUUID() {
		if (_proxyuuid != null)
			return _proxyuuid;

		String val = super._getProperty("PROXYUUID");
		if (val == null) {
			_proxyuuid = PROXYUUID_DEF;
			try {
				super._setProperty("PROXYUUID", _proxyuuid);
			} catch (JException jex) {
			}
		} else {
			_proxyuuid = val;
		}

		return _proxyuuid;
	}

	/**
	 * Sets the type library proxy UUID for this component.
	 * An empty string resets it to the default value.
	 * 
	 * @param uuid - The type library proxy UUID.
	 */
	public void setComponentTypeLibProxyUUID(String uuid) throws JException {
		if (! JDefaults.isValidForString(uuid))
			throw new JException("invalid Type Library uuid");

		if (uuid.equals(""))
			_typelibproxyuuid = null;		// automatically gets default value
		else
			_typelibproxyuuid = uuid;

		super._setProperty("TYPELIBPROXYUUID", uuid);
	}

	/**
	 * Returns the Type Library proxy UUID for this component.
	 * 
	 * @return The type library proxy UUID.
	 */
	public String getComponentTypeLibProxyUUID() {
		if (_typelibproxyuuid != null)
			return _typelibproxyuuid;

		String val = super._getProperty("TYPELIBPROXYUUID");
		if (val == null) {
			_typelibproxyuuid = TYPELIBPROXYUUID_DEF;
			try {
				super._setProperty("TYPELIBPROXYUUID", _typelibproxyuuid);
			} catch (JException jex) {
			}
		} else {
			_typelibproxyuuid = val;
		}

		return _typelibproxyuuid;
	}
	
	/**
	 * Sets the name of the java package.
	 * 
	 * @param packageName The name of the package.
	 */
	public void setJavaPackageName(String packageName) throws JException {

		if (! JUtil.isValidJavaPackageName(packageName))
			throw new JException("Invalid Java package name");

		// Clearing with "" skips the type check, so it works for any component type. A non-empty
		// package requires a Java type in any case.
		if (packageName.equals(""))
			_javaPackage = null;		// automatically gets default value
		else {
			if (! getComponentType().equalsIgnoreCase("Java"))
				throw new JException("Must be a Java component to set the Java package name");
			else
				_javaPackage = packageName;
		}

		super._setProperty("JAVAPACKAGE", packageName);
	}

	/**
	 * Returns the java package name, or an empty string if none was set.
	 * Only valid for Java components.
	 * 
	 * @return String
	 */
	public String getJavaPackageName() throws JException {
		// The type is checked before the cache, so a package cached while the type was Java is
		// hidden after a type change.
		if (! getComponentType().equalsIgnoreCase("Java"))
			throw new JException("Java package name is not a valid property for non-Java components");

		if (_javaPackage != null)
			return _javaPackage;

		String val = super._getProperty("JAVAPACKAGE");
		if (val == null) {
			_javaPackage = JAVAPACKAGE_DEF;
		}
		else
			_javaPackage = val;

		return _javaPackage;
	}

	/**
	 * Sets the name of the java class.
	 * 
	 * @param className The name of the class.
	 */
	public void setJavaClassName(String className) throws JException {

		// Sanity checking
		if (! JUtil.isValidJavaClassName(className))
			throw new JException("invalid Java class name");

		if (className.equals(""))
			_javaClass = null;		// automatically gets default value
		else {
			if (! getComponentType().equalsIgnoreCase("Java"))
				throw new JException("Must be a Java component to set the Java class name");
			else
				_javaClass = className;
		}

		super._setProperty("JAVACLASSNAME", className);
	}

	/**
	 * Returns the java class name.
	 * If this is a Java component whose class has not yet been set, it returns the default name,
	 * which is formed by concatenating <component name> with "Impl"
	 * 
	 * @return String
	 */
	public String getJavaClassName() throws JException {
		if (! getComponentType().equalsIgnoreCase("Java"))
			throw new JException("Java class name is not a valid property for non-Java components");

		if (_javaClass != null)
			return _javaClass;

		String val = super._getProperty("JAVACLASSNAME");
		if (val == null) {
			// Derived from the current name, e.g. "Foo" gives "FooImpl". Not written back to the
			// section.
			_javaClass = getName() + JAVACLASSNAMESUFFIX_DEF;
		}
		else
			_javaClass = val;

		return _javaClass;
	}


	/**
	 * Sets the name of the java stub package for this component.
	 * 
	 * @param packageName The name of the stub package.
	 */
	public void setJavaStubPackageName(String packageName) throws JException {

		// Sanity checking
		if (! JUtil.isValidJavaPackageName(packageName))
			throw new JException("invalid Java package name");

		// Stub package and stub class have no type restriction, unlike the Java package and class
		// setters.
		super._setProperty("JAVASTUBPACKAGE", packageName);
		_javaStubPackage = packageName;

		// Set the default value which will be returned.
		if (packageName.equals(""))
			_javaStubPackage = null;
	}

	/**
	 * Returns the java stub package name for this component.
	 * 
	 * @return The name of the stub package.
	 */
	public String getJavaStubPackageName() {
		if (_javaStubPackage != null)
			return _javaStubPackage;

		String val = super._getProperty("JAVASTUBPACKAGE");
		if (val == null)
			_javaStubPackage = "";
		else
			_javaStubPackage = val;

		return _javaStubPackage;
	}

	/**
	 * Sets the name of the java stub class for this component.
	 * 
	 * @param className The name of the stub class.
	 */
	public void setJavaStubClassName(String className) throws JException {

		// Sanity checking
		if (! JUtil.isValidJavaClassName(className))
			throw new JException("invalid Java class name");

		super._setProperty("JAVASTUBCLASSNAME", className);
		_javaStubClass = className;

		// Set the default value which will be returned.
		if (className.equals(""))
			_javaStubClass = null;
    
		}

	/**
	 * Returns the java stub class name for this component.
	 * Defaults to the component name.
	 * 
	 * @return The name of the stub class.
	 */
	public String getJavaStubClassName() {
		if (_javaStubClass != null)
			return _javaStubClass;

		String val = super._getProperty("JAVASTUBCLASSNAME");
		if (val == null)
			_javaStubClass = getName();
		else
			_javaStubClass = val;

		return _javaStubClass;
    
    }
    
    /**
     * Sets the transaction attribute of this component.
     * Valid values of transaction attribute are: NOT_SUPPORTED, SUPPORTED, REQUIRED,
     *	REQUIRED_NEW.
     *
     * @param attr The transaction attribute.
     */
    public  void  setTransactionAttribute(String attr) throws JException{

	    // Sanity checking: can't do much here.
	    if(! JDefaults.isValidForPropVal(attr))
		    throw new JException("invalid argument");

	    // "" resets to the default. Any other value must be one of four exact, case-sensitive
	    // names.
	    if(attr.equals(""))
		    _txAttr = null;	// get the default value
	    else{
		    // some more checking.
		    if(!attr.equals("NOT_SUPPORTED") && !attr.equals("SUPPORTED")  &&
		       !attr.equals("REQUIRED")      && !attr.equals("REQUIRED_NEW"))
			    throw new JException("Invalid transaction attribute: " + attr);
		    _txAttr  = attr;
	    }
	    super._setProperty("TXATTRIBUTE", attr);
    }

    /**
     * Returns the transaction attribute of this component, if it was previously set
     * Otherwise, returns NOT_SUPPORTED.
     *
     * @return String the transaction attribute for this component.
     */
    public  String   getTransactionAttribute(){
	    if(_txAttr !=null)
		    return _txAttr;

	    String val = super._getProperty("TXATTRIBUTE");
	    if(val == null)
		    _txAttr = TXATTRIBUTE_DEF;
	    else
		    _txAttr = val;

	    return _txAttr;
    }

    public void setThreadModel(String threadModel) throws JException {
        if (! JDefaults.isValidForPropVal(threadModel))
	        throw new JException("invalid thread model");

	    // "" resets to the default. Otherwise one of six case-sensitive models is accepted, for
	    // any component type.
	    if (threadModel.equals(""))
    	    _threadModel = null;		// automatically gets default value
	    else { 
	        // Note: All single, multi and private thread models are valid for all kinds of components.
            if (! threadModel.equals("multi") && ! threadModel.equals("single") && ! threadModel.equals("private") &&
                    ! threadModel.equals("multi_bound") && ! threadModel.equals("single_bound") && ! threadModel.equals("private_bound"))
                throw new JException("Invalid thread model: " + threadModel);

		
            _threadModel = threadModel; 
        }

	    super._setProperty("THREAD_MODEL", threadModel);
    }

    public String getThreadModel() {
        if (_threadModel != null)
            return _threadModel;

        String val = super._getProperty("THREAD_MODEL");
        // The default depends on the component type at the first read and is then cached. A later
        // setComponentType does not change an already cached default.
        if (val == null) {
            // ActiveX components default to a bound thread model.
            if (getComponentType().equals("ActiveX")) {
               _threadModel = TMODEL_AX_DEF;
            }
            else
               _threadModel = TMODEL_GENERIC_DEF;
        }
        else
            _threadModel = val;

        return _threadModel;
    }

	/**
	 * Creates an interface with this name, adds it to this component and returns it.
	 */
	public JInterface createInterface(String name) throws DuplicateElementException, JException {
		if (! JDefaults.isValidForValue(name))
			throw new JException("invalid interface name");

		// The interface is constructed before its name is added to INTERFACES. If construction
		// throws, the list is left untouched.
		JInterface intf = new JInterface(this, name, _repository);
		addInterface(intf);
		return intf;
	}

	/**
	 * Adds a JInterface as an interface of this component.
	 * This updates the config file with this interface's name.
	 * @param inObj the interface to be added to an component
	 */
	protected void addInterface(JInterface inObj) throws JException {
		super._addToPropertyList("INTERFACES", inObj.getName());
	}

	/**
	 * Returns the list of interfaces names as an Enumeration.
	 * @return Enumeration
	 */
	public Enumeration getInterfaceNames() {
		return super._getPropertyList("INTERFACES");
	}

	/**
	 * Returns an enumeration of interfaces under this component.
	 * @return Enumeration of component's interfaces.
	 */
	public Enumeration getInterfaces() {
		// Keyed by short name, so repeated names in the list give one entry. Hashtable enumeration
		// order is not the list order.
		Hashtable interfaces = new Hashtable();
		Enumeration intfNames = getInterfaceNames();
		if (intfNames != null) {
			while (intfNames.hasMoreElements()) {
				String name = (String) intfNames.nextElement();
				// Repository keys are "<section name>.<interface>", e.g. "Foo_v_1_0.IFoo". Names
				// with no repository entry are skipped.
				String fullName = getFullName() + "." + name;
				JInterface intf = _repository.getInterface(fullName);
				if (intf != null)
					interfaces.put(name, intf);
			}
		}
		return interfaces.elements();
	}

	/**
	 * Access an interface with specified name.
	 * @param name Name of the interface.
	 * @return The interface object with name <code>name</code> if any, null otherwise.
	 */
	public JInterface getInterface(String name) {
		Enumeration intfNames = getInterfaceNames();
		if (intfNames != null) {
			while (intfNames.hasMoreElements()) {
				String nam = (String) intfNames.nextElement();
				if (nam.equals(name)) {
					// Return the first one.
					String fullName = getFullName() + "." + nam;
					// Can still be null when the name is listed but the repository has no such
					// interface.
					return _repository.getInterface(fullName);
				}
			}
		}
		return null;
	}

	/**
	 * Removes the reference to this interface from the config file.<BR>
	 * This also removes the interface from the repository.
	 * @param inObj
	 */
	public void removeInterface(JInterface inObj) throws JException {
		if (inObj == null)
			throw new JException("the interface can't be null");

		// The name is removed from this component's list before the interface is removed from the
		// repository.
		super._deleteFromPropertyList("INTERFACES", inObj.getName());
		_repository.removeInterface(inObj);
	}

	/**
	 * Returns the packages in the repository that contain this component.
	 * @return Enumeration
	 */
	public Enumeration getPackages() {
		// Packages are matched on the bare component name, not the versioned section name, and are
		// keyed by package name, so each package appears once.
		Hashtable packages = new Hashtable();
		Enumeration allpackages = _repository.getPackages();
		while (allpackages.hasMoreElements()) {
			JPackage inPack = (JPackage) allpackages.nextElement();
			Enumeration compNames = inPack.getComponentNames();
			if (compNames != null) {
				while (compNames.hasMoreElements()) {
					String compName = (String) compNames.nextElement();
					if (compName.equals(getName())) {
						packages.put(inPack.getName(), inPack);
						break;
					}
				}
			}
		}
		return packages.elements();
	}

	/**
	 * Returns the section name of this object in the config file.
	 */
	public String getFullName() {
		return _section.getName();
	}

	/**
	 * Create a role membership for this component and adds this to the config file.
	 */
	public void createRoleMembership(String roleName) throws DuplicateElementException, JException {
		if (! JDefaults.isValidForValue(roleName))
			throw new JException("invalid role name");

		JRole role = _repository.getRole(roleName);
		if (role == null)
			throw new JException("No such role " + roleName + " in the repository!");

		// Membership is checked first, so a role already listed raises DuplicateElementException
		// instead of being added twice.
		if (! hasRoleMembership(roleName)) {
			addRoleMembership(role);
		}
		else
			throw new DuplicateElementException();
	}

	/**
	 * Add the role as one of the roles of this object.
	 * @param role The role.
	 */
	public void addRoleMembership(JRole role) throws JException {
		if (role == null)
			throw new JException("role to be added can't be null");
		// No duplicate or repository check here; only createRoleMembership enforces those.
		super._addToPropertyList("COMPONENT_ROLE_MEMBERSHIPS", role.getName());
	}

	/**
	 * Returns an enumeration containing names of JRole objects that this
	 * object belongs to.
	 * @return Enumeration of String objects.
	 */
	public Enumeration getRoleMembershipNames() {
		// Never returns null: a missing list yields an empty enumeration.
		Vector roles = new Vector();
		Enumeration roleNames = super._getPropertyList("COMPONENT_ROLE_MEMBERSHIPS");
		if (roleNames != null) {
			while (roleNames.hasMoreElements()) {
				roles.addElement(roleNames.nextElement());
			}
		}
		return roles.elements();
	}

	/**
	 * Returns an enumeration containing JRole objects that this object is mapped to.<BR>
	 * @return Enumeration of JRole objects.
	 */
	public Enumeration getRoleMemberships() {
		// Listed role names without a repository entry are left out. The order is not the list
		// order.
		Hashtable roles = new Hashtable();
		Enumeration roleNames = getRoleMembershipNames();
		if (roleNames != null) {
			while (roleNames.hasMoreElements()) {
				String roleName = (String) roleNames.nextElement();
				JRole role = _repository.getRole(roleName);
				if (role != null) {
					roles.put(roleName, role);
				}
			}
		}
		return roles.elements();
	}

	/**
	 * Returns whether this object has membership into this role.
	 */
	public boolean hasRoleMembership(String roleName) {
		Enumeration roleNames = getRoleMembershipNames();
		if (roleNames != null) {
			while (roleNames.hasMoreElements()) {
				String rname = (String) roleNames.nextElement();
				// Exact, case-sensitive match on the role name.
				if (rname.equals(roleName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Remove this object's memebership in this role.
	 */
	public void removeRoleFromMembership(JRole role) throws JException {
		if (role == null)
			throw new JException("the role to be removed can't be null");
		super._deleteFromPropertyList("COMPONENT_ROLE_MEMBERSHIPS", role.getName());
	}

	/**
	 * Access a role with name <code>rname</code> adopted by this object.
	 * @param rname Name of the role
	 * @return The first role with name rname adopted by this object if any, null otherwise.
	 */
	public JRole getRole(String rname) {
		Enumeration roleNames = getRoleMembershipNames();
		if (roleNames != null) {
			while (roleNames.hasMoreElements()) {
				String roleName = (String) roleNames.nextElement();
				if (roleName.equals(rname))
					return _repository.getRole(roleName);
			}
		}
		return null;
	}
}
