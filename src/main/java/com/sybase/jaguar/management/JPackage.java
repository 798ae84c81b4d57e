package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.packager.JPackager;
import com.sybase.jaguar.packager.jarutils.jar.JJarFile;
import com.sybase.jaguar.util.JException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base controller class for Packages.
 * @see         com.sybase.jaguar.management.JComponent
 * @see         com.sybase.jaguar.management.JServer
 * @see         com.sybase.jaguar.management.JRole
 */

public class JPackage extends JPropertyObject {

	/**
	  * The default value of the description.
	  */
	public static final String DESCRIPTION_DEF = "";
	
	/**
	  * The default value of the package type library proxy UUID.
	  */
	public static final String PKGTYPELIBPROXYUUID_DEF = "";

    /**
     * A reference to the repository cache,
     */

    private JRepository _repository;
    private String      _name;
    private String      _description;
    private String 	_typelibproxyuuid;

    /**
     * Validates the name before touching the repository. The package name is used directly as its
     * section name, and the package registers itself with the repository.
     */
    public JPackage(String name, JRepository repository)
        throws DuplicateElementException, JException {
        if (JDefaults.isValidForValue(name) == false) {
            throw new JException("invalid package name");
        }
        _repository = repository;
        JConfigFile file = _repository.getConfigFile();
        _section = file.addSection(name, "Package");
        _name = name;
        _repository.addPackage(this);
    }

    /**
     * Wraps an existing section without registering it in the repository.
     */
    protected JPackage(JSection section, JRepository repository) {
        _repository = repository;
        _section = section;
        _name = _section.getName();
    }

    /**
     * Get the name of this package.
     * @return name of this package.
     */

    public String getName() {
        return _name;
    }

    /**
     * Set the description of this package.
     * @param description String object, description of this package.
     * @exception JException description is invalid.
     */

    public void setDescription(String description) throws JException {
        if (JDefaults.isValidForString(description) == false) {
            throw new JException("Invalid argument");
        }
        super._setProperty("DESCRIPTION", description);
        _description = description;
    }

    /**
     * Get the description of this package.
     * @return description of this package.
     */

    public String getDescription() {
        if (_description != null)
        {
            return _description;
        }
        else
        {
            String v = super._getProperty("DESCRIPTION");
            if (v == null)
            {
                _description = DESCRIPTION_DEF;
            }
            else
            {
                _description = v;
            }
            return _description;
        }
    }

    /**
     * Set the type library proxy UUID of this package.
     * @param uuid String object, type library proxy UUID for this package.
     * @exception JException uuid is invalid.
     */
 
    public void setPackageTypeLibProxyUUID(String uuid) throws JException {
        if (JDefaults.isValidForString(uuid) == false) {
            throw new JException("invalid Type Library uuid");
        }
	// An empty UUID clears the cache, so the next get reads the stored property again instead of
	// using the cache.
	if(!uuid.equals(""))
		_typelibproxyuuid =uuid;
	else
		_typelibproxyuuid = null;
	super._setProperty("TYPELIBPROXYUUID", uuid);
    }

    /**
     * Get the type library proxy UUID of this package.
     * @return UUID of this package.
     */
 
    public String getPackageTypeLibProxyUUID() {
        if (_typelibproxyuuid != null)
        {
            return _typelibproxyuuid;
        }
        else
        {
            String v = super._getProperty("TYPELIBPROXYUUID");
            if (v == null)
            {
                _typelibproxyuuid = PKGTYPELIBPROXYUUID_DEF;
            }
            else
            {
                _typelibproxyuuid = v;
            }
            return _typelibproxyuuid;
        }
    }

    /**
     * Create a component for this package.
     * @param name String object, name of the component to be created.
     * @return The newly created component.
     * @exception JException complex exception
     * @exception DuplicateElementException The component already exists.
     */

    public JComponent createComponent(String name)
        throws DuplicateElementException, JException {
        JComponent c;
        if (JDefaults.isValidForValue(name) == false) {
            throw new JException("invalid component name");
        }
        c = new JComponent(name, _repository);
        addComponent(c);
        return c;
    }

    /**
     * Add a component to this package.
     * @param component The component being added.
     * @exception JException invalid argument
     */

    public void addComponent(JComponent component) throws JException {
        if (component == null) {
            throw new JException("component to be added can't be null");
        }

        // Full component names are stored here. getComponentNames derives the simple names from
        // them.
        super._addToPropertyList("COMPONENTS", component.getFullName());
    }
    
