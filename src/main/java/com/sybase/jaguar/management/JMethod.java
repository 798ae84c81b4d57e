package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base controller class for the methods. 
 * @see         com.sybase.jaguar.management.JInterface
 * @see         com.sybase.jaguar.management.JParameter
 * @see         com.sybase.jaguar.management.JRole
 */

public class JMethod extends JPropertyObject {
    /**
     * has_result property default value.
     */
    public static final String HASRESULTS_DEF                      = "FALSE";
    /**
     * description property default value.
     */
    public static final String DESCRIPTION_DEF                     = "";
    /**
     * return type property default value.
     */
    public static final String RETURNTYPE_DEF                      = "void";
    /**
     * number of parameters property default value.
     */
    public static final String NUMPARAMS_DEF                       = "0";
    
    /** 
     * A reference to the repository cache,
     */
    private JRepository        _repository;

    /**
     * Lazily filled caches of the section properties. Null means the property has not been read
     * yet.
     */
    private String             _description;
    private String             _name;
    private String             _returnType;
    private String             _hasResults;
    private String             _numParameters;
    private String             _parentName;
    
    /**
     * Creates and registers a new method. The section is added to the config file first, so a
     * duplicate name throws DuplicateElementException before anything is added to the repository.
     */
    protected JMethod(JInterface intf, String name, JRepository repository)        throws DuplicateElementException {
        _repository = repository;

        JConfigFile file = _repository.getConfigFile();

        String fullName = intf.getComponent().getFullName();

        // The section name becomes getFullName(). The section-based constructor splits it at the
        // last '.', so a method name must not contain '.'.
        _section = file.addSection(fullName + "."+intf.getName()+"." + name, "Method");

        _name = name;
       
        // getInterface() looks up the repository by this name. The other constructor sets it to
        // the section name minus the last '.' segment, so both paths are expected to agree.
        _parentName = intf.getFullName();

        _repository.addMethod(this);
    }

    /**
     * Rebuilds a method from an existing section without registering it in the repository. For a
     * section named "a.b.m", the parent is "a.b" and the name is "m".
     */
    protected JMethod(JSection section, JRepository repository) {
        _repository = repository;
        _section = section;
        String fullName = _section.getName();
        // The section name must contain a '.'. With none, i is -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int i = fullName.lastIndexOf('.');
        String parentName = fullName.substring(0, i);
        _name = fullName.substring(i + 1);
        _parentName = parentName;
    }

    /**
     * Get the name of this method.
     * @return The name of this method.
     */
    public String getName() {
        return _name;
    }

    /**
     * Set the indication whether this method has results.
     * @param hasResults True if this method has results, false otherwise.
     * @exception JException the input is invalid.
     */

    public void setHasResults(String hasResults) throws JException {
        if (JDefaults.isValidForBoolean(hasResults) == false) {
            throw new JException("invalid argument");
        }
        // The property is written before the cache, so if the write throws, the cached value is
        // left unchanged.
        super._setProperty("HASRESULTS", hasResults);
        _hasResults = hasResults;
    }

    /**
     * Get the indication whether this method has results.
     * @return True if this method has results, false otherwise.
     */

    public String getHasResults() {
        // The default "FALSE" is cached but, unlike the return type and parameter count defaults,
        // it is not written back to the section.
        if (_hasResults != null)
        {
            return _hasResults;
        }
        else
        {
            String v = super._getProperty("HASRESULTS");
            if(v == null)
            {
                _hasResults = HASRESULTS_DEF;
            }
            else
            {
                _hasResults = v;
            }
            return _hasResults;
        }
    }

    /**
     * Set the return type of this method.
     * @param type Return type of this method.
     * @exception JException the input is invalid.
     */

    public void setReturnType(String type) throws JException {
        // Null is rejected first so the equals check below cannot throw. "void" is the only value
        // accepted.
        if (type == null) {
            throw new JException("null return type");
        }
        if ((type.equals("void")) == false) {
            throw new JException("invalid return type " + type);
        }
        super._setProperty("RETURNTYPE", type);
        _returnType = type;
    }

    /**
    * Get the return type of this method.
    * @return Return type of this method.
    * @exception JException the input is invalid.
     */

