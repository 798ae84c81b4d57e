package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This is the management entity Role, which encapsulates Jaguar roles.
  * A role defines one or more privileges that a user
  * must have to use a resource. Permission to run a method or to access a server
  * is granted to users based on the roles that are assigned to them.
  */

public class JRole extends JPropertyObject {
  /**
   * getDescription returns this when the role has no DESCRIPTION property.
   */
  public final static String DESCRIPTION_DEF = ""; 
  private JRepository _repository; 
  private String _name; 
  /**
   * A null _owner or _description means the property has not been read yet; the getters fill these
   * in from the section on first use.
   */
  private String _owner; 
  private String _description; 

  //----------------------------
  //----package private methods
  //----------------------------

  /** Instantiate a Role object related to the
    * specified repository and register it with that repository.
    * @param name The name of this Role
    * @param repository The Repository to which this Role is associated
    * @exception DuplicateElementException if section already exists
    * @exception JException if the name is null or ""
    */
  public JRole(String name, JRepository repository)
  throws DuplicateElementException, JException {
    // The name is checked before the repository is touched, so a bad name leaves the config file
    // unchanged.
    if((name == null) || name.equals("")) {
      throw new JException("invalid role name");
    }
    _repository = repository; 
    // The section is added before the role registers itself, so a duplicate name throws here and
    // the repository never lists this role.
    _section = _repository.getConfigFile().addSection(name,"Role");
    _name = name;
    // update role name list
    _repository.addRole(this);

    // DESCRIPTION and ROLE_OWNER properties will be added when
    // setDescription() and setOwner() are called..
  }

  /** Instantiate a Role object related to the
    * specified section and associated to the specified repository.
    * @param section The section which holds this Role's properties
    * @param repository The repository to which this Role is associated
    */
  protected JRole(JSection section,JRepository repository) {
    // This constructor does no checks and does not call addRole; the name is whatever the section
    // already holds.
    _repository = repository;
    _section = section;
    _name = _section.getName();
  }

  //----------------
  //-- public methods
  //----------------

  /**
    * get the name of this role
    * @return _name the name of this role
    */
  public String getName() {
    return _name;
  }

  /** Set the description of this Role. The name cannot be changed.
   * @param description a description of the Role
   * @exception JException if the description is not a valid string
   */
  public void setDescription(String description)
  throws JException {
    if(!JDefaults.isValidForString(description)){
      throw new JException("Invalid argument");
    }
    // The property is written before the cache is updated, so if the write throws, the cached
    // description is left as it was.
    super._setProperty("DESCRIPTION", description);
    _description = description;
  }

  /** Get the description of this Role.
   * @return The description of this Role, "" if none
   */
  public String getDescription() {

    // After the first read the cached value is returned, so changes made to the section other than
    // through setDescription are not seen.
    if (_description != null) return _description;

    String propertyVal = super._getProperty("DESCRIPTION");

    // A missing property is cached as "", so the section is read at most once until setDescription
    // is called.
    if (propertyVal == null)
      _description = DESCRIPTION_DEF;
    else
      _description = propertyVal;

    return _description;
  }

  /** Set the owner of this Role. The name cannot be changed.
   * @param owner name of the owner of the Role
   * @exception JException if owner name is not a valid string
   */
  public void setOwner(String owner) throws JException {
    if(!JDefaults.isValidForString(owner)){
      throw new JException("Invalid argument");
    }
    super._setProperty("ROLE_OWNER", owner);
    _owner = owner; 
  }

  /** Get the owner name of this Role.
   * @return The user name of the owner of this Role, "" if none
   */
  public String getOwner() {
    // Cached like the description: a missing ROLE_OWNER becomes "" and is not read again.
    if (_owner != null) return _owner;

    String propertyVal = super._getProperty("ROLE_OWNER");

    if (propertyVal == null)
      _owner = "";
    else
      _owner = propertyVal;

    return _owner;
  }

    //-----------------
    //-- Authorized OS users
    //-----------------
  /**
    * add a user to the list of authorized users
    * @param userName the name of the OS user to add
    * @throws DuplicateElementException if user already exists
    * @throws JException if user is null, invalid or excluded
    */
  public void createAuthorizedUser(String userName)
  throws DuplicateElementException, JException {
    // The checks run in this order: duplicate, then OS validation only when the repository asks
    // for it, then the exclusion conflict. Through the create methods a user is never in both the
    // authorized and the excluded list at once.
    if (isInAuthorizedUsersList(userName)) {
      throw new DuplicateElementException();
    }
    if (_repository.ValidateUsersAndGroups() && !_repository.IsAvalidOsUser(userName)) {
      throw new JException(userName + " is not a valid OS User!");
    }
    if (isInExcludedUsersList(userName)) {
      throw new JException(userName + " is currently in the exclusion list. Remove first!");
    }
    // addauthorizedUser only rejects null, so calling it directly skips the duplicate, OS and
    // exclusion checks.
    addauthorizedUser(userName);
  }

