package com.sybase.jaguar.management;

import com.sybase.jaguar.codegen.JTypetable;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

/**
 * This is an abstract representation of a Parameter in a method.
 *
 * <p>A component can contain one or more interfaces. An interface contains one
 * or more methods. A method can contain one or more parameters.
 *
 * <p>A parameter is defined for a specific method of an interface of a component.
 * A parameter name must be unique within a single method.
 */

public class JParameter extends JPropertyObject
{
	public static final String DESCRIPTION_DEF = "";
	public static final String TYPE_DEF = "string";
	public static final String MODE_DEF = "inout";
	public static final String PARAMNUM_DEF = "1";

	private JRepository _repository;	// Needed to access function objects

	// private property variables
	private String _description;
	private String _name;
	private String _paramNum;
	private String _type;
	private String _mode;
	private String _parentName;

    protected JParameter(JMethod method, String name, JRepository repository)
	    throws DuplicateElementException
    {
		_repository = repository;
		JConfigFile configFile = _repository.getConfigFile();

		JInterface intf = method.getInterface();
		String intfName = intf.getName();

		JComponent comp = intf.getComponent();
		String compfullName = comp.getFullName();

		// The section name is the component full name, interface, method and parameter joined by
		// dots. Adding a name that already exists raises DuplicateElementException, which keeps
		// parameter names unique within a method.
		_section = configFile.addSection(
			compfullName + "." + intfName + "." + method.getName() + "." +
				name, "Parameter");
		// The other constructor takes the text after the last dot as the name, so a name
		// containing a dot would read back differently.
		_name = name;

		_parentName = method.getFullName();

		// The parameter is registered only after its section and name are set.
		_repository.addParameter(this);
    }

	/**
	 * Rebuilds a parameter from an existing section. The section name is split at its last dot, so
	 * "C.I.m.p1" gives parent "C.I.m" and name "p1". A name with no dot makes substring throw.
	 */
	protected JParameter(JSection section, JRepository repository)
	{
		_repository = repository;
		_section = section;

		String nameFull = _section.getName();

		int index = nameFull.lastIndexOf('.');
		String parentName = nameFull.substring(0, index);
		_name = nameFull.substring(index+1);

		_parentName = parentName;
	}

	/**
	 * Return the parameter name
	 *
	 * @return String holding parameter name
	 */
	public String getName()
    {
		return _name;
    }

    /**
     * Sets the order of the parameter.
     *
     * @param number Parameter number
     * @exception JException Invalid number
     */
    public void setParamNumber(String number) throws JException
    {
	// Only numbers that JDefaults.isValidForInt accepts reach the section.
	if(!JDefaults.isValidForInt(number))
	    throw new JException("Invalid argument");

	super._setProperty("NUMBER", number);
	_paramNum = number;
    }

    /**
     * gets the order of this parameter.
     * @return String holding the parameter number
     */
    public String getParamNumber()
    {
	// Getters cache the first value they find. When the property is absent, the default is written
	// back into the section so later readers see it. A failed write is ignored and the default is
	// still returned.
	if(_paramNum != null)
	    return _paramNum;

	// _paramNum is not always set.
	String answer = super._getProperty("NUMBER");
	if (answer == null) {
	    _paramNum = PARAMNUM_DEF;
	    try {
		super._setProperty("NUMBER", _paramNum);
	    } catch(JException e) { }
	} else
	    _paramNum = answer;
	return _paramNum;
    }

	/**
	 * Sets the <code>String</code> type of the parameter. The type must be one of
	 * the parameter types allowed for the component type.
	 *
	 * @param type A String holding the parameter type.
	 * @exception JException Invalid type
	 */

	public void setType(String type) throws JException{

	    if(type == null)
		throw new JException("null parameter type");

	    JComponent jcom = getMethod().getInterface().getComponent();
	    String comtype  = jcom.getComponentType();
	    boolean invalid = true;
	    // An unrecognised component type leaves this list empty, so every type is rejected. The
	    // component type is matched ignoring case, but the parameter type must match exactly.
	    String parType[] = new String[0];
	    if(comtype.equalsIgnoreCase("Java"))
		parType = JTypetable.GetJavaParamTypes();
	    else if(comtype.equalsIgnoreCase("RPC"))
		parType = JTypetable.GetCParamTypes();
	    else if(comtype.equalsIgnoreCase("ActiveX"))
		parType = JTypetable.GetAXParamTypes();

	    for(int k = 0; k < parType.length; ++k) {
		if(type.equals(parType[k]))
		    invalid = false;
	    }

	    if(!invalid) {
		// The property is written before the cached field, so a failed write leaves the cached
		// type unchanged.
		super._setProperty("TYPE", type);
		_type = type;
	    } else
		throw new JException(
		    "the parameter type " + type + " is invalid");

	}

	/**
	 * Returns the <code>String</code> type for the parameter
	 *
	 * @return a <code>String</code> for the parameter type
	 */
	public String getType(){
	    if(_type != null)
		return _type;
	    //  _type is not always set.
	    String answer = super._getProperty("TYPE");
	    if (answer == null) {
		_type = TYPE_DEF;
		try {
		    super._setProperty("TYPE", _type);
		} catch(JException e) { }
	    } else
		_type = answer;
	    return _type;
	}

	/**
	 * Sets the <code>String</code> mode of the parameter. A required value of "in", "out" or "inout"
	 *
	 * @param mode Mode of parameter indicating if it is passed in, passed out or both.
	 * @exception JException Invalid mode
	 */

	public void setMode(String mode) throws JException{
	    if(mode == null)
		throw new JException("null parameter mode");

	    if((mode.equals("in") ||
		mode.equals("out") ||
		mode.equals("inout")))
		{
		    super._setProperty("MODE", mode);
		    _mode = mode;
		}
	    else
		throw new JException(
		    "the parameter mode " + mode + " is invalid");

	}

	/**
	 * Returns the<code>String</code> mode for the parameter
	 *
	 * @return the parameter mode
	 */
    public String getMode(){
	if(_mode != null)
	    return _mode;

	// _mode is not always set.
	String answer = super._getProperty("MODE");
	if (answer == null) {
	    _mode = MODE_DEF;
	    try {
		super._setProperty("MODE", _mode);
	    } catch(JException e) { }
	} else
	    _mode = answer;
	return _mode;
    }

	/**
	 * Sets the description for the parameter
	 *
	 * @param description The new parameter description.
	 * @exception JException Invalid Description
	 */
	public void setDescription(String description) throws JException
	{
		if(JDefaults.isValidForString(description))
		{
		    super._setProperty("DESCRIPTION", description);
		    _description = description;
		}
		else
			throw new JException("Invalid argument");
	}

	/**
	 * Returns a description for the given Parameter
	 *
	 * @return a descriptioin of the Parameter
	 */
    public String getDescription()
    {
	if(_description != null)
	    return _description;

	// _description is not always set.
	String answer = super._getProperty("DESCRIPTION");
	// Unlike the other getters, this one does not write the default description back.
	if (answer == null)
	    _description = DESCRIPTION_DEF;
	else
	    _description = answer;
	return _description;

    }

	public JMethod getMethod()
	{
		// The method is looked up through the repository on each call rather than held directly.
		return _repository.getMethod(_parentName);
	}

    public String getFullName()
    {
		return _section.getName();
    }
}