    public String getReturnType() throws JException {
        if (_returnType != null)
        {
            return _returnType;
        }
        else
        {
            // A missing value is replaced by "void" and also written to the section. A failed
            // write is ignored, and the default is still cached and returned.
            String v = super._getProperty("RETURNTYPE");
            if (v == null) {
                _returnType = RETURNTYPE_DEF;
                try
                {
                    super._setProperty("RETURNTYPE", _returnType);
                }
                catch(JException e)
                {
					// this should never occur
                }
            } 
            else
            {
                _returnType = v;
            }
            return _returnType;
        }
    }

    /**
     * Set the number of parameters for this method.
     * @param num Number of parameters.
     * @exception JException the input is invalid.
     */

    public void setNumParameters(String num) throws JException {
        // The count is kept as a string. It is stored independently and is not derived from the
        // PARAMETERS list.
        if (JDefaults.isValidForInt0(num) == false) {
            throw new JException("Invalid argument");
        }
        super._setProperty("NUMBEROFPARAMETERS", num);
        _numParameters = num;
    }

    /**
     * Get the number of parameters for this method.
     * @return Number of parameters.
     */

    public String getNumParameters() {
        if (_numParameters != null)
        {
            return _numParameters;
        }
        else
        {
            // As with the return type, a missing count defaults to "0" and is written back to the
            // section, ignoring write failures.
            String v = super._getProperty("NUMBEROFPARAMETERS");
            if(v == null)
            {
                _numParameters = NUMPARAMS_DEF;
                try
                {
                    super._setProperty("NUMBEROFPARAMETERS", _numParameters);
                }
                catch(JException e)
                {
					// this should never occur
                }
            }
            else
            {
                _numParameters = v;
            }
            return _numParameters;
        }
    }

    /**
     * Set the description of this method.
     * @param description Description of this method.
     * @exception JException the input is invalid.
     */

    public void setDescription(String description) throws JException {
        if (JDefaults.isValidForString(description) == false) {
            throw new JException("invalid argument");
        }
        super._setProperty("DESCRIPTION", description);
        _description = description;
    }

    /**
    * Get the description of this method.
    * @return Description of this method.
    */

