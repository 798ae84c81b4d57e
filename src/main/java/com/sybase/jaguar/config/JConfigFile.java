package com.sybase.jaguar.config;

import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * A Jaguar repository: its sections in order, read from and saved to a
 * repository file, or to the running server on a connection.
 */
public class JConfigFile
{
	/**
	 * "r" makes save refuse and a missing file an error; any other mode allows both.
	 */
	private String _mode;
	private File _file;           // the repository file, or null
	private Connection _conn;     // the server's connection, or null
	private String _serverName;   // the connected server, or null
	private String _platform;     // the connected server's platform
	/**
	 * Sections keep the order they were read or added in, and getText writes them in that order.
	 */
	private Vector _sections = new Vector();

	/**
	 * Opens a repository file. A missing file opened "rw" starts empty.
	 */
	JConfigFile(String mode, String filename) throws JException
	{
		_mode = mode;
		_file = new File(filename);
		try
		{
			// In a mode other than "r", a missing file leaves no sections, and the first save
			// creates the file.
			if (_file.exists())
				setText(Files.readString(_file.toPath()));
			else if (mode.equals("r"))
				throw new JException("no repository file " + filename);
		}
		catch (IOException e)
		{
			throw new JException("unable to read " + filename + ": " + e);
		}
	}

	/**
	 * Opens the repository of the server on this connection.
	 */
	JConfigFile(String mode, Connection conn) throws JException
	{
		_mode = mode;
		_conn = conn;
		try (CallableStatement call = _conn.prepareCall("{call repository_read()}"))
		{
			ResultSet rs = call.executeQuery();
			rs.next();
			_serverName = rs.getString(1);
			_platform = rs.getString(2);
			setText(rs.getString(3));
		}
		catch (SQLException e)
		{
			throw JUtil.mapException("Unable to read the server's repository.", e);
		}
	}

