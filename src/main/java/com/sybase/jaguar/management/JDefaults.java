/*
 * Holds the server-wide default settings kept in the repository configuration file's "global"
 * section and exposes each one as a string getter/setter pair. Each setter checks its input with
 * one of the static isValidFor* helpers and throws JException on failure. Only valid values are
 * written through the inherited _setProperty and then cached in a private field. Each getter
 * returns the cached field if one is set, otherwise reads the stored property, and if that is
 * absent falls back to a built-in default, caching whatever it returns. Path-like values may be
 * rewritten by NTPathString before storing, depending on the platform.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

/**
 * Inherits _section and the _getProperty/_setProperty store from JPropertyObject; every property
 * read or written here goes through that section.
 */
public class JDefaults extends JPropertyObject {
    /**
     * Fallback values, all held as strings because every property in the section is stored as
     * text; several getters return the same literal directly instead of naming the constant.
     */
    public static final String CODEBASE_DEF = "";
    public static final String PACKAGE_PREFIX_DEF = "";
    public static final String INTERFACES_DEF = "$JAGUAR/interfaces";
    public static final String LIBDIR_DEF = "$JAGUAR/lib";
    public static final String INTERFACES_NT_DEF = "%JAGUAR%\\ini\\sql.ini";
    public static final String LIBDIR_NT_DEF = "%JAGUAR%\\dll";
    public static final String LOGFILE_DEF = "srv.log";
    public static final String CONNECT_HANDLER_DEF = "";
    public static final String DISCONNECT_HANDLER_DEF = "";
    public static final String START_HANDLER_DEF = "";
    public static final String STOP_HANDLER_DEF = "";
    public static final String ATTN_HANDLER_DEF = "";
    public static final String ERROR_HANDLER_DEF = "";
    public static final String EXIT_HANDLER_DEF = "";
    public static final String INIT_HANDLER_DEF = "";
    public static final String RUN_HANDLER_DEF = "";
    public static final String DESCRIPTION_DEF = "";
    public static final String APICHK_DEF = "true";
    public static final String TRUNCATELOG_DEF = "false";
    public static final String DISCONNECT_DEF = "false";
    public static final String LOGSIZE_DEF = "";
    public static final String MAXCONNECTIONS_DEF = "30";
    public static final String MAXTHREADS_DEF = "50";
    public static final String NETBUFSIZE_DEF = "2048";
    /**
     * Written in hex notation, which Integer.parseInt cannot read, so setStackSize accepts this
     * exact string before its numeric check.
     */
    public static final String STACKSIZE_DEF = "0x8800";
    public static final String KEYTAB_DEF = "";
    public static final String PRINCIPAL_DEF = "";
    public static final String NATIVEMUTEX_DEF = "false";
    public static final String AUTHENTICATION_DEF = "false";
    public static final String ADMINPASSWORD_DEF = "";
    public static final String NETTRACEFILE_DEF = "sybnet.dbg";
    public static final String ATTN_TR_DEF = "false";
    public static final String NETDRIVER_TR_DEF = "false";
    public static final String NETREQ_TR_DEF = "false";
    public static final String TDSDATA_TR_DEF = "false";
    public static final String TDSHDR_TR_DEF = "false";
    public static final String TXMODEL_DEF = "1PC";
    public static final String HASADMINPRIV_DEF = "false";
    public static final String ROLEOWNER_DEF = "";
    public static final String VALIDATE_USERS_AND_GROUPS_DEF = "false";
    /**
     * Used for the platform query that decides NT path handling and NT-specific defaults.
     */
    private JRepository _repository;
    /**
     * Each private string field from here on caches one property; null means "not read yet", so
     * the next getter call goes to the stored section.
     */
    private String _description;
    private String _configName;
    private String _codebase;
    private String _ifileName;
    private String _libDir;
    private String _packagePrefix;
    private String _logfile;
    private String _logsize;
    private String _numConns;
    private String _numThreads;
    private String _apichk;
    private String _truncateLog;
    private String _disconnect;
    private String _netbufSize;
    private String _stackSize;
    private String _keytabFile;
    private String _principal;
    private String _nativeMutex;
    private String _authentication;
    private String _netTraceFile;
    private String _attnTrace;
    private String _netDriverTrace;
    private String _netReqTrace;
    private String _tdsDataTrace;
    private String _tdsHeaderTrace;
    private String _txModel;
    private String _validate_users_and_groups;