    public String getDescription() {
        if (_description != null)
        {
            return _description;
        }
        else
        {
            String v = super._getProperty("DESCRIPTION");
            if(v == null)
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
     * Create a parameter for this method.
     * @param param String Parameter name.
     * @return Parameter created.
     * @exception DuplicateElementException parameter already exists.
     * @exception JException invalid argument
     */
    public JParameter createParameter(String param) throws DuplicateElementException, JException
    {
    	// The name is validated before the JParameter is constructed.
    	if(JDefaults.isValidForValue(param) == false)
    	{
    		throw new JException("invalid parameter name");
    	}
    	JParameter p = new JParameter(this, param, _repository);
    	addParameter(p);
    	return p;
    }

    /**
     * Add a parameter to this method.
     * @param param The parameter being added.
     * @exception JException the parameter could not be added.
     */
    protected void addParameter(JParameter param) throws JException
    {
        // Only the simple name is stored. Lookups rebuild the full name as getFullName() + "." +
        // name.
        super._addToPropertyList("PARAMETERS", param.getName());
    }

    /**
     * Get names of parameters of this method.
     * @return Enumeration of parameter names.
     */
    public Enumeration getParameterNames()
    {
        return super._getPropertyList("PARAMETERS");
    }

    /**
     * Get the parameters of this method.
     * @return Enumeration of parameters.
     */

    public Enumeration getParameters()
    {
        // The results are keyed by simple name, so the enumeration does not follow list order.
        // Repeated names collapse to one entry, and names with no repository entry are skipped.
        Hashtable params = new Hashtable();
        Enumeration parameters = getParameterNames();
        if (parameters != null) {
            while (parameters.hasMoreElements()) {
                String name = (String) parameters.nextElement();
                String fullName = this.getFullName() + "." + name;
                JParameter p = _repository.getParameter(fullName);
                if (p != null)
                {
                    params.put(name, p);
                }
            }
        }
        return params.elements();
    }

    /**
     * Get a parameter of this method by order.
     * @param paramNumber The parameter number.
     * @return Parameter
     */
    public JParameter getParameter(int paramNumber)
    {
        Enumeration parameters = getParameterNames();
        if ( parameters != null )
        {
            while (parameters.hasMoreElements())
            {
                String name = (String) parameters.nextElement();
                String fullName = this.getFullName() + "." + name;
                JParameter p = _repository.getParameter(fullName);
                // Parameter numbers are parsed on each comparison, so a non-numeric number throws
                // NumberFormatException. The first match in list order wins, and null is returned
                // when none matches.
                if ( p != null && Integer.parseInt(p.getParamNumber()) == paramNumber )
                {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Get a parameter of this method by name.
     * @param parameter Parameter name.
     * @return Parameter
     */
    public JParameter getParameter(String parameter)
    {
        Enumeration parameters = getParameterNames();
        if ( parameters != null )
        {
            while (parameters.hasMoreElements())
            {
                String name = (String) parameters.nextElement();
                // Matching is exact and case-sensitive. A listed name can still yield null if the
                // repository has no such parameter.
                if ( name.equals(parameter) )
                {
                    String fullName = this.getFullName() + "." + name;
                    return _repository.getParameter(fullName);
                }
            }
        }
        return null;
    }

    /**
     * Remove a parameter from this method.
     * @param parameter The parameter to be deleted.
     * @exception JException invalid argument
     */

    public void removeParameter(JParameter parameter) throws JException {
        if (parameter == null) {
            throw new JException("the parameter to be removed can't be null");
        }
        // The name is removed from this method's list before the parameter is dropped from the
        // repository.
        super._deleteFromPropertyList("PARAMETERS", parameter.getName());
        _repository.removeParameter(parameter);
    }

    /**
     * Get the interface that this method belongs to.
     * @return Interface this method belongs to.
     */

    public JInterface getInterface() {
        return _repository.getInterface(_parentName);
    }

    /**
     * Get this JMethod's full name. This is a concatenation of the full name of the JInterface,
     * a "." character, followed by the method name.
     * @return Full name of this JMethod.
     */

    public String getFullName() {
        return _section.getName();
    }

    /**
     * Create a role and add the role as a role membership of this method.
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

        // Order matters here. Name validation comes first, then the role must exist in the
        // repository, then an existing membership raises DuplicateElementException.
        // addRoleMembership itself does not check for duplicates.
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
     * Add a role as a role membership of this method.
     * @param role The role being added.
     * @exception JException invalid argument
     */

    public void addRoleMembership(JRole role) throws JException {
        if (role == null) {
            throw new JException("role to be added can't be null");
        }
        super._addToPropertyList(
            "METHOD_ROLE_MEMBERSHIPS",
            role.getName());
    }

    /**
    * Get the role membership names of this method.
    * @return Enumeration of role membership names.
    */

    public Enumeration getRoleMembershipNames() {
        // Copies the list into a new Vector. Callers get a snapshot that is unaffected by later
        // changes, and an empty enumeration rather than null when the list is absent.
        Vector roles = new Vector();
        Enumeration roleNames =
            super._getPropertyList("METHOD_ROLE_MEMBERSHIPS");
        if (roleNames != null) {
            while (roleNames.hasMoreElements()) {
                roles.addElement(roleNames.nextElement());
            }
        }
        return roles.elements();
    }

    /**
     * Get the roles as the role memberships for this method.
     * @return Enumeration of role memberships.
     */

    public Enumeration getRoleMemberships() {
        // The results are keyed by role name, so order is not preserved. Names whose role is
        // missing from the repository are left out.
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
     * @param role Check for the membership of this role.
     * @return True if the role membership already exists.
     */

    public boolean hasRoleMembership(String role) {
        Enumeration roles = getRoleMembershipNames();
        if (roles != null) {
            while (roles.hasMoreElements()) {
                String r = (String) roles.nextElement();
                // The comparison is exact and case-sensitive. A null argument never matches.
                if (r.equals(role)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Remove a role membership from this method.
     * @param role Role to be removed from membership.
     * @exception JException invalid argument
     */

    public void removeRoleFromMembership(JRole role) throws JException {
        if (role == null) {
            throw new JException("the role to be removed can't be null");
        }
        super._deleteFromPropertyList(
            "METHOD_ROLE_MEMBERSHIPS",
            role.getName());
    }

    /**
     * Get a role from the role membership.
     * @param role Name of the role to be retrieved.
     * @return The role.
     */

    public JRole getRole(String role) {
        Enumeration roles = getRoleMembershipNames();
        if (roles != null) {
            while (roles.hasMoreElements()) {
                String r = (String) roles.nextElement();
                // Returns a role only if it is a membership of this method. The repository lookup
                // can still give null.
                if (r.equals(role)) {
                    return _repository.getRole(r);
                }
            }
            return null;
        }
        return null;
    }
}
