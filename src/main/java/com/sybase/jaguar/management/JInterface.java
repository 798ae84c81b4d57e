package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An IDL interface of a component. Its section is named after the
 * component's full name and its own: COMPONENTFULLNAME.NAME.
 * @see         com.sybase.jaguar.management.JComponent
 * @see         com.sybase.jaguar.management.JMethod
 */
public class JInterface extends JPropertyObject {

    /**
     * A reference to the repository cache,
     */
    private JRepository _repository;
    private String      _name;
    private String      _parentName;

    protected JInterface(JComponent component, String name, JRepository repository)
        throws DuplicateElementException {
        _repository = repository;
        _parentName = component.getFullName();
        _section = _repository.getConfigFile().addSection(_parentName + "." + name, "Interface");
        _name = name;
        _repository.addInterface(this);
    }

    protected JInterface(JSection section, JRepository repository) {
        _repository = repository;
        _section = section;
        String fullName = _section.getName();
        int i = fullName.lastIndexOf('.');
        _parentName = fullName.substring(0, i);
        _name = fullName.substring(i + 1);
    }

    /**
     * Get the name of this interface.
     * @return The name of this interface.
     */
    public String getName() {
        return _name;
    }

    /**
     * Get this interface's full name: the full name of its component, a "."
     * character, followed by the interface name.
     * @return Full name of this interface.
     */
    public String getFullName() {
        return _section.getName();
    }

    /**
     * Get the component that this interface belongs to.
     * @return Component this interface belongs to.
     */
    public JComponent getComponent() {
        return _repository.getComponent(_parentName.substring(0, _parentName.indexOf("_v_")));
    }

    /**
     * Create a method for this interface.
     * @param name Method name.
     * @return Method created.
     * @exception DuplicateElementException method already exists.
     * @exception JException invalid argument
     */
    public JMethod createMethod(String name) throws DuplicateElementException, JException {
        if (JDefaults.isValidForValue(name) == false) {
            throw new JException("invalid method name");
        }
        JMethod m = new JMethod(this, name, _repository);
        super._addToPropertyList("METHODS", name);
        return m;
    }

    /**
     * Get names of methods of this interface.
     * @return Enumeration of method names.
     */
    public Enumeration getMethodNames() {
        return super._getPropertyList("METHODS");
    }

    /**
     * Get the methods of this interface.
     * @return Enumeration of methods.
     */
    public Enumeration getMethods() {
        Hashtable methods = new Hashtable();
        for (Enumeration names = getMethodNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            JMethod m = _repository.getMethod(getFullName() + "." + name);
            if (m != null) {
                methods.put(name, m);
            }
        }
        return methods.elements();
    }

    /**
     * Get the role membership names of this interface.
     * @return Enumeration of role membership names.
     */
    public Enumeration getRoleMembershipNames() {
        return super._getPropertyList("INTERFACE_ROLE_MEMBERSHIPS");
    }

    /**
     * Remove a role membership from this interface.
     * @param role Role to be removed from membership.
     * @exception JException invalid argument
     */
    public void removeRoleFromMembership(JRole role) throws JException {
        if (role == null) {
            throw new JException("the role to be removed can't be null");
        }
        super._deleteFromPropertyList("INTERFACE_ROLE_MEMBERSHIPS", role.getName());
    }
}