  /**
    * add a user to the list of authorized users
    * available to users of this role. 
    * @param user the name of the OS user
    * @throws JException if user is null
    */

  public void addauthorizedUser(String user) 
  throws JException {
    if(user == null) 
      throw new JException("user to be added can't be null");
    super._addToPropertyList("AUTHORIZED_USERS",user); 
  }

  /**
    * verifies if a specified user is on the authorized users list
    * @param userName the name of the user to verify
    * @return true if the user is on the list, false otherwise
    */
  public boolean isInAuthorizedUsersList(String userName) {
    String currentName;

    // A linear, case-sensitive scan in which a null list counts as empty. A null userName never
    // matches, so createAuthorizedUser goes on to the null check in addauthorizedUser.
    for (Enumeration names = getRolesAuthorizedUserNames();
         (names != null)&&(names.hasMoreElements());) {
      currentName = (String)names.nextElement();
      if (currentName.equals(userName))
        return true;
    }
    return false;
  }

  /**
    * get a list of names of all the authorized users
    * for this role.
    * @return enumeration of strings each being name of an
    * authorized user
    */
    public Enumeration getAuthorizedUserNames() {
        // Copies the names into a new Vector, so callers get a snapshot and never a null
        // enumeration, even when the property list is absent.
        Vector list = new Vector();
        for (Enumeration names = getRolesAuthorizedUserNames(); (names != null)&&(names.hasMoreElements());) {
            String name = (String)names.nextElement();
            list.addElement(name);
        }
        return list.elements();
    }

    protected Enumeration getRolesAuthorizedUserNames() {
        return super._getPropertyList("AUTHORIZED_USERS");
    }

  /**
    * remove an authorized user
    * from authorized users list of this role.
    * @param user name of the user to be removed
    * @exception JException if user is null, or is 'jagadmin' in 'Admin Role'
    */
  public void removeAuthorizedUser(String user)
  throws JException {
    if(user == null) 
      throw new JException("the user to be removed can't be null");

    // Exact, case-sensitive match: only 'jagadmin' in the role named 'Admin Role' is protected,
    // and only in the authorized list.
    if (_name.equals("Admin Role")&&user.equals("jagadmin")) {
       throw new JException("Can't remove user 'jagadmin' from '" + _name + "'");
    }

    super._deleteFromPropertyList("AUTHORIZED_USERS",user); 
  }

    //-----------------
    //-- Excluded OS users
    //-----------------
  /**
    * add a user to the list of excluded users
    * @param userName the name of the OS user to add
    * @throws DuplicateElementException if the user is already on the list
    * @throws JException if user is null, invalid or authorized
    */
  public void createExcludedUser(String userName)
  throws DuplicateElementException, JException {
    // Mirror of createAuthorizedUser: a user already in the authorized list must be removed from
    // it before being excluded.
    if (isInExcludedUsersList(userName)) {
      throw new DuplicateElementException();
    }
    if (_repository.ValidateUsersAndGroups() && !_repository.IsAvalidOsUser(userName)) {
      throw new JException(userName + " is not a valid OS User!");
    }
    if (isInAuthorizedUsersList(userName)) {
      throw new JException(userName + " is currently in authorized list. Remove first!");
    }
    // addexcludedUser only rejects null and does none of these checks.
    addexcludedUser(userName);
  }

  /**
    * add a user to the list of excluded users
    * available to users of this role. 
    * @param user the name of the OS user
    * @exception JException if user is null
    */

  public void addexcludedUser(String user) 
  throws JException {
    if(user == null) 
      throw new JException("user to be added can't be null");
    super._addToPropertyList("EXCLUDED_USERS",user); 
  }

  /**
    * verifies if a specified user is on the excluded users list
    * @param userName the name of the user to verify
    * @return true if the user is on the list, false otherwise
    */
  public boolean isInExcludedUsersList(String userName) {
    String currentName;

    for (Enumeration names = getRolesExcludedUserNames();
         (names != null)&&(names.hasMoreElements());) {
      currentName = (String)names.nextElement();
      if (currentName.equals(userName))
        return true;
    }
    return false;
  }

  /**
    * get a list of names of all the excluded users
    * for this role.
    * @return enumeration of strings each being name of an
    * excluded user
    */
    public Enumeration getExcludedUserNames() {
        Vector list = new Vector();
        for (Enumeration names = getRolesExcludedUserNames(); (names != null)&&(names.hasMoreElements());) {
            String name = (String)names.nextElement();
            list.addElement(name);
        }
        return list.elements();
    }

