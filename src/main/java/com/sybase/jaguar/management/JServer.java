/*
 * Manages one Server section of a Jaguar configuration file held by a JRepository. It reads and
 * writes that section's settings, keeps the name lists that link the server to packages,
 * connection caches and roles, and queries a monitoring database for runtime groups. Each setter
 * checks its string argument through JDefaults, writes it with the inherited _setProperty, and
 * then caches it in a field. Each getter resolves a value in a fixed order: the cached field, then
 * the section entry, then the repository's global defaults, then a hard-coded fallback, and it
 * caches whatever it finds. Related objects are stored by name only and looked up again in the
 * repository when read.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * This class corresponds to a Server <tt>Section</tt> in the 
 * Jaguar configuration file. In addition to manipulating
 * the properties within its <tt>Section</tt> directly, 
 * facilities are provided for the management
 * of related Jaguar managed objects.
 */
public class JServer extends JPropertyObject
{

	/**
	 * Value getDescription returns when the section has no DESCRIPTION entry; unlike most
	 * settings, no global default is consulted first.
	 */
	public static final String DESCRIPTION_DEF="";
	/**
	 * Owning repository; it supplies the configuration file, the global defaults, the platform
	 * name and lookup of related objects by name, so every getter and the create methods depend on
	 * it being set.
	 */
	private JRepository _repository;
	private String _name;
	/**
	 * These per-setting caches stay null until a setter or getter fills them; once filled, the
	 * getters return them without re-reading the section, so later edits made to the section by
	 * other code are not seen through this object.
	 */
	private String _description;
	private String _logfile;
	private String _logsize;
	private String _stackSize;
	private String _numConns;
	private String _numThreads;
	private String _apichk;
	private String _truncateLog;
	private String _disconnect;
	private String _netbufSize;
	private String _interfacesName;
	private String _keytabFile;
	private String _principal;
	private String _libDir;
	private String _nativeMutex;
	private String _attnTrace;
	private String _netDriverTrace;
	private String _netReqTrace;
	private String _tdsDataTrace;
	private String _tdsHeaderTrace;
	private String _txModel;
	private JHTTPConfiguration _httpconfig; // can be null 
	private String _authentication;
	private String _adminpassword;
	private String _monHost;
	private String _monPort;
	/**
	 * Replaced on each _getMonConnection call and set to null when that connection attempt fails.
	 */
	private Connection _monConn;
	/**
	 * Top-level runtime groups keyed by group name; entries accumulate across getTopLevelGroups
	 * calls and nothing here removes them.
	 */
	private Hashtable _topLevelGroups;
	private String _validate_users_and_groups;

	{
		// Instance initializer, so the table exists whichever constructor runs.
		_topLevelGroups = new Hashtable();
	}

	/**
	 * Constructor creates new <tt>JServer</tt> with given 
	 * name and configuration file. Initial <tt>Section</tt> is 
	 * appended to configuration file.
	 * 
	 * @param 	name	Name of server.
	 * @param 	repository	Configuration file in which to create the 
	 * server section.
	 * 
	 * @exception	DuplicateElementException	Server section already exists
	 * in configuration file.
	 * 
	 * @exception	JException	Invalid server name supplied.
	 */
	public JServer(String name, JRepository repository)
		throws DuplicateElementException, JException
	{	
		// check name
		if (!JDefaults.isValidForValue(name))
		{
			// invalid string for value
			throw new JException("invalid server name");
		}

		// The repository must be stored first because every following step goes through it; the
		// section is created before anything writes to _section, and a duplicate server name
		// surfaces here, before the server is registered.
		this._repository = repository;
		this._section = this._repository.getConfigFile().addSection(name, "Server");
		this._section.addEntry("SRV_S_SERVERNAME", name);
		this._name = name;
		// _name must already be assigned, because createHTTPConfiguration builds the HTTP
		// configuration under this server's name.
		this._httpconfig=createHTTPConfiguration();
		// Registration comes last, so the repository only receives a server whose section and HTTP
		// configuration already exist.
		this._repository.addServer(this);
	}

	/**
	 * Wraps an existing server section.
	 */
	protected JServer(JSection section, JRepository repository) 
	{
		// Unlike the public constructor, this one writes nothing, registers nothing and creates no
		// HTTP configuration; getHTTPConfiguration fetches that lazily from the repository.
		this._repository = repository;
		this._section = section;
		// The name comes from the section's own name, not from its SRV_S_SERVERNAME entry.
		this._name = this._section.getName();
	}
	/**
	 * Returns name of server.
	 * 
	 * @return	Name of the server.
	 */
	public String getName()
	{
		return this._name;
	}
	
	// setter/getter methods 
	/**
	 * Sets description of server.
	 * 
	 * @param	description Describes this server.
	 * @throws	JException Not a valid type for string.
	 */
	public void setDescription(String description)
		throws JException
	{
		if (!JDefaults.isValidForString(description))
		{
			//Invalid string for text
			throw new JException("Invalid argument");
		}
		// The section is written before the cache is updated, so if _setProperty throws, the cache
		// keeps its previous value.
		super._setProperty("DESCRIPTION", description);
		this._description = description;
	}