    /**
     * Creates a new "global" section in the repository's config file and registers this object
     * with the repository. The section is assigned before addGlobal so the registered object
     * already has its backing section; a DuplicateElementException from addSection propagates
     * before any registration happens.
     */
    protected JDefaults(JRepository repository) throws DuplicateElementException {
        this._configName = "";
        this._repository = repository;
        this._section = this._repository.getConfigFile().addSection("global", null);
        this._repository.addGlobal(this);
    }

    /**
     * Wraps an already existing section without adding it to the config file or registering with
     * the repository, so reads return whatever that section already holds.
     */
    protected JDefaults(JSection section, JRepository repository) {
        this._configName = "";
        this._repository = repository;
        this._section = section;
    }

    /**
     * Both constructors set _configName to "" and nothing here changes it, so this returns "".
     */
    public String getConfigFileName() {
        return this._configName;
    }

    /**
     * Accepts only the four spellings checked by isValidForBoolean; the store is written before
     * the cache, so a rejected value changes neither.
     */
    public void setAPICheck(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("invalid argument");
        }
        super._setProperty("SRV_S_APICHK", value);
        this._apichk = value;
    }

    /**
     * The same three-step lookup (cache, stored property, default) is used by every getter below;
     * once any value is cached, later changes made directly to the section are not seen by this
     * instance.
     */
    public String getAPICheck() {
        if (this._apichk != null) {
            return this._apichk;
        }
        String stored = super._getProperty("SRV_S_APICHK");
        // A missing property yields the default "true" without writing it back to the section, so
        // the file still has no entry.
        if (stored == null) {
            this._apichk = "true";
            return this._apichk;
        } else {
            this._apichk = stored;
            return this._apichk;
        }
    }

    public void setTruncateLog(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("invalid argument");
        }
        super._setProperty("SRV_S_TRUNCATELOG", value);
        this._truncateLog = value;
    }

    public String getTruncateLog() {
        if (this._truncateLog != null) {
            return this._truncateLog;
        }
        String stored = super._getProperty("SRV_S_TRUNCATELOG");
        if (stored == null) {
            this._truncateLog = "false";
            return this._truncateLog;
        } else {
            this._truncateLog = stored;
            return this._truncateLog;
        }
    }

    public void setDisconnect(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("invalid argument");
        }
        super._setProperty("SRV_S_DISCONNECT", value);
        this._disconnect = value;
    }

    public String getDisconnect() {
        if (this._disconnect != null) {
            return this._disconnect;
        }
        String stored = super._getProperty("SRV_S_DISCONNECT");
        if (stored == null) {
            this._disconnect = "false";
            return this._disconnect;
        } else {
            this._disconnect = stored;
            return this._disconnect;
        }
    }

    /**
     * On an NT platform the stored text has runs of backslashes collapsed, but the cache keeps the
     * caller's raw string, so this instance's getter returns the raw form. A new instance reading
     * the section gets the collapsed form.
     */
    public void setLogFileName(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("invalid argument");
        }
        // JaguarServerPlatformName can throw JException, which this setter passes to the caller;
        // nothing is stored in that case.
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("SRV_S_LOGFILE", NTPathString(value));
        } else {
            super._setProperty("SRV_S_LOGFILE", value);
        }
        this._logfile = value;
    }

    public String getLogFileName() {
        if (this._logfile != null) {
            return this._logfile;
        }
        String stored = super._getProperty("SRV_S_LOGFILE");
        if (stored == null) {
            this._logfile = "srv.log";
            return this._logfile;
        } else {
            this._logfile = stored;
            return this._logfile;
        }
    }

    /**
     * Unlike the other numeric setters, an empty string is accepted and stored as is, which
     * matches the empty default returned by getLogFileSize.
     */
    public void setLogFileSize(String value) throws JException {
        // A null value fails this test and falls through to isValidForInt0, which rejects null, so
        // null ends in an exception.
        if (value != null && value.equals("")) {
            super._setProperty("SRV_S_LOGSIZE", value);
            this._logsize = value;
            return;
        }
        // Non-empty values must parse as a non-negative int: "0" and "1024" pass, "-5" and "1k"
        // throw.
        if (!isValidForInt0(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_LOGSIZE", value);
        this._logsize = value;
    }

    public String getLogFileSize() {
        if (this._logsize != null) {
            return this._logsize;
        }
        String stored = super._getProperty("SRV_S_LOGSIZE");
        if (stored == null) {
            this._logsize = "";
            return this._logsize;
        } else {
            this._logsize = stored;
            return this._logsize;
        }
    }

    /**
     * Zero is allowed here because isValidForInt0 rejects only negatives and non-numbers; compare
     * setNumConnections, which requires at least 1.
     */
    public void setNetBufSize(String value) throws JException {
        if (!isValidForInt0(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_NETBUFSIZE", value);
        this._netbufSize = value;
    }

    public String getNetBufSize() {
        if (this._netbufSize != null) {
            return this._netbufSize;
        }
        String stored = super._getProperty("SRV_S_NETBUFSIZE");
        if (stored == null) {
            this._netbufSize = NETBUFSIZE_DEF;
            return this._netbufSize;
        } else {
            this._netbufSize = stored;
            return this._netbufSize;
        }
    }

    /**
     * Besides non-negative decimal integers, only the exact default "0x8800" is accepted in hex
     * form; "0x9000" fails parseInt and throws.
     */
    public void setStackSize(String value) throws JException {
        if (value != null && value.equals(STACKSIZE_DEF)) {
            super._setProperty("SRV_S_STACKSIZE", value);
            this._stackSize = value;
            return;
        }
        if (!isValidForInt0(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_STACKSIZE", value);
        this._stackSize = value;
    }

    public String getStackSize() {
        if (this._stackSize != null) {
            return this._stackSize;
        }
        String stored = super._getProperty("SRV_S_STACKSIZE");
        if (stored == null) {
            this._stackSize = STACKSIZE_DEF;
            return this._stackSize;
        } else {
            this._stackSize = stored;
            return this._stackSize;
        }
    }

    public void setNetTraceFile(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("Invalid argument");
        }
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("SRV_S_NETTRACEFILE", NTPathString(value));
        } else {
            super._setProperty("SRV_S_NETTRACEFILE", value);
        }
        this._netTraceFile = value;
    }

    public String getNetTraceFile() {
        if (this._netTraceFile != null) {
            return this._netTraceFile;
        }
        String stored = super._getProperty("SRV_S_NETTRACEFILE");
        if (stored == null) {
            this._netTraceFile = "sybnet.dbg";
            return this._netTraceFile;
        } else {
            this._netTraceFile = stored;
            return this._netTraceFile;
        }
    }

    /**
     * Uses isValidForInt, so the count must be 1 or more: "0" and "-3" throw, and "30" is stored.
     */
    public void setNumConnections(String value) throws JException {
        if (!isValidForInt(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_NUMCONNECTIONS", value);
        this._numConns = value;
    }

    public String getNumConnections() {
        if (this._numConns != null) {
            return this._numConns;
        }
        String stored = super._getProperty("SRV_S_NUMCONNECTIONS");
        if (stored == null) {
            this._numConns = MAXCONNECTIONS_DEF;
            return this._numConns;
        } else {
            this._numConns = stored;
            return this._numConns;
        }
    }

    /**
     * Same positive-integer rule as setNumConnections; the default when unset is "50".
     */
    public void setNumThreads(String value) throws JException {
        if (!isValidForInt(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_NUMTHREADS", value);
        this._numThreads = value;
    }

    public String getNumThreads() {
        if (this._numThreads != null) {
            return this._numThreads;
        }
        String stored = super._getProperty("SRV_S_NUMTHREADS");
        if (stored == null) {
            this._numThreads = MAXTHREADS_DEF;
            return this._numThreads;
        } else {
            this._numThreads = stored;
            return this._numThreads;
        }
    }

    /**
     * The NT check here looks at the JVM's own os.name (any name starting with "Windows") rather
     * than the repository's platform, so the result depends on the machine running this code.
     */
    public void setCodeBase(String value) throws JException {
        if (!isValidForPath(value)) {
            throw new JException("Invalid argument");
        }
        if (System.getProperty("os.name").startsWith("Windows")) {
            super._setProperty("CODEBASE", NTPathString(value));
        } else {
            super._setProperty("CODEBASE", value);
        }
        this._codebase = value;
    }

    public String getCodeBase() {
        if (this._codebase != null) {
            return this._codebase;
        }
        String stored = super._getProperty("CODEBASE");
        if (stored == null) {
            this._codebase = "";
            return this._codebase;
        } else {
            this._codebase = stored;
            return this._codebase;
        }
    }

    /**
     * Path rule: empty or any text without CR, LF or backspace that is not whitespace-only; "  "
     * is rejected, "" is accepted.
     */
    public void setLibDir(String value) throws JException {
        if (!isValidForPath(value)) {
            throw new JException("Invalid argument");
        }
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("LIBDIR", NTPathString(value));
        } else {
            super._setProperty("LIBDIR", value);
        }
        this._libDir = value;
    }

    /**
     * The default depends on the repository platform: NT gets the %JAGUAR% dll directory and all
     * others get "$JAGUAR/lib".
     */
    public String getLibDir() {
        try {
            if (this._libDir != null) {
                return this._libDir;
            }
            String stored = super._getProperty("LIBDIR");
            if (stored == null) {
                if (this._repository.JaguarServerPlatformName().equals("NT")) {
                    this._libDir = LIBDIR_NT_DEF;
                } else {
                    this._libDir = "$JAGUAR/lib";
                }
                return this._libDir;
            } else {
                this._libDir = stored;
                return this._libDir;
            }
        } catch (JException e) {
            e.printStackTrace();
            return this._libDir;
        }
    }

    /**
     * Validated with the property-value rule, which is the same as the path rule; on NT backslash
     * runs are collapsed before storing.
     */
    public void setKeyTabFile(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("Invalid argument");
        }
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("SRV_S_SEC_KEYTAB", NTPathString(value));
        } else {
            super._setProperty("SRV_S_SEC_KEYTAB", value);
        }
        this._keytabFile = value;
    }

    public String getKeyTabFile() {
        if (this._keytabFile != null) {
            return this._keytabFile;
        }
        String stored = super._getProperty("SRV_S_SEC_KEYTAB");
        if (stored == null) {
            this._keytabFile = "";
            return this._keytabFile;
        } else {
            this._keytabFile = stored;
            return this._keytabFile;
        }
    }

    /**
     * Treated like a path on NT: any run of backslashes in the principal name is collapsed to one
     * before it is stored.
     */
    public void setPrincipalName(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("Invalid argument");
        }
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("SRV_S_SEC_PRINCIPAL", NTPathString(value));
        } else {
            super._setProperty("SRV_S_SEC_PRINCIPAL", value);
        }
        this._principal = value;
    }

    public String getPrincipalName() {
        if (this._principal != null) {
            return this._principal;
        }
        String stored = super._getProperty("SRV_S_SEC_PRINCIPAL");
        if (stored == null) {
            this._principal = "";
            return this._principal;
        } else {
            this._principal = stored;
            return this._principal;
        }
    }

    public void setInterfacesFileName(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("Invalid argument");
        }
        if (this._repository.JaguarServerPlatformName().equals("NT")) {
            super._setProperty("SRV_S_IFILE", NTPathString(value));
        } else {
            super._setProperty("SRV_S_IFILE", value);
        }
        this._ifileName = value;
    }

    /**
     * Same lookup and exception handling as getLibDir; the NT default points to the ini\sql.ini
     * file and the other default is "$JAGUAR/interfaces". A thrown platform query returns null.
     */
    public String getInterfacesFileName() {
        try {
            if (this._ifileName != null) {
                return this._ifileName;
            }
            String stored = super._getProperty("SRV_S_IFILE");
            if (stored == null) {
                if (this._repository.JaguarServerPlatformName().equals("NT")) {
                    this._ifileName = "%JAGUAR%\\ini\\sql.ini";
                } else {
                    this._ifileName = "$JAGUAR/interfaces";
                }
                return this._ifileName;
            } else {
                this._ifileName = stored;
                return this._ifileName;
            }
        } catch (JException e) {
            e.printStackTrace();
            return this._ifileName;
        }
    }

    /**
     * Like setCodeBase, this chooses NT handling by the local os.name rather than the repository
     * platform.
     */
    public void setPackagePrefix(String value) throws JException {
        if (!isValidForPath(value)) {
            throw new JException("Invalid argument");
        }
        if (System.getProperty("os.name").startsWith("Windows")) {
            super._setProperty("PACKAGEPREFIX", NTPathString(value));
        } else {
            super._setProperty("PACKAGEPREFIX", value);
        }
        this._packagePrefix = value;
    }

    public String getPackagePrefix() {
        if (this._packagePrefix != null) {
            return this._packagePrefix;
        }
        String stored = super._getProperty("PACKAGEPREFIX");
        if (stored == null) {
            this._packagePrefix = "";
            return this._packagePrefix;
        } else {
            this._packagePrefix = stored;
            return this._packagePrefix;
        }
    }

    /**
     * Any text without CR, LF or backspace is accepted, including "" and whitespace-only strings,
     * which the path rule would reject.
     */
    public void setDescription(String value) throws JException {
        if (!isValidForString(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("DESCRIPTION", value);
        this._description = value;
    }

    public String getDescription() {
        if (this._description != null) {
            return this._description;
        }
        String stored = super._getProperty("DESCRIPTION");
        if (stored == null) {
            this._description = "";
            return this._description;
        } else {
            this._description = stored;
            return this._description;
        }
    }

    /**
     * Only the six listed event names are accepted, and the handler is not cached, so
     * getEventHandler always reads the section. The handler is validated first, so a bad handler
     * is reported even for an unknown event type.
     */
    public void setEventHandler(String eventType, String handler) throws JException {
        if (eventType == null) {
            throw new JException("null event type");
        }
        if (!isValidForString(handler)) {
            throw new JException("Invalid event handler argument");
        }
        // Names are matched case-sensitively; "srv_connect" throws "invalid event type".
        if (eventType.equals("SRV_CONNECT") || eventType.equals("SRV_DISCONNECT") || eventType.equals("SRV_START") || eventType.equals("SRV_STOP") || eventType.equals("INITIALIZATION") || eventType.equals("ERROR")) {
            super._setProperty(eventType, handler);
        } else {
            throw new JException("invalid event type");
        }
    }

    /**
     * The stored value is returned for any event name, so only a name with no stored value is
     * checked against the known list. An unknown name with nothing stored throws, and each known
     * name with nothing stored yields "".
     */
    public String getEventHandler(String eventType) throws JException {
        String handler = null;
        if (eventType == null) {
            throw new JException("null event");
        }
        String stored = super._getProperty(eventType);
        if (stored != null) {
            return stored;
        }
        if (eventType.equals("SRV_CONNECT")) {
            handler = "";
        } else if (eventType.equals("SRV_DISCONNECT")) {
            handler = "";
        } else if (eventType.equals("SRV_START")) {
            handler = "";
        } else if (eventType.equals("SRV_STOP")) {
            handler = "";
        } else if (eventType.equals("ERROR")) {
            handler = "";
        } else if (eventType.equals("INITIALIZATION")) {
            handler = "";
        } else {
            throw new JException("invalid event type " + eventType);
        }
        return handler;
    }

    public void setTraceAttentions(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("TRACE_SRVATTN", value);
        this._attnTrace = value;
    }

    public String getTraceAttentions() {
        if (this._attnTrace != null) {
            return this._attnTrace;
        }
        String stored = super._getProperty("TRACE_SRVATTN");
        if (stored == null) {
            this._attnTrace = "false";
            return this._attnTrace;
        } else {
            this._attnTrace = stored;
            return this._attnTrace;
        }
    }

    public void setTraceNetDriver(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("TRACE_NETDRIVER", value);
        this._netDriverTrace = value;
    }

    public String getTraceNetDriver() {
        if (this._netDriverTrace != null) {
            return this._netDriverTrace;
        }
        String stored = super._getProperty("TRACE_NETDRIVER");
        if (stored == null) {
            this._netDriverTrace = "false";
            return this._netDriverTrace;
        } else {
            this._netDriverTrace = stored;
            return this._netDriverTrace;
        }
    }

    public void setTraceNetRequests(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("TRACE_NETREQ", value);
        this._netReqTrace = value;
    }

    public String getTraceNetRequests() {
        if (this._netReqTrace != null) {
            return this._netReqTrace;
        }
        String stored = super._getProperty("TRACE_NETREQ");
        if (stored == null) {
            this._netReqTrace = "false";
            return this._netReqTrace;
        } else {
            this._netReqTrace = stored;
            return this._netReqTrace;
        }
    }

    public void setTraceTDSData(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("TRACE_SRVDATA", value);
        this._tdsDataTrace = value;
    }

    public String getTraceTDSData() {
        if (this._tdsDataTrace != null) {
            return this._tdsDataTrace;
        }
        String stored = super._getProperty("TRACE_SRVDATA");
        if (stored == null) {
            this._tdsDataTrace = "false";
            return this._tdsDataTrace;
        } else {
            this._tdsDataTrace = stored;
            return this._tdsDataTrace;
        }
    }

    public void setTraceTDSHeader(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("TRACE_SRVHDR", value);
        this._tdsHeaderTrace = value;
    }

    public String getTraceTDSHeader() {
        if (this._tdsHeaderTrace != null) {
            return this._tdsHeaderTrace;
        }
        String stored = super._getProperty("TRACE_SRVHDR");
        if (stored == null) {
            this._tdsHeaderTrace = "false";
            return this._tdsHeaderTrace;
        } else {
            this._tdsHeaderTrace = stored;
            return this._tdsHeaderTrace;
        }
    }

    public void setNativeMutex(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("SRV_S_NATIVEMUTEX", value);
        this._nativeMutex = value;
    }

    public String getNativeMutex() {
        if (this._nativeMutex != null) {
            return this._nativeMutex;
        }
        String stored = super._getProperty("SRV_S_NATIVEMUTEX");
        if (stored == null) {
            this._nativeMutex = "false";
            return this._nativeMutex;
        } else {
            this._nativeMutex = stored;
            return this._nativeMutex;
        }
    }

    public void setAuthentication(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("AUTHENTICATION", value);
        this._authentication = value;
    }

    public String getAuthentication() {
        if (this._authentication != null) {
            return this._authentication;
        }
        String stored = super._getProperty("AUTHENTICATION");
        if (stored == null) {
            this._authentication = "false";
            return this._authentication;
        } else {
            this._authentication = stored;
            return this._authentication;
        }
    }

    /**
     * Null and CR/LF/backspace text are rejected first, so the equals calls below cannot see null.
     * Non-empty values must be exactly "DTC", "1PC" or "2PC", and an unknown model throws before
     * anything is stored.
     */
    public void setTransactionModel(String value) throws JException {
        if (!isValidForPropVal(value)) {
            throw new JException("Invalid argument");
        }
        if (!value.equals("")) {
            if (value.equals("DTC") || value.equals("1PC") || value.equals("2PC")) {
                this._txModel = value;
            } else {
                throw new JException("Invalid transaction model: " + value);
            }
        } else {
            // An empty value clears the cache instead of caching "", so the next
            // getTransactionModel reads whatever the section now holds.
            this._txModel = null;
        }
        // Written after the checks, so a rejected model leaves the section unchanged.
        super._setProperty("TXMODEL", value);
    }

    public String getTransactionModel() {
        if (this._txModel != null) {
            return this._txModel;
        }
        String stored = super._getProperty("TXMODEL");
        if (stored == null) {
            this._txModel = "1PC";
            return this._txModel;
        } else {
            this._txModel = stored;
            return this._txModel;
        }
    }

    /**
     * Exact match against four spellings: "true", "TRUE", "false", "FALSE"; "True" or "yes" return
     * false.
     */
    protected static boolean isValidForBoolean(String value) {
        if (value == null) {
            return false;
        } else if (value.equals("true") || value.equals("TRUE") || value.equals("false") || value.equals("FALSE")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rejects null and any string containing a carriage return, line feed or backspace, so one
     * value cannot span lines in the config file. Tabs and spaces are allowed.
     */
    protected static boolean isValidForString(String value) {
        if (value == null) {
            return false;
        } else if (value.indexOf("\r") > -1 || value.indexOf("\n") > -1 || value.indexOf("\b") > -1) {
            return false;
        } else {
            return true;
        }
    }

    protected static boolean isValidForPath(String value) {
        if (!isValidForString(value)) {
            return false;
        } else if (!value.equals("") && value.trim().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Public form of isValidForPath with identical results; the property setters above use it for
     * file names, principals and the transaction model.
     */
    public static boolean isValidForPropVal(String value) {
        if (!isValidForPath(value)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stricter than isValidForString: the value must also be non-empty and contain no space or
     * tab, so "abc" passes and "a b" fails.
     */
    protected static boolean isValidForValue(String value) {
        if (!isValidForString(value)) {
            return false;
        } else if (value.equals("")) {
            return false;
        } else if (value.indexOf(" ") == -1 && value.indexOf("\t") == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts non-negative decimal ints. "0" passes, "-1" fails, and "2147483648" fails because
     * parseInt throws on overflow and the catch turns that into false.
     */
    protected static boolean isValidForInt0(String value) {
        int parsed;
        if (value == null) {
            return false;
        } else {
            try {
                parsed = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return false;
            }
            if (parsed < 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Same as isValidForInt0 except zero is also rejected: "1" is the smallest accepted value.
     */
    protected static boolean isValidForInt(String value) {
        int parsed;
        if (value == null) {
            return false;
        } else {
            try {
                parsed = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return false;
            }
            if (parsed <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Collapses each run of consecutive backslashes into a single backslash and keeps all other
     * characters. Callers validate first, so path is never null here.
     */
    protected static String NTPathString(String path) {
        int start;
        int index;
        String result = "";
        String separator = "\\";
        // Each pass copies the text up to the next backslash plus one backslash, then the inner
        // loop advances index past any backslashes that follow so start resumes after the run.
        // Example: "a\\\\b" (two backslashes) finds index 1, skips index 2, restarts at 3 and ends
        // as "a\b".
        for (start = 0; (index = path.indexOf(separator, start)) != -1; start = index + 1) {
            result = result + path.substring(start, index) + separator;
            while (path.startsWith(separator, index + 1)) {
                ++index;
            }
        }
        // Appends whatever follows the last backslash run; with no backslash at all the loop never
        // runs and the whole path is returned unchanged.
        result = result + path.substring(start);
        return result;
    }

    /**
     * Same boolean rule and store-then-cache order as the other flag setters; the default when
     * unset is "false".
     */
    public void setValidateUsersAndGroups(String value) throws JException {
        if (!isValidForBoolean(value)) {
            throw new JException("Invalid argument");
        }
        super._setProperty("VALIDATE_USERS_AND_GROUPS", value);
        this._validate_users_and_groups = value;
    }

    public String getValidateUsersAndGroups() {
        if (this._validate_users_and_groups != null) {
            return this._validate_users_and_groups;
        }
        String stored = super._getProperty("VALIDATE_USERS_AND_GROUPS");
        if (stored == null) {
            this._validate_users_and_groups = "false";
            return this._validate_users_and_groups;
        } else {
            this._validate_users_and_groups = stored;
            return this._validate_users_and_groups;
        }
    }
}
