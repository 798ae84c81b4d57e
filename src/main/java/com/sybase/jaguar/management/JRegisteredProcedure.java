package com.sybase.jaguar.management;

import com.sybase.jaguar.config.JSection;

import java.util.Enumeration;
import java.util.Vector;

/*
	<pre>
	An abstract representation of an external procedure.
	</pre>
*/

public class JRegisteredProcedure extends JPropertyObject {

	/**
	 Constructor
	
 	@param str name
	@param jrepository repository
	*/
	public JRegisteredProcedure(String str, JRepository jrepository){
		_name = str;
	}

	/**
	 Constructor
	
 	@param jsec section
	@param jrep repository
	*/
	protected JRegisteredProcedure(JSection jsec, JRepository jrep){
		_section = jsec;
		_name = jsec.getName();
	}

	/**
	 set name
	 @param str the name of the registered procedure
	*/
	public void SetName(String str){
		_name = str;
	}

	/**
	 get name
	
 	@return String
	*/
	public String getName(){
		return _name;
	}

	/**
	 set physical name
	 @param str the physical name of the registered procedure
	*/
	public void SetPhysicalName(String str){
		_physicalname = str;
	}

	/**
	 get physical name
	
 	@return String
	*/
	public String GetPhysicalName(){
		return _physicalname;
	}

	/**
	 set dll name
	 @param str the dll containing the registered procedure
	*/
	public void SetDLLName(String str){
		_dllname = str;
	}

	/**
	 get dll name
	
 	@return String
	*/
	public String GetDLLName(){
		return _dllname;
	}

	/**
	 set description
	 @param str the description of the registered procedure
	*/
	public void SetDescription(String str){
		_description = str;
	}

	/**
	 get description
	
 	@return String
	*/
	public String GetDescription(){
		return _description;
	}

	/**
	 add a procedure parameter
	 @param jparam the parameter to add
	*/
	public void AddParam(JParameter jparam){
		_parameters.addElement(jparam);
	}

	/**
	 get paramaters
	
 	@return Enumeration
	*/
	public Enumeration GetParams(){
		return _parameters.elements();
	}

	/**
	 remove param
	
 	@return boolean
*/
	public boolean RemoveParameter(JParameter jparam){
		return _parameters.removeElement(jparam);
	}

	private String _name;
	private String _physicalname;
	private String _dllname;
	private String _description;
	private Vector _parameters = new Vector();
}