    /**
     * Get the component simple names of this package.
     * @return Enumeration object of component names.
     */

    public Enumeration getComponentNames() {
        int i;
        Vector v = new Vector();
        Enumeration componentNames = getFullComponentNames();
        if (componentNames != null) {
            while (componentNames.hasMoreElements()) {
                String name = (String) componentNames.nextElement();
                // Keeps the text before the first "_v_"; for example, "abc_v_2" gives "abc". Full
                // names without "_v_" are left out of the result.
                i = name.indexOf("_v_");
                if (i != -1) {
                    v.addElement(name.substring(0, i));
                }
            }
        }
        return v.elements();
    }
    
    /**
     * Get the component full names of this package.
     * @return Enumeration object of component names.
     */

    protected Enumeration getFullComponentNames() {
        return super._getPropertyList("COMPONENTS");
    }

    /**
     * Get the components of this package.
     * @return Enumeration object of components.
     */

    public Enumeration getComponents() {
        // Components are looked up by simple name and keyed by it. Two full names that share a
        // prefix before "_v_" therefore collapse into one entry.
        Hashtable components = new Hashtable();
        Enumeration componentNames = getComponentNames();
        if (componentNames != null) {
            while (componentNames.hasMoreElements()) {
                String component = (String) componentNames.nextElement();
                JComponent c = _repository.getComponent(component);
                if (c != null) {
                    components.put(component, c);
                }
            }
        }
        return components.elements();
    }

    /**
     * Get the specific component in this package.
     * @param component The name of the component.
     * @return The requested component.
     */