	/**
	 * Returns the repository as text: [Type:Name] headers, one KEY=value
	 * line per value.
	 */
	public String getText()
	{
		StringBuilder text = new StringBuilder();
		for (Enumeration s = _sections.elements(); s.hasMoreElements();)
		{
			JSection section = (JSection) s.nextElement();
			// A blank line goes between sections and none before the first: [global] with A=1 and
			// [Server:J] with B=2 give "[global]\nA=1\n\n[Server:J]\nB=2\n".
			if (text.length() > 0)
				text.append('\n');
			text.append('[');
			// A null type writes [Name] with no colon, which setText reads back as a null type.
			if (section.getType() != null)
				text.append(section.getType()).append(':');
			text.append(section.getName()).append("]\n");
			for (Enumeration e = section.getEntries(); e.hasMoreElements();)
			{
				JEntry entry = (JEntry) e.nextElement();
				// An entry with several values gives one line each, as PACKAGES=SVU then
				// PACKAGES=Sales.
				for (Enumeration v = entry.getValues(); v.hasMoreElements();)
					text.append(entry.getKey()).append('=').append(v.nextElement()).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * Replaces the sections by those of the text.
	 */
	public void setText(String text) throws JException
	{
		Vector sections = new Vector();
		JSection section = null;
		// Both \n and \r\n end a line. Lines holding only whitespace carry nothing.
		for (String line : text.split("\r?\n"))
		{
			if (line.trim().equals(""))
				continue;
			// The header test is on the untrimmed line, so spaces around the brackets make it a
			// value line.
			if (line.startsWith("[") && line.endsWith("]"))
			{
				String header = line.substring(1, line.length() - 1);
				// The first colon splits type from name: "Interface:Enroll_v_1_0.IEnroll" gives
				// type Interface and name Enroll_v_1_0.IEnroll.
				int colon = header.indexOf(':');
				section = (colon < 0) ? new JSection(header, null)
					: new JSection(header.substring(colon + 1), header.substring(0, colon));
				sections.addElement(section);
				continue;
			}
			// Only the first '=' splits, so "SRV_CONNECT=a=b,c" has the value "a=b,c" and
			// "DESCRIPTION=" has the empty value.
			int i = line.indexOf('=');
			// A value line before any header, or a line with no '=', fails the whole text.
			if (section == null || i < 0)
				throw new JException("invalid repository line: " + line);
			JEntry entry = section._find(line.substring(0, i));
			// A repeated key adds a value to its entry, since addEntry refuses a key already
			// present.
			if (entry == null)
				section.addEntry(line.substring(0, i), line.substring(i + 1));
			else
				entry.addValue(line.substring(i + 1));
		}
		// This is assigned only after every line is parsed, so a failing text leaves the previous
		// sections in place.
		_sections = sections;
	}

	/**
	 * Returns an enumeration of the sections (JSection).
	 */
	public Enumeration getSections()
	{
		// This enumerates a copy, so callers may add or delete sections while enumerating. The
		// sections themselves are shared.
		return ((Vector) _sections.clone()).elements();
	}

	private JSection _getSection(String name, String type)
	{
		for (Enumeration e = _sections.elements(); e.hasMoreElements();)
		{
			JSection section = (JSection) e.nextElement();
			// A null type matches only a null type, so an untyped "global" differs from any typed
			// section.
			if (section.getName().equals(name) && Objects.equals(section.getType(), type))
				return section;
		}
		return null;
	}

	/**
	 * Adds an empty section.
	 * 
	 * @exception DuplicateElementException a section of that name and type exists.
	 */
	public JSection addSection(String name, String type) throws DuplicateElementException
	{
		// Only the same name with the same type clashes, so a server and its HTTP configuration
		// may share a name.
		if (_getSection(name, type) != null)
			throw new DuplicateElementException("duplicate section " + type + ":" + name);
		JSection section = new JSection(name, type);
		_sections.addElement(section);
		return section;
	}

	public void deleteSection(String name, String type)
	{
		// For an unknown section removeElement gets null and removes nothing.
		_sections.removeElement(_getSection(name, type));
	}

	/**
	 * Saves the repository to its file, or to the server.
	 */
	public void save() throws JException
	{
		// This is checked first, so a read-only repository never writes, to a file or to the
		// server.
		if (_mode.equals("r"))
			throw new JException("the repository is opened read-only");
		if (_conn == null)
		{
			try
			{
				Files.writeString(_file.toPath(), getText());
			}
			catch (IOException e)
			{
				throw new JException("unable to save " + _file + ": " + e);
			}
			return;
		}
		try (CallableStatement call = _conn.prepareCall("{call repository_write(?)}"))
		{
			call.setString(1, getText());
			call.execute();
		}
		catch (SQLException e)
		{
			throw JUtil.mapException("Unable to save the server's repository.", e);
		}
	}

	public void close() throws JException
	{
		try
		{
			if (_conn != null)
				_conn.close();
		}
		catch (SQLException e)
		{
			throw JUtil.mapException("Unable to close the connection.", e);
		}
	}

	/**
	 * Returns the name of the connected server, null for a file.
	 */
	public String getConnectedServerName() throws JException
	{
		return _serverName;
	}

	public String JaguarServerPlatformName() throws JException
	{
		if (_conn != null)
			return _platform;
		String os = System.getProperty("os.name");
		// "Windows 10" gives "NT" and "Linux" stays "Linux". A connection reports the server's own
		// name unchanged.
		return os.startsWith("Windows") ? "NT" : os;
	}

	public boolean IsAvalidOsUser(String userName) throws JException
	{
		if (_conn != null)
			return _ask("{call os_user(?)}", userName, null);
		return _osEntry("/etc/passwd", userName) != null;
	}

	public boolean IsAvalidOsGroup(String groupName) throws JException
	{
		if (_conn != null)
			return _ask("{call os_group(?)}", groupName, null);
		return _osEntry("/etc/group", groupName) != null;
	}

	/**
	 * A member is listed in the group's line or has it as primary group.
	 */
	public boolean IsAMemberOfTheGroup(String groupName, String userName) throws JException
	{
		if (_conn != null)
			return _ask("{call os_member(?, ?)}", groupName, userName);
		String[] group = _osEntry("/etc/group", groupName);
		if (group == null)
			return false;
		// Group fields are name:password:gid:members. "root:x:0:" has an empty member list, whose
		// one empty name matches no user.
		if (group.length > 3 && List.of(group[3].split(",")).contains(userName))
			return true;
		String[] user = _osEntry("/etc/passwd", userName);
		// Otherwise a user is a member by primary group: passwd field 3 is compared with group
		// field 2 as text.
		return user != null && user.length > 3 && user[3].equals(group[2]);
	}

	private String[] _osEntry(String file, String name) throws JException
	{
		try
		{
			for (String line : Files.readAllLines(new File(file).toPath()))
			{
				// The -1 limit keeps trailing empty fields, so an empty member list still counts
				// as field 3.
				String[] fields = line.split(":", -1);
				if (fields[0].equals(name))
					return fields;
			}
			return null;
		}
		catch (IOException e)
		{
			throw new JException("unable to read " + file + ": " + e);
		}
	}

	private boolean _ask(String call, String arg1, String arg2) throws JException
	{
		try (CallableStatement stmt = _conn.prepareCall(call))
		{
			stmt.setString(1, arg1);
			if (arg2 != null)
				stmt.setString(2, arg2);
			ResultSet rs = stmt.executeQuery();
			// No row means false, and so does any first column other than 1.
			return rs.next() && rs.getInt(1) == 1;
		}
		catch (SQLException e)
		{
			throw JUtil.mapException("Unable to ask the server " + call, e);
		}
	}

	/**
	 * Returns the values of the key in the section, none when either is missing.
	 */
	private List _values(JSection section, String key)
	{
		JEntry entry = (section == null) ? null : section._find(key);
		return (entry == null) ? List.of() : Collections.list(entry.getValues());
	}

	/**
	 * VALIDATE_USERS_AND_GROUPS of the connected server, else of global.
	 */
	public boolean IsUserAndGroupsValidationEnabled() throws JException
	{
		// A file repository has no server name, so only global is consulted.
		List value = _values(_getSection(_serverName, "Server"), "VALIDATE_USERS_AND_GROUPS");
		if (value.isEmpty())
			value = _values(_getSection("global", null), "VALIDATE_USERS_AND_GROUPS");
		// Only "true" or "TRUE" enables, not "True". Any one of several values is enough.
		return value.contains("true") || value.contains("TRUE");
	}

	public boolean IsAuthorizedForPackage(String userName, String packageName) throws JException
	{
		JSection pack = _getSection(packageName, "Package");
		return pack != null && _isInOneRole(userName, pack, "PACKAGE_ROLE_MEMBERSHIPS");
	}

	public boolean IsAuthorizedForComponent(String userName, String packageName,
			String componentName) throws JException
	{
		if (!IsAuthorizedForPackage(userName, packageName))
			return false;
		// The first COMPONENTS value starting "<componentName>_v_" decides: "Enroll" matches
		// "Enroll_v_1_0" but not "EnrollX_v_1_0".
		for (Object fullName : _values(_getSection(packageName, "Package"), "COMPONENTS"))
		{
			if (((String) fullName).startsWith(componentName + "_v_"))
			{
				JSection component = _getSection((String) fullName, "Component");
				// A listed component with no section authorizes no one.
				return component != null
					&& _isInOneRole(userName, component, "COMPONENT_ROLE_MEMBERSHIPS");
			}
		}
		return false;
	}

	/**
	 * True when the section names no role under the key, or the user is in
	 * one of the roles it names.
	 */
	private boolean _isInOneRole(String userName, JSection section, String key) throws JException
	{
		List roles = _values(section, key);
		for (Object roleName : roles)
		{
			JSection role = _getSection((String) roleName, "Role");
			// A listed role with no section grants nothing. An exclusion by name or group
			// overrides authorization within that role only.
			if (role != null
				&& (_values(role, "AUTHORIZED_USERS").contains(userName)
					|| _isInOneGroup(userName, role, "AUTHORIZED_GROUPS"))
				&& !_values(role, "EXCLUDED_USERS").contains(userName)
				&& !_isInOneGroup(userName, role, "EXCLUDED_GROUPS"))
				return true;
		}
		// No roles means no restriction. If roles are listed but none admits the user, even when
		// all of them are missing, access is denied.
		return roles.isEmpty();
	}

	private boolean _isInOneGroup(String userName, JSection role, String key) throws JException
	{
		for (Object groupName : _values(role, key))
		{
			// Membership goes through IsAMemberOfTheGroup, so on a connection the server decides.
			if (IsAMemberOfTheGroup((String) groupName, userName))
				return true;
		}
		return false;
	}
}
