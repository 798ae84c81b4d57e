/*
 * Stand-in for Sybase's jConnect JDBC driver, com.sybase.jdbc.SybDriver (its maker's,
 * so not used here). It takes jdbc:sybase:Tds:HOST:PORT URLs and hands the connection
 * on to H2 at jdbc:h2:tcp://HOST:PORT/mem:jaguar, where the stand-in Jaguar server
 * (JaguarServer) listens. A host that can't be reached comes back as an SQLException
 * with error code 0, as jConnect's I/O errors do; every other error passes through.
 * Test sources only: never in the library's jar.
 */
package com.sybase.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.api.ErrorCode;

public class SybDriver implements Driver {

    private static final String PREFIX = "jdbc:sybase:Tds:";

    static {
        // jConnect gives up on a host that refuses at once; H2 would retry 16 times
        System.setProperty("h2.socketConnectRetry", "0");
        try {
            DriverManager.registerDriver(new SybDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        // H2 refuses properties it does not know, such as USE_METADATA
        Properties login = new Properties();
        login.setProperty("user", info.getProperty("user", ""));
        login.setProperty("password", info.getProperty("password", ""));
        try {
            return new org.h2.Driver().connect(
                "jdbc:h2:tcp://" + url.substring(PREFIX.length()) + "/mem:jaguar", login);
        } catch (SQLException e) {
            if (e.getErrorCode() == ErrorCode.CONNECTION_BROKEN_1)
                throw new SQLException(e.getMessage(), "08001", 0, e);
            throw e;
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