    public JComponent getComponent(String component) {
        Enumeration components = getComponentNames();
        if (components != null) {
            while (components.hasMoreElements()) {
                String c = (String) components.nextElement();
                if (c.equals(component)) {
                    // The repository is queried by simple name, not by the full name stored in
                    // COMPONENTS.
                    return _repository.getComponent(component);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Remove a component from this package.
     * @param component The component being removed.
     * @exception JException invalid argument
     */

    public void removeComponent(JComponent component) throws JException {
        if (component == null) {
            throw new JException("the component to be removed can't be null");
        }
        super._deleteFromPropertyList("COMPONENTS", component.getFullName());
    }

    /**
     * Get the servers this package is deployed on.
     * @return Enumeration of servers.
     */

    public Enumeration getServers() {
        // Scans the package list of every server in the repository. Matching is exact and
        // case-sensitive, the inner loop stops at the first hit, and servers are keyed by name.
        Hashtable servers = new Hashtable();
        Enumeration allServers = _repository.getServers();
        while (allServers.hasMoreElements()) {
            JServer s = (JServer) allServers.nextElement();
            Enumeration sPackageNames = s.getPackageNames();
            if (sPackageNames != null) {
                while (sPackageNames.hasMoreElements()) {
                    String pack = (String) sPackageNames.nextElement();
                    if (pack.equals(getName()) == true) {
                        servers.put(s.getName(), s);
                        break;
                    }
                }
            }
        }
        return servers.elements();
    }

    /**
     * Create a role and add the role as a role membership of this package.
     * @param role Name of the role to be added.
     * @exception DuplicateElementException Thrown if the role membership already exists.
     * @exception JException invalid argument
     */

    public void createRoleMembership(String role)
        throws DuplicateElementException, JException {
        JRole r;
        if (JDefaults.isValidForValue(role) == false) {
            throw new JException("invalid role name");
        }

        // Order matters here as well. The role must exist in the repository before the duplicate
        // membership check, and addRoleMembership does not check for duplicates.
        r = _repository.getRole(role);
        if (r == null) {
            throw new JException(
                "No such role " + role + " in the repository!");
        }

        if (hasRoleMembership(role) == true) {
            throw new DuplicateElementException();
        }

        addRoleMembership(r);
    }

    /**
     * Add a role as a role membership of this package.
     * @param role The role being added.
     * @exception JException role to be added can't be null
     */

    public void addRoleMembership(JRole role) throws JException {
        if (role == null) {
            throw new JException("role to be added can't be null");
        }
        super._addToPropertyList(
            "PACKAGE_ROLE_MEMBERSHIPS",
            role.getName());
    }

    /**
     * Get the role membership names for this package.
     * @return Enumeration of role membership names.
     */

    public Enumeration getRoleMembershipNames() {
        // Returns a snapshot of the membership list, which is empty rather than null when no list
        // is stored.
        Vector roles = new Vector();
        Enumeration roleNames =
            super._getPropertyList("PACKAGE_ROLE_MEMBERSHIPS");
        if (roleNames != null) {
            while (roleNames.hasMoreElements()) {
                roles.addElement(roleNames.nextElement());
            }
        }
        return roles.elements();
    }

    /**
     * Get the roles as the role memberships for this package.
     * @return Enumeration of role memberships.
     */

    public Enumeration getRoleMemberships() {
        Hashtable roles = new Hashtable();
        Enumeration roleNames = getRoleMembershipNames();
        if (roleNames != null) {
            while (roleNames.hasMoreElements()) {
                String role = (String) roleNames.nextElement();
                JRole r = _repository.getRole(role);
                if (r != null) {
                    roles.put(role, r);
                }
            }
        }
        return roles.elements();
    }

    /**
     * Check to see whether the role membership with provided role name already exists.
     * @param role Name of the role.
     * @return True if the role membership already exists.
     */

    public boolean hasRoleMembership(String role) {
        Enumeration roles = getRoleMembershipNames();
        if (roles != null) {
            while (roles.hasMoreElements()) {
                String r = (String) roles.nextElement();
                if (r.equals(role)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Remove a role membership from this package.
     * @param role Role to be removed from membership.
     * @exception JException role to be removed can't be null
     */

    public void removeRoleFromMembership(JRole role) throws JException {
        if (role == null) {
            throw new JException("the role to be removed can't be null");
        }
        super._deleteFromPropertyList(
            "PACKAGE_ROLE_MEMBERSHIPS",
            role.getName());
    }

    /**
     * Get a role from the role membership.
     * @param role Name of the role to be retrieved.
     * @return The specified role.
     */

    public JRole getRole(String role) {
        Enumeration roles = getRoleMembershipNames();
        if (roles != null) {
            while (roles.hasMoreElements()) {
                String r = (String) roles.nextElement();
                // Returns a role only if it is a membership of this package.
                if (r.equals(role)) {
                    return _repository.getRole(r);
                }
            }
            return null;
        }
        return null;
    }
    
	/**
	 * Writes the package, its components, interfaces, methods and parameters as key=value lines to
	 * "jaguarpackage.prop" in the working directory. The file is then added to the jar, and it is
	 * deleted afterwards whatever the outcome.
	 */
	public void SaveProperties() throws JException
	{
		PrintWriter out = null;
		try {
			JPackager p = new JPackager(_repository);
			JJarFile jar = p.getJFHandle();
	    		// PrintWriter does not throw on write errors. Errors are only seen through
	    		// checkError() below.
	    		out = new PrintWriter(new BufferedWriter(new FileWriter("jaguarpackage.prop")));
			out.println("#Jaguar Package File Version 1.0");
			// The header carries the current time, so two saves of the same package produce
			// different files.
			out.println("#"+new Date());
			out.println("Package_Name" + "=" + this.getName());
			out.println("Package_Description" + "=" + this.getDescription());
			Enumeration compNames = this.getComponentNames();
			String componentType;
			String compFullName;
			if ( compNames != null ) {
			   while (compNames.hasMoreElements()) {
			      String compName = (String) compNames.nextElement();
			      // The lookup is by simple name. If there is no entry, comp is null, and the
			      // resulting NullPointerException is caught below and rethrown as a JException.
			      JComponent comp = _repository.getComponent(compName);
			      componentType = comp.getComponentType();
			      compFullName = comp.getFullName();
			      // Only this key uses the component full name. All the other component keys use
			      // comp.getName().
			      out.println("Component_Name" + "." + compFullName + "=" + comp.getName());
			      out.println("Component_Description" + "." + comp.getName() + "=" + comp.getDescription());
			      out.println("Component_Type" + "." + comp.getName() + "=" + comp.getComponentType());
		      	// "RPC" and "ActiveX" are matched case-sensitively, and "Java" is matched ignoring
		      	// case.
		      	if ( componentType.equals("RPC") ) {
			         out.println("Component_DLLName" + "." + comp.getName() + "=" + comp.getDLLName());
			         out.println("Java_Stub_Package_Name" + "." + comp.getName() + "=" + comp.getJavaStubPackageName());
			         out.println("Java_Stub_Class_Name" + "." + comp.getName() + "=" + comp.getJavaStubClassName());
		       	}
		       	if ( componentType.equalsIgnoreCase("Java") ) {
					out.println("Java_Package_Name" + "." + comp.getName() + "=" + comp.getJavaPackageName());
					out.println("Java_Class_Name" + "." + comp.getName() + "=" + comp.getJavaClassName());
					out.println("Java_Stub_Class_Name" + "." + comp.getName() + "=" + comp.getJavaStubClassName());
					out.println("Java_Stub_Package_Name" + "." + comp.getName() + "=" + comp.getJavaStubPackageName());
		       	}
		       	if ( componentType.equals("ActiveX") ) {
					out.println("Java_Stub_Package_Name" + "." + comp.getName() + "=" + comp.getJavaStubPackageName());
					out.println("Java_Stub_Class_Name" + "." + comp.getName() + "=" + comp.getJavaStubClassName());
		       	}
			      out.println("Transaction_Attribute" + "." + comp.getName() + "=" + comp.getTransactionAttribute());
			      Enumeration intfNames = comp.getInterfaceNames();
			      String intfName;
			      String intfFullName;
			      JInterface intf;
			      if ( intfNames != null ) {
			         while (intfNames.hasMoreElements()) {
			            intfName = (String) intfNames.nextElement();
			            String fullName = comp.getFullName() + "." + intfName;
			            intf =  _repository.getInterface(fullName);
			            intfFullName = intf.getFullName();
			            out.println("Interface" + "." + intfFullName  + "=" + intf.getFullName());
			            Enumeration methNames = intf.getMethodNames();
			            if ( methNames != null ) {
			               while (methNames.hasMoreElements()) {
			                  String methName = (String) methNames.nextElement();
					  String methFullName = intf.getFullName() + "." + methName;
					  JMethod meth = _repository.getMethod(methFullName);
					  out.println("Method_Name" + "." + methFullName + "=" + meth.getName());
					  out.println("Method_Description" + "." + methFullName + "=" + meth.getDescription());
					  out.println("Has_Results" + "." + methFullName + "=" + meth.getHasResults());
					  out.println("Number_of_Parameters" + "." + methFullName + "=" + meth.getNumParameters());
					  out.println("Return_Type" + "." + methFullName + "=" + meth.getReturnType());
					  Enumeration paramNames = meth.getParameterNames();
					  String paramFullName;
					  JParameter param;
					  if ( paramNames != null ) {
					     while (paramNames.hasMoreElements()) {
						String paramName = (String) paramNames.nextElement();
						String fullParamName = meth.getFullName() + "." + paramName;
						param = _repository.getParameter(fullParamName);
						paramFullName = param.getFullName();
						out.println("Parameter" + "." + paramFullName + "=" +  param.getFullName());
						out.println("Param_Name" + "." + paramFullName  + "=" +  param.getName());
						out.println("Param_Description" + "." + paramFullName  + "=" +  param.getDescription());
						out.println("Param_Type" + "." + paramFullName  + "=" +  param.getType());
						out.println("Param_Mode" + "." + paramFullName  + "=" +  param.getMode());
						out.println("Param_Number" + "." + paramFullName  + "=" +  param.getParamNumber());
					     }
					  }
			               }
			            }
			         }
			      }
			      // checkError() flushes the stream and reports any earlier write failure,
			      // stopping the save at the first component that failed.
			      if ( out.checkError() ) {
                   	throw new JException("Error adding component " + compName);
			      }
			      out.flush();
			   }
			}
			out.flush();
			// The writer is closed before putFile so that all buffered lines are on disk when the
			// file is added to the jar.
			out.close();
			
			jar.putFile("jaguarpackage.prop");
		} catch (IOException e) {
										// An IOException and any other non-JException are wrapped
										// using their toString(), while a JException is rethrown
										// unchanged.
										throw new JException(e.toString());
		}catch (JException jex) {
										throw jex;
		} catch (Exception e) {
										throw new JException(e.toString());
		} finally {
			// Closing again is harmless after the close above and covers the early-exit paths.
			if (out != null)
				out.close();
			// The temporary file is removed even when writing or adding it to the jar failed.
			File f = new File("jaguarpackage.prop");
			f.delete();
		}
	}
}