    protected Enumeration getRolesExcludedUserNames() {
        return super._getPropertyList("EXCLUDED_USERS");
    }

  /**
    * remove an excluded user from the excluded users list of this role.
    * @param user name of the user to be removed
    * @exception JException if user is null
    */
  public void removeExcludedUser(String user)
  throws JException {
    if(user == null) 
      throw new JException("the user to be removed can't be null");
    super._deleteFromPropertyList("EXCLUDED_USERS",user); 
  }

    //-----------------
    //-- Authorized OS groups
    //-----------------
  /**
    * add a group to the list of authorized groups
    * @param groupName the name of the OS group
    * @exception DuplicateElementException if the group is already on the list
    * @exception JException if group is null, invalid or excluded
    */
  public void createAuthorizedGroup(String groupName)
  throws DuplicateElementException, JException {
    // Same order of checks as for users, with groups checked against the OS group list.
    if (isInAuthorizedGroupsList(groupName)) {
      throw new DuplicateElementException();
    }
    if (_repository.ValidateUsersAndGroups() && !_repository.IsAvalidOsGroup(groupName)) {
      throw new JException(groupName + " is not a valid OS Group!");
    }
    if (isInExcludedGroupsList(groupName)) {
      throw new JException(groupName + " is currently in the exclusion list. Remove first!");
    }
    addauthorizedGroup(groupName);
  }

  /**
    * add a group to the list of authorized groups for this role.
    * @param group the name of the OS group
    * @exception JException if group is null
    */

  public void addauthorizedGroup(String group) 
  throws JException {
    if(group == null) 
      throw new JException("group to be added can't be null");
    super._addToPropertyList("AUTHORIZED_GROUPS",group); 
  }

  /**
    * verifies if a specified group is on the authorized groups list
    * @param groupName the name of the group to verify
    * @return true if the group is on the list, false otherwise
    */
  public boolean isInAuthorizedGroupsList(String groupName) {
    String currentName;

    for (Enumeration names = getRolesAuthorizedGroupNames();
         (names != null)&&(names.hasMoreElements());) {
      currentName = (String)names.nextElement();
      if (currentName.equals(groupName))
        return true;
    }
    return false;
  }

  /**
    * get a list of names of all the authorized groups
    * for this role.
    * @return enumeration of strings each being name of an
    * authorized group
    */
    public Enumeration getAuthorizedGroupNames() {
        Vector list = new Vector();
        for (Enumeration names = getRolesAuthorizedGroupNames(); (names != null)&&(names.hasMoreElements());) {
            String name = (String)names.nextElement();
            list.addElement(name);
        }
        return list.elements();
    }

    protected Enumeration getRolesAuthorizedGroupNames() {
        return super._getPropertyList("AUTHORIZED_GROUPS");
    }

  /**
    * remove an authorized group from the authorized groups list of this role.
    * @param group name of the group to be removed
    * @exception JException if group is null
    */
  public void removeAuthorizedGroup(String group)
  throws JException {
    if(group == null) 
      throw new JException("the group to be removed can't be null");
    super._deleteFromPropertyList("AUTHORIZED_GROUPS",group); 
  }

    //-----------------
    //-- Excluded OS groups
    //-----------------
  /**
    * add a group to the list of excluded groups
    * @param groupName the name of the OS group
    * @exception DuplicateElementException if the group is already on the list
    * @exception JException if group is null, invalid or authorized
    */
  public void createExcludedGroup(String groupName)
  throws DuplicateElementException, JException {
    // A group in the authorized list must be removed from it before it can be excluded.
    if (isInExcludedGroupsList(groupName)) {
      throw new DuplicateElementException();
    }
    if (_repository.ValidateUsersAndGroups() && !_repository.IsAvalidOsGroup(groupName)) {
      throw new JException(groupName + " is not a valid OS Group!");
    }
    if (isInAuthorizedGroupsList(groupName)) {
      throw new JException(groupName + " is currently in authorized list. Remove first!");
    }
    addexcludedGroup(groupName);
  }

  /**
    * add a group to the list of excluded groups for this role.
    * @param group the name of the OS group
    * @exception JException if group is null
    */

  public void addexcludedGroup(String group) 
  throws JException {
    if(group == null) 
      throw new JException("group to be added can't be null");
    super._addToPropertyList("EXCLUDED_GROUPS",group); 
  }

  /**
    * verifies if a specified group is on the excluded groups list
    * @param groupName the name of the group to verify
    * @return true if the group is on the list, false otherwise
    */
  public boolean isInExcludedGroupsList(String groupName) {
    String currentName;

    for (Enumeration names = getExcludedGroupNames();
         (names != null)&&(names.hasMoreElements());) {
      currentName = (String)names.nextElement();
      if (currentName.equals(groupName))
        return true;
    }
    return false;
  }