	/**
	 * This method returns description of server
	 * @return String value for description.
	 * If not set, default value ("") is returned.
	 */
	public String getDescription()
	{
		String description;
		// Only the section is consulted here, with no global fallback; a missing entry yields
		// DESCRIPTION_DEF, which is then cached like a real value.
		if (this._description != null)
		{
			return this._description;
		}
		else
		{
			String ptmp = super._getProperty("DESCRIPTION");
			if (ptmp == null)
			{
				description = DESCRIPTION_DEF;
			}
			else
			{
				description = ptmp;
			}
			this._description = description;
			return description;
		}
	}
	
	/**
	 * Sets whether server should perform an API check.
	 * 
	 * @param 	value String value of "true" means yes, "false" means 
	 * no.
	 * 
	 * @throws JException Value is not "true" or "false".
	 */
	public void setAPICheck(String value)
		throws JException
	{
		// Only strings that JDefaults accepts as booleans pass; the caller's string is stored
		// exactly as given.
		if (JDefaults.isValidForBoolean(value) == false)
		{
		// invalid string for boolean
			throw new JException("invalid argument");
		}

		super._setProperty("SRV_S_APICHK", value);
		this._apichk = value;
	}

	/**
	 * Worked case: with no cached value, no SRV_S_APICHK entry and no global defaults, this caches
	 * and returns "true"; later calls return that cache even if the section later gains an entry.
	 */
	public String getAPICheck()
	{
		// use local if set
		if (this._apichk != null)
			return this._apichk;
		else
		{
			String ptmp = super._getProperty("SRV_S_APICHK");
			if (ptmp == null)
			{
				// Global defaults are consulted only when nothing is cached and the section lacks
				// the entry; whatever they return is cached as this server's own value.
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					this._apichk = "true";
					return this._apichk;
				}
				else		
				{
					this._apichk = global.getAPICheck();
					return this._apichk;
				}
			}
			else	
			{
				this._apichk = ptmp;
				return this._apichk;
			}
		}
	}

	/**
	 * Sets the truncate-log flag of the server.
	 * 
	 * @param 	value <tt>true</tt> or <tt>false</tt>
	 * @throws JException Invalid argument (i.e. value is not a 
	 * boolean string).
	 */
	public void setTruncateLog(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
		// invalid string for boolean
			throw new JException("invalid argument");
		}

		super._setProperty("SRV_S_TRUNCATELOG", value);
		this._truncateLog = value;
	}

	public String getTruncateLog()
	{
		// use local if set
		if (this._truncateLog != null)
			return this._truncateLog;
		else
		{
			String ptmp = super._getProperty("SRV_S_TRUNCATELOG");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					// Falls back to "false" only when neither the section nor global defaults
					// exist.
					this._truncateLog = "false";
					return this._truncateLog;
				}
				else			
				{
					this._truncateLog = global.getTruncateLog();
					return this._truncateLog;
				}
			}
			else	
			{
				this._truncateLog = ptmp;
				return this._truncateLog;
			}
		}
	}

	/**
	 * Uses the same validate, write and cache order as setAPICheck, for the SRV_S_DISCONNECT
	 * entry.
	 */
	public void setDisconnect(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
		// invalid string for boolean
			throw new JException("invalid argument");
		}

		super._setProperty("SRV_S_DISCONNECT", value);
		this._disconnect = value;
	}

	public String getDisconnect()
	{
		// use local if set
		if (this._disconnect != null)
			return this._disconnect;
		else
		{
			String ptmp = super._getProperty("SRV_S_DISCONNECT");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					this._disconnect = "false";
					return this._disconnect;
				}
				else
				{
					this._disconnect = global.getDisconnect();
					return this._disconnect;
				}
			}
			else
			{
				this._disconnect = ptmp;
				return this._disconnect;
			}
		}
	}

	public void setLogFileName(String fileName)
		throws JException
		{
			if (JDefaults.isValidForPropVal(fileName) == false)
			{
			// invalid string for file
				throw new JException("invalid argument");
			}
			// On NT the path is converted with JDefaults.NTPathString before it is written, but
			// the cache keeps the caller's unconverted string, so getLogFileName returns the
			// original form while a fresh object built from the section would read the converted
			// one.
			if (this._repository.JaguarServerPlatformName().equals("NT")) // NT
				super._setProperty("SRV_S_LOGFILE", JDefaults.NTPathString(fileName));
			else
				super._setProperty("SRV_S_LOGFILE", fileName);
			this._logfile = fileName;
		}

	public String getLogFileName()
		{
			// use local if set
			if (this._logfile != null)
				return this._logfile;
			else
			{
				String ptmp = super._getProperty("SRV_S_LOGFILE");
				if (ptmp == null)
				{
					JDefaults global = this._repository.getGlobal();

					if (global == null) // no global defaults
					{
						// Hard-coded fallback, used only when neither a section entry nor global
						// defaults are available.
						this._logfile = "srv.log";
						return this._logfile;
					}
					else
					{
						this._logfile = global.getLogFileName();
						return this._logfile;
					}
				}
				else
				{
					this._logfile = ptmp;
					return this._logfile;
				}
			}
		}
	
	public void setLogFileSize(String size)
		throws JException
	{
		// An empty string is written as is and skips the integer check; any other value, including
		// null, must pass isValidForInt0.
		if(size != null &&size.equals(""))
		{
			super._setProperty("SRV_S_LOGSIZE", size);
			this._logsize=size;
			return;
		}
		if (JDefaults.isValidForInt0(size) == false)
		{
		// invalid string for int
			throw new JException("Invalid argument");
		}

		super._setProperty("SRV_S_LOGSIZE", size);
		this._logsize = size;
	}

	public String getLogFileSize()
	{
		if (this._logsize != null)
			return this._logsize;
		else
		{
			String ptmp = super._getProperty("SRV_S_LOGSIZE");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					// The empty fallback matches the empty size that setLogFileSize accepts
					// without validation.
					this._logsize = "";
					return this._logsize;
				}
				else
				{
					this._logsize = global.getLogFileSize();
					return this._logsize;
				}
			}
			else
			{
				this._logsize = ptmp;
				return this._logsize;
			}
		}
	}

	public void setNetBufSize(String size)
		throws JException
	{
		// There is no empty-string bypass here, unlike setLogFileSize; the value must pass
		// isValidForInt0.
		if (JDefaults.isValidForInt0(size) == false)
		{
		// invalid string for int
			throw new JException("Invalid argument");
		}

		super._setProperty("SRV_S_NETBUFSIZE", size);
		this._netbufSize = size;
	}

	public String getNetBufSize()
	{
		// use local if set
		if (this._netbufSize != null)
			return this._netbufSize;
		else
		{
			String ptmp = super._getProperty("SRV_S_NETBUFSIZE");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					// With no global defaults, the fallback is JDefaults.NETBUFSIZE_DEF.
					this._netbufSize = JDefaults.NETBUFSIZE_DEF;
					return this._netbufSize;
				}
				else
				{
					this._netbufSize = global.getNetBufSize();
					return this._netbufSize;
				}
			}
			else
			{
				this._netbufSize = ptmp;
				return this._netbufSize;
			}
		}
	}
	
	public void setStackSize(String size)
		throws JException
	{
		// A value equal to JDefaults.STACKSIZE_DEF is stored without the integer check; any other
		// value must pass isValidForInt0.
		if(size != null && size.equals(JDefaults.STACKSIZE_DEF))
		{
			super._setProperty("SRV_S_STACKSIZE", size);
			this._stackSize=size;
			return;
		}
		if (JDefaults.isValidForInt0(size) == false)
		{
		// invalid string for int
			throw new JException("Invalid argument");
		}

		super._setProperty("SRV_S_STACKSIZE", size);
		this._stackSize = size;
	}

	public String getStackSize()
	{
		// use local if set
		if (this._stackSize != null)
			return this._stackSize;
		else
		{
			String ptmp = super._getProperty("SRV_S_STACKSIZE");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					this._stackSize = JDefaults.STACKSIZE_DEF;
					return this._stackSize;
				}
				else
				{
					this._stackSize = global.getStackSize();
					return this._stackSize;
				}
			}
			else
			{
				this._stackSize = ptmp;
				return this._stackSize;
			}
		}
	}

	public void setNumConnections(String count)
		throws JException
	{
		// Counts use isValidForInt, not the isValidForInt0 check that the size setters apply.
		if (JDefaults.isValidForInt(count) == false)
		{
		// invalid string for int
			throw new JException("Invalid argument");
		}

		super._setProperty("SRV_S_NUMCONNECTIONS", count);
		this._numConns = count;
	}

	public String getNumConnections()
	{
		// use local if set
		if (this._numConns != null)
			return this._numConns;
		else
		{
			String ptmp = super._getProperty("SRV_S_NUMCONNECTIONS");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					// With no section entry and no global defaults, the fallback is
					// JDefaults.MAXCONNECTIONS_DEF.
					this._numConns = JDefaults.MAXCONNECTIONS_DEF;
					return this._numConns;
				}
				else
				{
					this._numConns = global.getNumConnections();
					return this._numConns;
				}
			}
			else
			{
				this._numConns = ptmp;
				return this._numConns;
			}
		}
	}

	public void setNumThreads(String count)
		throws JException
	{
		if (JDefaults.isValidForInt(count) == false)
		{
		// invalid string for int
			throw new JException("Invalid argument");
		}

		super._setProperty("SRV_S_NUMTHREADS", count);
		this._numThreads = count;
	}

	public String getNumThreads()
	{
		// use local if set
		if (this._numThreads != null)
			return this._numThreads;
		else
		{
			String ptmp = super._getProperty("SRV_S_NUMTHREADS");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					// With no section entry and no global defaults, the fallback is
					// JDefaults.MAXTHREADS_DEF.
					this._numThreads = JDefaults.MAXTHREADS_DEF;
					return this._numThreads;
				}
				else
				{
					this._numThreads = global.getNumThreads();
					return this._numThreads;
				}
			}
			else
			{
				this._numThreads = ptmp;
				return this._numThreads;
			}
		}
	}

	public void setKeyTabFile(String fileName)
		throws JException
		{
			if (JDefaults.isValidForPropVal(fileName) == false)
			{
			// invalid string for file
				throw new JException("Invalid argument");
			}
		
			// On NT the keytab path goes through the same conversion as the log file, and the
			// cache again keeps the unconverted string.
			if (this._repository.JaguarServerPlatformName().equals("NT")) // NT
				super._setProperty("SRV_S_SEC_KEYTAB", JDefaults.NTPathString(fileName));
			else
				super._setProperty("SRV_S_SEC_KEYTAB", fileName);
			this._keytabFile = fileName;
		}

	public String getKeyTabFile()
		{
			// use local if set
			if (this._keytabFile != null)
				return this._keytabFile;
			else
			{
				String ptmp = super._getProperty("SRV_S_SEC_KEYTAB");
				if (ptmp == null)
				{
					JDefaults global = this._repository.getGlobal();

					if (global == null)
					{
						// An empty string stands for no keytab when neither the section nor global
						// defaults supply one.
						this._keytabFile =  "";
						return this._keytabFile;
					}
					else
					{
						this._keytabFile =  global.getKeyTabFile();
						return this._keytabFile;
					}
				}
				else
				{
					this._keytabFile =  ptmp;
					return this._keytabFile;
				}
			}
		}

	public void setPrincipalName(String principal)
		throws JException
	{
		if (JDefaults.isValidForPropVal(principal) == false)
		{
		// invalid string for principal
			throw new JException("Invalid argument");
		}

		// The principal is passed through NTPathString on NT just like a file path.
		if (this._repository.JaguarServerPlatformName().equals("NT")) // NT
			super._setProperty("SRV_S_SEC_PRINCIPAL", JDefaults.NTPathString(principal));
		else
			super._setProperty("SRV_S_SEC_PRINCIPAL", principal);
		this._principal = principal;
	}

	public String getPrincipalName()
	{
		// use local if set
		if (this._principal != null)
			return this._principal;
		else
		{
			String ptmp = super._getProperty("SRV_S_SEC_PRINCIPAL");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					this._principal = "";
					return this._principal;
				}
				else
				{
					this._principal = global.getPrincipalName();
					return this._principal;
				}
			}
			else
			{
				this._principal = ptmp;
				return this._principal;
			}
		}
	}

	public void setInterfacesFileName(String fileName)
		throws JException
		{
			if (JDefaults.isValidForPropVal(fileName) == false)
			{
			// invalid string for file
				throw new JException("Invalid argument");
			}

			if (this._repository.JaguarServerPlatformName().equals("NT")) // NT
				super._setProperty("SRV_S_IFILE", JDefaults.NTPathString(fileName));
			else
				super._setProperty("SRV_S_IFILE", fileName);
			this._interfacesName = fileName;
		}

	public String getInterfacesFileName()
		{
			// The try is needed because a call in this block can throw JException; on failure the
			// trace is printed and the current cache is returned, which is still null if nothing
			// had been cached.
			try
			{
				// use local if set
				if (this._interfacesName != null)
					return this._interfacesName;
				else
				{
					String ptmp = super._getProperty("SRV_S_IFILE");
					if (ptmp == null)
					{
						JDefaults global = this._repository.getGlobal();

						if (global == null)
						{
							// The fallback depends on the platform and keeps the environment
							// variable unexpanded: %JAGUAR%\ini\sql.ini on NT, $JAGUAR/interfaces
							// otherwise.
							if (this._repository.JaguarServerPlatformName().equals("NT"))
								this._interfacesName = "%JAGUAR%\\ini\\sql.ini";
							else
								this._interfacesName = "$JAGUAR/interfaces";
							return this._interfacesName;
						}
						else
						{
							this._interfacesName =
							global.getInterfacesFileName();
							return this._interfacesName;
						}
					}
					else
					{
						 this._interfacesName = ptmp;
						 return this._interfacesName;
					}
				}
			}
			catch(JException j)
			{
				j.printStackTrace();
				return this._interfacesName;
			}
		}

	public void setLibDir(String dir)
		throws JException
		{
			// Directories are checked with isValidForPath rather than the isValidForPropVal check
			// used for file names.
			if (JDefaults.isValidForPath(dir) == false)
			{
			// invalid string for dir;
				throw new JException("Invalid argument");
			}
		
			if (this._repository.JaguarServerPlatformName().equals("NT")) // NT
				super._setProperty("LIBDIR", JDefaults.NTPathString(dir));
			else
				super._setProperty("LIBDIR", dir);
			this._libDir = dir;
		}

	public String getLibDir()
		{
			// use local if set
			try
			{
				if (this._libDir != null)
					return this._libDir;
				else
				{
					String ptmp = super._getProperty("LIBDIR");
					if (ptmp == null)
					{
						JDefaults global = this._repository.getGlobal();
		
						if (global == null)
						{
							// Platform fallback, with the variable left unexpanded: %JAGUAR%\dll
							// on NT, $JAGUAR/lib elsewhere.
							if (this._repository.JaguarServerPlatformName().equals("NT"))
								this._libDir = "%JAGUAR%\\dll";
							else
								this._libDir = "$JAGUAR/lib";
							return this._libDir;
						}
						else
						{
							this._libDir = global.getLibDir();
							return this._libDir;
						}
					}
					else
					{
		
						this._libDir = ptmp;
						return this._libDir;
					}
				}
			}
			catch(JException j)
			{
				// If resolution fails, the cached value is returned, possibly null.
				j.printStackTrace();
				return this._libDir;
			}
		}


	/**
	 * Event handlers have no cache field; the section entry is keyed by the event type string
	 * itself, and the handler value is not checked at all.
	 */
	public void setEventHandler(String eventType, String handler)
		throws JException
	{
		
		if (eventType == null)
		{
			throw new JException("invalid event type");
		}
		
		// Exactly six event names are accepted; any other name is rejected before the section is
		// touched.
		if (eventType.equals("SRV_CONNECT") == false &&
			eventType.equals("SRV_DISCONNECT") == false &&
			eventType.equals("SRV_START") == false &&
			eventType.equals("SRV_STOP") == false &&
			eventType.equals("INITIALIZATION") == false &&
			eventType.equals("ERROR") == false)
		{
			// invalid event type
			throw new JException("invalid event type");
		}
			
		super._setProperty(eventType, handler);
	}

	public String getEventHandler(String eventType)
		throws JException
	{
		String result;
		
		if (eventType == null)
		{	
			throw new JException("null event");
		}

		// The section is read on every call because handlers are never cached.
		String tmp = super._getProperty(eventType);
		if (tmp != null)
		{
			return tmp;	
		}
		
		// try to get event handler from global
		JDefaults global = this._repository.getGlobal();
		// When global defaults exist, the lookup is handed to them and the event type is not
		// checked here.
		if (global != null)
		{
			return global.getEventHandler(eventType);
		}
		else
		{
			// Without global defaults, each of the six known events resolves to an empty string
			// and any other name throws. An unknown type is therefore rejected only when neither
			// the section nor global defaults answer.
			if (eventType.equals("SRV_CONNECT"))
			{
				result = "";
			}
			else if (eventType.equals("SRV_DISCONNECT"))
			{
				result = "";
			}
			else if (eventType.equals("SRV_START"))
			{
				result = "";
			}
			else if (eventType.equals("SRV_STOP"))
			{
				result = "";
			}
			else if (eventType.equals("ERROR"))
			{
				result = "";
			}
			else if (eventType.equals("INITIALIZATION"))
			{
				result = "";
			}
			else
			{
				throw new JException("invalid event type " + eventType);
			}
			return result;
		} 
	}

	public void setTraceAttentions(String value)
		throws JException
	{
		// The trace setters below all follow this pattern: a boolean check, a write to the TRACE_
		// entry, then the cache update.
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		super._setProperty("TRACE_SRVATTN", value);
		this._attnTrace = value;
	}


	/**
	 * Like the other trace flags, this resolves cache, section, then global, with "false" as the
	 * last fallback.
	 */
	public String getTraceAttentions()
	{
		// check self
		if (this._attnTrace != null)	
		{
			return this._attnTrace;
		}
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("TRACE_SRVATTN");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._attnTrace = "false";
					return this._attnTrace;
				}
				else
				{	
					this._attnTrace = global.getTraceAttentions();
					return this._attnTrace;
				}
			}
			else
			{	
				this._attnTrace = ptmp;
				return this._attnTrace;
			}
		}
	}

	public void setTraceNetDriver(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		super._setProperty("TRACE_NETDRIVER", value);
		this._netDriverTrace = value;
	}


	public String getTraceNetDriver()
	{
		// check self
		if (this._netDriverTrace != null)	
		{
			return this._netDriverTrace;
		}
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("TRACE_NETDRIVER");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._netDriverTrace = "false";
					return this._netDriverTrace;
				}
				else
				{	
					this._netDriverTrace = global.getTraceNetDriver();
					return this._netDriverTrace;
				}
			}
			else
			{	
				this._netDriverTrace = ptmp;
				return this._netDriverTrace;
			}
		}
	}

	public void setTraceNetRequests(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		super._setProperty("TRACE_NETREQ", value);
		this._netReqTrace = value;
	}


	public String getTraceNetRequests()
	{
		// check self
		if (this._netReqTrace != null)	
		{
			return this._netReqTrace;
		}
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("TRACE_NETREQ");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._netReqTrace = "false";
					return this._netReqTrace;
				}
				else
				{	
					this._netReqTrace = global.getTraceNetRequests();
					return this._netReqTrace;
				}
			}
			else
			{	
				this._netReqTrace = ptmp;
				return this._netReqTrace;
			}
		}
	}

	public void setTraceTDSData(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		super._setProperty("TRACE_SRVDATA", value);
		this._tdsDataTrace = value;
	}


	public String getTraceTDSData()
	{
		// check self
		if (this._tdsDataTrace != null)	
		{
			return this._tdsDataTrace;
		}
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("TRACE_SRVDATA");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._tdsDataTrace = "false";
					return this._tdsDataTrace;
				}
				else
				{	
					this._tdsDataTrace = global.getTraceTDSData();
					return this._tdsDataTrace;
				}
			}
			else
			{	
				this._tdsDataTrace = ptmp;
				return this._tdsDataTrace;
			}
		}
	}

	public void setTraceTDSHeader(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		super._setProperty("TRACE_SRVHDR", value);
		this._tdsHeaderTrace = value;
	}


	public String getTraceTDSHeader()
	{
		// check self
		if (this._tdsHeaderTrace != null)	
		{
			return this._tdsHeaderTrace;
		}
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("TRACE_SRVHDR");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._tdsHeaderTrace = "false";
					return this._tdsHeaderTrace;
				}
				else
				{	
					this._tdsHeaderTrace = global.getTraceTDSHeader();
					return this._tdsHeaderTrace;
				}
			}
			else
			{	
				this._tdsHeaderTrace = ptmp;
				return this._tdsHeaderTrace;
			}
		}
	}

	public void setNativeMutex(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		// Stored under SRV_S_NATIVEMUTEX; the getter falls back to "false".
		super._setProperty("SRV_S_NATIVEMUTEX", value);
		this._nativeMutex = value;
	}

	public String getNativeMutex()
	{
		// use local if set
		if (this._nativeMutex != null)
			return this._nativeMutex;
		else
		{
			String ptmp = super._getProperty("SRV_S_NATIVEMUTEX");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();

				if (global == null)
				{
					this._nativeMutex = "false";
					return this._nativeMutex;
				}
				else
				{
					this._nativeMutex = global.getNativeMutex();
					return this._nativeMutex;
				}
			}
			else
			{
				this._nativeMutex = ptmp;
				return this._nativeMutex;
			}
		}
	}

	public void setTransactionModel(String model)
		throws JException
	{
		if (JDefaults.isValidForPropVal(model) == false)
		{
			// invalid string for property value
			throw new JException("Invalid argument");
		}

		// An empty model is accepted and clears the cache, so the next getTransactionModel reads
		// the section again; any other value must be exactly DTC, 1PC or 2PC. Checks run before
		// the write, so a rejected model leaves the section unchanged.
		if (model.equals("") == false)
		{
			if (model.equals("DTC") == false
				&& model.equals("1PC") == false
				&& model.equals("2PC") == false)
			{
				throw new JException("Invalid transaction model: " + model);
			}
			this._txModel = model;
		}
		else
			this._txModel = null;

		// set property
		super._setProperty("TXMODEL", model);
	}

	public String getTransactionModel()
	{
		if (this._txModel != null)
		{
			return this._txModel;
		}
		else
		{
			String ptmp = super._getProperty("TXMODEL");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{
					// "1PC" is used when neither the section nor global defaults supply a model.
					this._txModel = "1PC";
					return this._txModel;
				}
				else
				{
					this._txModel= global.getTransactionModel();
					return this._txModel;
				}
			}
			else
			{
				this._txModel = ptmp;
				return this._txModel;
			}
		}
	}

	

	// JPackage related methods
	/**
	 * @param name name of package 
	 * @return JPackage 
	 * @throws DuplicateElementException
	 * @throws JException
	 */
	public JPackage createPackage(String name) 
		throws DuplicateElementException, JException
	{
		if (name == null)
			throw new JException("null package name");
		// The package is created in the repository before it is linked, so if its constructor
		// throws, nothing is added to PACKAGES.
		JPackage jp = new JPackage(name, this._repository);
		this.addPackage(jp);
		return jp;
	}

	/**
	 * This method adds a package to this server object
	 * @param jp JPackage
	 * @throws JException
	 */
	public void addPackage(JPackage jp)
		throws JException
	{
		if (jp == null)	
			throw new JException("a package to be added can't be null");
		// Only the name is stored, in the PACKAGES property list; the object is looked up again
		// through the repository when read.
		super._addToPropertyList("PACKAGES", jp.getName());
	}

	/**
	 * This method returns names of packages associated with this
	 * server.
	 * @return Enumeration
	 */
	public Enumeration getPackageNames()
	{
		// Callers below treat a null result as an empty list.
		return super._getPropertyList("PACKAGES");
	}

	/**
	 * This method returns all JPackage associated with this server
	 * @return Enumeration
	 */
	public Enumeration getPackages()
	{
		// Results are collected in a Hashtable keyed by name, so repeated names appear once and
		// the enumeration order does not follow the list. Hashtable rejects null values, so each
		// listed name must resolve to a package in the repository.
		Hashtable pks = new Hashtable();
		Enumeration e = this.getPackageNames();
		JPackage jp;
		String jn;
		if (e == null)
			return pks.elements();
		while(e.hasMoreElements())
		{
			jn = (String)e.nextElement();
			jp = this._repository.getPackage(jn);
			pks.put(jn, jp);
		};
		return (pks.elements());
	}

	/**
	 * This method returns JPackage associated with this server
	 * @return JPackage
	 */
	public JPackage getPackage(String name)
	{
		Enumeration e = this.getPackageNames();
		JPackage jp;
		String jn;
		if (e == null)
			return null;
		while(e.hasMoreElements())
		{
			jn = (String)e.nextElement();
			// Linear scan over the linked names; a null or unlinked name gives null even if the
			// repository holds such a package.
			if (jn.equals(name))
			{
				jp = this._repository.getPackage(jn);
				return jp;
			}
		};
		return null;
	}
	/**
	 * This method removes a package from this server object
	 * @param jp JPackage
	 * @throws JException
	 */
	public void removePackage(JPackage jp)
		throws JException
	{
		if (jp == null)	
			throw new JException("the package to be removed can't be null");
		// Only the name is removed from PACKAGES; the package object itself stays in the
		// repository.
		super._deleteFromPropertyList("PACKAGES", jp.getName());
	}

	protected JHTTPConfiguration createHTTPConfiguration()
	throws DuplicateElementException
	{
		// Returns the existing configuration if there is one, so each object creates at most one.
		if(this._httpconfig!=null)
			return this._httpconfig;
		this._httpconfig=new JHTTPConfiguration(this._name,_repository);
		return this._httpconfig;
	}
	public JHTTPConfiguration getHTTPConfiguration()
	{
		// Lazy lookup, needed for servers wrapped from an existing section, whose constructor does
		// not create one.
		if(this._httpconfig==null)
			this._httpconfig=_repository.getHTTPConfiguration(this._name);
		return this._httpconfig;
	}
	protected void removeHTTPConfiguration()
	{
		// Removes the repository's configuration for this name and drops the cached reference, so
		// a later getHTTPConfiguration asks the repository again.
		_repository.removeHTTPConfiguration(this._name);
		this._httpconfig = null;
	}
	/**
	 * @param name name of Connectioncache 
	 * @return JConnectionCache 
	 * @throws DuplicateElementException
	 * @throws JException
	 */
	public JConnectionCache createConnectionCache(String name) 
		throws DuplicateElementException, JException
	{
		if (name == null)
			throw new JException("null connection cache name");
		// Same create-then-link order as createPackage, using the CONNECTIONCACHES list.
		JConnectionCache ca = new JConnectionCache(name, this._repository);
		this.addConnectionCache(ca);
		return ca;
	}

	/**
	 * This method adds a connection cache to this server object
	 * @param ca JConnectionCache
	 * @throws JException
	 */
	public void addConnectionCache(JConnectionCache ca)
		throws JException
	{
		if (ca == null)	
			throw new JException("a connection cache to be added can't be null");
		super._addToPropertyList("CONNECTIONCACHES", ca.getName());
	}

	/**
	 * This method returns names of connection cache associated with this
	 * server.
	 * @return Enumeration
	 */
	public Enumeration getConnectionCacheNames()
	{
		return super._getPropertyList("CONNECTIONCACHES");
	}

	/**
	 * This method returns all JConnectionCache associated with this server
	 * @return Enumeration
	 */
	public Enumeration getConnectionCaches()
	{
		// Same Hashtable collection as getPackages: duplicate names collapse, order is not kept,
		// and every name must resolve in the repository.
		Hashtable ccs = new Hashtable();
		Enumeration e = this.getConnectionCacheNames();
		JConnectionCache jc;
		String jn;
		if (e == null)
			return ccs.elements();
		while(e.hasMoreElements())
		{
			jn = (String)e.nextElement();
			jc = this._repository.getConnectionCache(jn);
			ccs.put(jn, jc);
		};
		return (ccs.elements());
	}

	/**
	 * This method returns JConnectionCache associated with this server
	 * @return JConnectionCache
	 */
	public JConnectionCache getConnectionCache(String name)
	{
		Enumeration e = this.getConnectionCacheNames();
		JConnectionCache jp;
		String jn;
		if (e == null)
			return null;
		while(e.hasMoreElements())
		{
			jn = (String)e.nextElement();
			if (jn.equals(name))
			{
				jp = this._repository.getConnectionCache(jn);
				return jp;
			}
		};
		return null;
	}
	/**
	 * This method removes a connection cache from this server object
	 * @param jc JConnectionCache
	 * @throws JException
	 */
	public void removeConnectionCache(JConnectionCache jc)
		throws JException
	{
		if (jc == null)	
			throw new JException("the connection cache can't be null");
		// Unlinks by name only; the cache itself is not deleted here.
		super._deleteFromPropertyList("CONNECTIONCACHES", jc.getName());
	}

	public void setAuthentication(String value)
		throws JException
	{
		if (JDefaults.isValidForBoolean(value) == false)
		{
			// invalid string for boolean
			throw new JException("Invalid argument");
		}

		// Stored under AUTHENTICATION; the getter falls back to "false".
		super._setProperty("AUTHENTICATION", value);
		this._authentication = value;
	}


	public String getAuthentication()
	{
		// check self
		if (this._authentication != null)	
			return this._authentication;
		else
		{
			// check own section, then global
			String ptmp = super._getProperty("AUTHENTICATION");
			if (ptmp == null)
			{
				JDefaults global = this._repository.getGlobal();
				if (global == null)
				{	
					this._authentication = "false";
					return this._authentication;
				}
				else
				{	
					this._authentication = global.getAuthentication();
					return this._authentication;
				}
			}
			else
			{	
				this._authentication=ptmp;
				return this._authentication;
			}
		}
	}
	public void setAdminPassword(String password)
		throws JException
	{
		if(JDefaults.isValidForString(password) == false)
			throw new JException("Invalid argument");

		// Stored as given in the JAGADMIN_PASSWORD entry, with no platform conversion.
		super._setProperty("JAGADMIN_PASSWORD",password);
		this._adminpassword=password;
	}
	public String getAdminPassword()
	{
		// Only the section is consulted, with no global defaults; a missing entry becomes an empty
		// string, which is then cached.
		if(this._adminpassword != null)
			return this._adminpassword;
		else
		{
			String ptmp=super._getProperty("JAGADMIN_PASSWORD");
			if(ptmp == null)
				this._adminpassword="";
			else
				this._adminpassword=ptmp;
			return this._adminpassword;
		}
	}
		

	public JRole createRole(String name) 
		throws DuplicateElementException, JException
	{
		if (name == null)
			throw new JException("null role name");
		// Same create-then-link order as packages, using the ROLES list.
		JRole jr = new JRole(name, this._repository);
		this.addRole(jr);
		return jr;
	}
	public void addRole(JRole role)
	throws JException
	{
		if(role == null)
			throw new JException("a role to be added can't be null");
		super._addToPropertyList("ROLES",role.getName());
	}
	
	public Enumeration getRoleNames()
	{
			return super._getPropertyList("ROLES");
	}
	
	/**
	 * Reads the ROLES list directly and de-duplicates through a Hashtable, so enumeration order is
	 * not the list order.
	 */
	public Enumeration getRoles()
	{
		String roleName;
		Hashtable temp = new Hashtable();
		Enumeration e = super._getPropertyList("ROLES");
		if(e != null)
		{
			for(;e.hasMoreElements();)
			{
				roleName=(String)e.nextElement();
				temp.put(roleName,this._repository.getRole(roleName));
			}
		}
		return temp.elements();
	}
	
	public JRole getRole(String name)
	{
		
		Enumeration e = this.getRoleNames();
		if(e != null)
		{
			for(;e.hasMoreElements();)
			{
				String rolename = (String)e.nextElement(); 
				if(rolename.equals(name))
					return (this._repository.getRole(rolename));
			}
		}
		return null;
	}
	
	public void removeRole(JRole role)
		throws JException
	{
		if(role==null)
			throw new JException("the role to be removed can't be null");	
		// Removes only the role's name from this server's list.
		super._deleteFromPropertyList("ROLES",role.getName());
	}

	/*============= Monitoring ====================*/

	/** 
	 * This private method sets the _monConn parameter.
	 *
	 * @return boolean
	 */
	private boolean _getMonConnection(String monUser, String monPassword,
					  String monHost, String monPort)
	{
		// functions to talk to the DBServer
		String url = "jdbc:sybase:Tds:" + monHost + ":" + monPort;
		// The URL above joins host and port after the jdbc:sybase:Tds: prefix; for example, host
		// mon1 and port 4000 give jdbc:sybase:Tds:mon1:4000.
		boolean isOk = false;
	
		// load the driver
		try 
		{
			// A driver load failure is only printed; the connection attempt below still runs and
			// fails through DriverManager unless some other registered driver accepts the URL.
			Class.forName("com.sybase.jdbc.SybDriver");
		} 
		catch (java.lang.ClassNotFoundException e) 
		{
			System.out.println("Unable to load the Sybase JDBC driver. " +
						   e.toString());
		}

		// connect
		try 
		{
			// Each call overwrites _monConn; on SQLException it is nulled and false is returned,
			// so callers must check the result before using the connection.
			_monConn = DriverManager.getConnection(url, monUser, monPassword);
			isOk = true;
		} 
		catch (SQLException e) 
		{
			System.out.println("Unexpected exception : " + e.toString()
				+ ", sqlstate = " + e.getSQLState());
			_monConn = null;
			isOk=false;
		}
		return isOk;
	}
	

	/** 
	 * This method populates an Enumeration contining JagRuntimeGroup 
	 * objects.
	 * @param user 	User name to connect to alliance with monitoring 
	 * privileges 
	 * @param password User password
	 * @param host 	Monitor relevant host
	 * @param port 	Monitor port
	 * @return Enumeration 
	 */
	public Enumeration getTopLevelGroups(String user,String password,
		String host, String port)
	{
		// Groups are fetched only after a successful new connection; otherwise the groups gathered
		// by earlier calls come back unchanged, or none if no call has succeeded yet.
		if (_getMonConnection(user,password,host,port))
			_fetchTopLevelGroupNames();	
		return _topLevelGroups.elements();
	}

	// execute mon_groups 
	private boolean _fetchTopLevelGroupNames()
	{
		// Fixed parent ids 0, -1 and -1 are the only arguments sent to mon_groups.
		int parent_cid = 0, parent_gid = -1, parent_sgid = -1;
		boolean isok;

		int deftype;
		String groupname;
		int cid;
		int gid;
		int sgid;		
		JagRuntimeGroup jg;
		
		// try-with-resources closes the statement on every path; prepareCall returns a
		// CallableStatement, used here through its PreparedStatement interface.
		try (PreparedStatement calls = _monConn.prepareCall ("{call mon_groups (?, ?, ?)}"))
		{
			calls.setInt (1, parent_cid);
			calls.setInt (2, parent_gid);
			calls.setInt (3, parent_sgid);
			ResultSet toplevelgroups = calls.executeQuery();	
			while(toplevelgroups.next())
			{
				// Columns are read by position: deftype, group name, then cid, gid and sgid, in
				// that order.
				deftype = toplevelgroups.getInt(1); 
				groupname = toplevelgroups.getString(2); 
				cid = toplevelgroups.getInt(3); 
				gid = toplevelgroups.getInt(4); 
				sgid = toplevelgroups.getInt(5); 		
				// A name already in the table is skipped, so a group seen on an earlier call keeps
				// its first object and the connection it was built with.
				if(!(_topLevelGroups.containsKey(groupname)))
				{						
					// Each new group object is handed the current _monConn.
					jg = new JagRuntimeGroup(deftype, groupname, cid, gid, sgid, _monConn);				
					_topLevelGroups.put(groupname,jg);							
				}
			}
			// The success path returns here directly; isok is only assigned on the SQLException
			// path, so reaching the final return means false.
			return true;
		}
		catch (SQLException e) 
		{
			isok = false;
			System.out.println ("Unexpected exception : " + e.toString()
				+ ", sqlstate = " + e.getSQLState());
		}
		return isok;	
	}
	
	public void setValidateUsersAndGroups(String value)
			throws JException
		{
			if(JDefaults.isValidForBoolean(value) == false)
				throw new JException("Invalid argument");
	
			// Stored under VALIDATE_USERS_AND_GROUPS; the getter resolves it the same way as the
			// flags above, falling back to "false".
			super._setProperty("VALIDATE_USERS_AND_GROUPS",value);
			this._validate_users_and_groups=value;
		}
		public String getValidateUsersAndGroups()
		{
			if(this._validate_users_and_groups != null)
				return this._validate_users_and_groups;
			else
			{
				String ptmp=super._getProperty("VALIDATE_USERS_AND_GROUPS");
				if(ptmp == null)
				{
					JDefaults global= this._repository.getGlobal();
					if(global == null)
						this._validate_users_and_groups="false";
					else
						this._validate_users_and_groups=
							global.getValidateUsersAndGroups();
				}
				else
					this._validate_users_and_groups=ptmp;
				return this._validate_users_and_groups;
			}
		}
}
