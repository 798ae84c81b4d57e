/*
 * Holds one monitored value and its two most recent samples, each kept as a string with the time
 * it was taken. Each setCurrentValue call shifts the current sample and time into the previous
 * slots, so getRateofChangeValue and getPerSecondValue can yield a number only once two samples
 * exist. Both parse the strings according to the type code and return null for char counters,
 * unknown codes or values that do not parse.
 */
package com.sybase.jaguar.management;

import java.util.Date;

public class JagRuntimeCounter {

    String  _name;
    int     _type;
    int     _cid;
    int     _gid;
    int     _sgid;
    int     _iid;
    int     _oid;
    String  _initialValue;
    String  _curValue;
    String  _prevValue;
    Date    _prevTime;
    Date    _curTime;

    /**
     * Type codes compared with _type; JagRuntimeGroup passes the seventh column of each
     * mon_counters row as the type.
     */
    final static int    OM_INT_TYPE      = 0;
    final static int    OM_SMALLINT_TYPE = 1;
    final static int    OM_REAL_TYPE     = 2;
    final static int    OM_CHAR_TYPE     = 3;
    // Integer arithmetic is done for OM_UINT_TYPE as well.
    final static int    OM_UINT_TYPE     = 4;

    public JagRuntimeCounter(String name, int type, int cid, int gid, int sgid, int iid, int oid) {
	_name = name;
	_type = type;
	_cid = cid;
	_gid = gid;
	_sgid = sgid;
	_iid = iid;
	_oid = oid;
    }

    public int getType() {
	return _type;
    }

    public void setInitialValue( String initialValue ) {
	_initialValue = initialValue;
    }

    /**
     * The first call leaves the previous value and time null; t is a fetch time chosen by the
     * caller, not read from the clock here.
     */
    public void setCurrentValue( String value, Date t ) {
	_prevValue = _curValue;
	_curValue = value;
	_prevTime = _curTime;
	_curTime = t;
    }

    public String getCurrentValue() {
	return _curValue;
    }

    public String getPreviousValue() {
	return _prevValue;
    }

    public String getName() {
	return _name;
    }

    /**
     * Subtracts the previous sample from the current one, e.g. "25" and "10" give "15", or for
     * reals "2.5" and "1.0" give "1.5"; with no previous sample, parsing null throws and null is
     * returned.
     */
    public String getRateofChangeValue() {
	String returnValue;

    	switch (_type) {
    	case OM_UINT_TYPE:
	case OM_INT_TYPE:
    	case OM_SMALLINT_TYPE:
	    try {
		Integer val = new Integer(_curValue);
		Integer pval = new Integer(_prevValue);
		Integer change = val.intValue() - pval.intValue() ;
		returnValue = change.toString();
	    } catch (NumberFormatException nfe) {
		returnValue = null;
	    }
	    break;
		
    	case OM_REAL_TYPE:
	    try {
		Float val = new Float(_curValue);
		Float pval = new Float(_prevValue);
		Float change = val.floatValue() - pval.floatValue();
		returnValue = change.toString();
	    } catch (NumberFormatException | NullPointerException nfe) {
		returnValue = null;
	    }
	    break;
		
    	case OM_CHAR_TYPE:
	    // A char counter has no rate of change.
	default:
	    returnValue = null;
	}		
	return returnValue;
    }

    //
    //  Difference between the current and the previous value divided by the
    //  elapsed time in milliseconds.  Returns null if there is no previous
    //  sample or the values are not numeric, and "0" if no time has elapsed.
    //
    public String getPerSecondValue() {
	String returnValue;

	if ( _prevTime == null || _curTime == null ) {
	    return null;
	}
	
    	// Milliseconds between the two samples; equal timestamps return "0" below instead of
    	// dividing by zero.
    	int elapsed = (int)_curTime.getTime() - (int)_prevTime.getTime(); // Elapsed Time (ms)

	if (elapsed == 0) {
	    return "0";
	}

    	switch (_type) {
    	case OM_UINT_TYPE:
    	case OM_INT_TYPE:
    	case OM_SMALLINT_TYPE:
	    try {
		int val = Integer.valueOf(_curValue).intValue();
		int pval = Integer.valueOf(_prevValue).intValue();
		// Integer division truncates, e.g. values "100" and "30" over 20 ms give 70/20 = "3".
		Integer rate = new Integer((val - pval)/elapsed);
		returnValue = rate.toString();
	    } catch (NumberFormatException nfe) {
		returnValue = null;
	    }
	    break;
	case OM_REAL_TYPE:
	    try {
		float val = Float.valueOf(_curValue).floatValue();
		float pval = Float.valueOf(_prevValue).floatValue();
		Float rate = new Float((val - pval)/elapsed);
		returnValue = rate.toString();
	    } catch (NumberFormatException nfe) {
		returnValue = null;
	    }
	    break;
	case OM_CHAR_TYPE:
	    // A char counter has no per second value.
	default:
	    returnValue = null;
	}		
	return returnValue;
    }
}