  /**
    * get a list of names of all the excluded groups
    * for this role.
    * @return enumeration of strings each being name of an
    * excluded group
    */
    public Enumeration getExcludedGroupNames() {
        Vector list = new Vector();
        for (Enumeration names = getRolesExcludedGroupNames(); (names != null)&&(names.hasMoreElements());) {
            String name = (String)names.nextElement();
            list.addElement(name);
        }
        return list.elements();
    }

    protected Enumeration getRolesExcludedGroupNames() {
        return super._getPropertyList("EXCLUDED_GROUPS");
    }

  /**
    * remove an excluded group from the excluded groups list of this role.
    * @param group name of the group to be removed
    * @exception JException if group is null
    */
  public void removeExcludedGroup(String group)
  throws JException {
    if(group == null) 
      throw new JException("the group to be removed can't be null");
    super._deleteFromPropertyList("EXCLUDED_GROUPS",group); 
  }


  /**
    * get a list of servers which are using this role.
    * @return enumeration of JServers 
    */
  public Enumeration getServers() {
    // Keyed by server name, so servers with the same name collapse into one entry, and the order
    // follows the Hashtable, not the repository. The break stops a server that lists this role
    // twice from being put twice.
    Hashtable servers = new Hashtable();
    for(Enumeration en = _repository.getServers();
        en.hasMoreElements();) {
      JServer server = (JServer) en.nextElement();
      for(Enumeration names = server.getRoleNames();
        ((names != null)&&(names.hasMoreElements()));) {
        if (((String)names.nextElement()).equals(getName())) {
          servers.put(server.getName(),server);
          break;
      }
    }
    }
  return servers.elements();
  }

  /**
    * get a list of packages which are assigned (restricted) to this role.
    * @return enumeration of JPackages 
    */

  public Enumeration getPackages() {
    // Each package is matched by role name against its role membership and keyed by package name.
    Hashtable packages = new Hashtable();
    for(Enumeration en = _repository.getPackages();
        en.hasMoreElements();) {
      JPackage jp = (JPackage) en.nextElement();
      for(Enumeration names = jp.getRoleMembershipNames();
        ((names != null)&&(names.hasMoreElements()));) {
        if (((String)names.nextElement()).equals(getName())) {
          packages.put(jp.getName(),jp);
          break;
      }
      }
    }
    return packages.elements();
  }

  /**
    * get a list of component assigned to this role.
    * @return enumeration of JComponents 
    */
  public Enumeration getComponents() {
    // Same scan over components, keyed by component name.
    Hashtable components = new Hashtable();
    for(Enumeration en = _repository.getComponents();
        en.hasMoreElements();) {
      JComponent component = (JComponent) en.nextElement();
      for(Enumeration names = component.getRoleMembershipNames();
        ((names != null)&&(names.hasMoreElements()));) {
        if (((String)names.nextElement()).equals(getName())) {
          components.put(component.getName(),component);
          break;
      }
    }
    }
  return components.elements();
  }

  /**
    * get a list of interfaces assigned (restricted) to this role.
    * @return enumeration of JInterface 
    * which are assigned (restricted) to this role.
    */
  public Enumeration getInterfaces() {
    Hashtable interfaces = new Hashtable();
    for(Enumeration en = _repository.getInterfaces();
        en.hasMoreElements();) {
      JInterface ji = (JInterface) en.nextElement();
      for(Enumeration names = ji.getRoleMembershipNames();
        ((names != null)&&(names.hasMoreElements()));) {
        if (((String)names.nextElement()).equals(getName())) {
          interfaces.put(ji.getName(),ji);
          break;
        }
      }
    }
  return interfaces.elements();
  }

  /**
    * get a list of methods assigned (restricted) to this role.
    * @return enumeration of JMethod 
    * which are assigned (restricted) to this role.
    */
  public Enumeration getMethods() {
    // Every method of every interface is scanned. Methods are keyed by name alone, so same-named
    // methods in different interfaces keep only one entry.
    Hashtable methods = new Hashtable();
    for(Enumeration en = _repository.getInterfaces();
       en.hasMoreElements();) 
      for(Enumeration mets = ((JInterface)en.nextElement()).getMethods();
         mets.hasMoreElements();) {
      JMethod jm = (JMethod)mets.nextElement();
      for(Enumeration names = jm.getRoleMembershipNames();
        ((names != null)&&(names.hasMoreElements()));) {
        if (((String)names.nextElement()).equals(getName())) {
          methods.put(jm.getName(),jm);
          break;
      }
      }
  }
  return methods.elements();
  }
}
