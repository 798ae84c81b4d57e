/*
 * Represents one node of a monitoring tree (category, group or subgroup, by _deftype) and reads it
 * through three stored procedures on a connection it shares with every child it creates. getGroups
 * lists child nodes with mon_groups, while getCounters lists counters with mon_counters and then
 * loads their values with mon_fetch. Both tables only grow: entries already cached are kept, so
 * repeated calls return the same objects, and each getCounters call adds one sample to every known
 * counter.
 */
package com.sybase.jaguar.management;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class JagRuntimeGroup {

    String _name;
    int _deftype;
    int _cid;
    int _gid;
    int _sgid;
    Hashtable _groups = new Hashtable();
    Hashtable _counters = new Hashtable();
    Connection _conn;
    /**
     * Node kinds matching the deftype in the first column of mon_groups rows; OM_ITEM_TYPE falls
     * to the default branch of the switches below, so such a node lists no children or counters.
     */
    final int OM_CATEGORY_TYPE = 0;
    final int OM_GROUP_TYPE = 1;
    final int OM_SUBGROUP_TYPE = 2;
    final int OM_ITEM_TYPE = 3;

    public JagRuntimeGroup(int deftype, String name, int cid, int gid, int sgid, Connection conn) {
	_deftype = deftype;
	_name = name;
	_cid = cid;
	_gid = gid;
	_sgid = sgid;
	_conn = conn;
    }

    // Fetch the child groups of this group.
    private boolean _fetchGroupNames() {

	int parent_cid;
	int parent_gid;
	int parent_sgid;

	// A category asks for its children with (cid, 0, -1) and a group with (cid, gid, 0); a
	// subgroup is treated as a leaf and succeeds without a query.
	switch (_deftype) {
	case OM_CATEGORY_TYPE:
	    parent_cid = _cid;
	    parent_gid = 0;
	    parent_sgid = -1;
	    break;
	case OM_GROUP_TYPE:
	    parent_cid = _cid;
	    parent_gid = _gid;
	    parent_sgid = 0;
	    break;
	case OM_SUBGROUP_TYPE:
	    return true;
	default:
	    return false;
	}

	try (PreparedStatement call = _conn.prepareCall("{call mon_groups (?, ?, ?)}")) {

	    call.setInt(1, parent_cid);
	    call.setInt(2, parent_gid);
	    call.setInt(3, parent_sgid);

	    ResultSet rs = call.executeQuery();

	    while(rs.next()) {

		int deftype = rs.getInt(1);
		String name = rs.getString(2);
		int cid = rs.getInt(3);
		int gid = rs.getInt(4);
		int sgid = rs.getInt(5);

		// A name already cached keeps its existing object, together with that object's cached
		// children and counters.
		if(_groups.containsKey(name)) {
		    // ignore this child group
		}else {
		    JagRuntimeGroup group = new JagRuntimeGroup(deftype, name, cid, gid, sgid, _conn);
		    _groups.put(name, group);
		}
	    }

	} catch (SQLException ex) {
	    // Failure is only printed; rows read before the error stay in _groups, and getGroups
	    // ignores the result and returns whatever is cached.
	    System.out.println("Unexpected exception : " + ex.toString() + ", sqlstate = " + ex.getSQLState());
	    return false;
	}

	return true;
    }

    public Enumeration getGroups() {
	_fetchGroupNames();
	return _groups.elements();
    }

    public Enumeration getCounters() {
	// Values are refreshed only after the names load, because refreshCounters skips any oid that
	// is not yet a key in _counters.
	if (false == _fetchCounterNames())	{
	    System.out.println("JagRuntimeGroup: _fetchCounterNames() failed");
	}
	else{
	    refreshCounters();
	}
	return _counters.elements();
    }

    public String getName() {
	return _name;
    }

    public boolean _fetchCounterNames() {
	int parent_cid;
	int parent_gid;
	int parent_sgid;

	// Unlike the child query, a category passes (cid, 0, 0) here, and a subgroup passes all three
	// of its ids.
	switch (_deftype) {
	case OM_CATEGORY_TYPE:
	    parent_cid = _cid;
	    parent_gid = 0;
	    parent_sgid = 0;
	    break;
	case OM_GROUP_TYPE:
	    parent_cid = _cid;
	    parent_gid = _gid;
	    parent_sgid = 0;
	    break;
	case OM_SUBGROUP_TYPE:
	    parent_cid = _cid;
	    parent_gid = _gid;
	    parent_sgid = _sgid;
	    break;
	default:
	    System.out.println("JagRuntimeGroup: _fetchCounterNames() - Unknown deftype");
	    return false;
	}

	try (PreparedStatement call = _conn.prepareCall("{call mon_counters (?, ?, ?)}")) {

	    call.setInt(1, parent_cid);
	    call.setInt(2, parent_gid);
	    call.setInt(3, parent_sgid);

	    ResultSet rs = call.executeQuery();

	    while(rs.next()) {
		String name = rs.getString(1);
		int cid = rs.getInt(2);
		int gid = rs.getInt(3);
		int sgid = rs.getInt(4);
		int iid = rs.getInt(5);
		int oid = rs.getInt(6);
		int type = rs.getInt(7);

		//
		// Hashtable only deals with objects, not primitives.  Have to use Integer since
		// oid is a primitive of type int.		
		//
		Integer key = new Integer(oid);
		
		if(_counters.containsKey(key)) {
		    // ignore
		}else {
		    JagRuntimeCounter counter = new JagRuntimeCounter(name, type, cid,gid, sgid, iid, oid);
		    _counters.put(key, counter);
		}
	    }
	} catch (SQLException ex) {
	    System.out.println("Unexpected exception : " + ex.toString() + ", sqlstate = " + ex.getSQLState());
	    return false;
	}
	return true;
    }

    public boolean refreshCounters() {
	// Taken once before the query, so every counter updated in this fetch gets the same time,
	// which getPerSecondValue later subtracts.
	Date t = new Date();
	int parent_cid;
	int parent_gid;
	int parent_sgid;

	switch (_deftype) {
	case OM_CATEGORY_TYPE:
	    parent_cid = _cid;
	    parent_gid = 0;
	    parent_sgid = 0;
	    break;
	case OM_GROUP_TYPE:
	    parent_cid = _cid;
	    parent_gid = _gid;
	    parent_sgid = 0;
	    break;
	case OM_SUBGROUP_TYPE:
	    parent_cid = _cid;
	    parent_gid = _gid;
	    parent_sgid = _sgid;
	    break;
	default:
	    return false;
	}

	try (PreparedStatement call = _conn.prepareCall("{call mon_fetch (?, ?, ?)}")) {
	    call.setInt(1, parent_cid);
	    call.setInt(2, parent_gid);
	    call.setInt(3, parent_sgid);

	    ResultSet rs = call.executeQuery();

	    while(rs.next()) {
		int oid = rs.getInt(1);
		String value = rs.getString(2);
		Integer key = new Integer(oid);
		JagRuntimeCounter counter = (JagRuntimeCounter)(_counters.get(key));

		// Rows for counters not yet listed by _fetchCounterNames are dropped.
		if (counter != null) {
		    counter.setCurrentValue( value, t);
		}
	    }
	} catch (SQLException ex) {
	    System.out.println("Unexpected exception : " + ex.toString() + ", sqlstate = " + ex.getSQLState());
	    return false;
	}
	return true;
    }

}
