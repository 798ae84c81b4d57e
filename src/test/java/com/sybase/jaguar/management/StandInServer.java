/*
 * Starts the server program in a child JVM and waits until it answers a ping. Tests can then open
 * JDBC connections to it, count its sessions, wait for it to exit and stop it. Every client that a
 * test creates reaches the process through the same port string.
 */
package com.sybase.jaguar.management;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

/**
 * Runs the stand-in Jaguar server (stubs/JaguarServer.java) in a process of
 * its own, on a free loopback port.
 */
class StandInServer implements AutoCloseable {

    /**
     * Kept as text because the client constructors take the port as a string.
     */
    final String port;
    private final Process process;

    StandInServer(String name, Path repositoryFile) throws Exception {
        this(name, repositoryFile, RunningServerTest.freePort());
    }

    StandInServer(String name, Path repositoryFile, String port) throws Exception {
        this.port = port;
        // The child runs the same java binary and class path as the tests, so it finds the server
        // class and the library; its combined output goes to a log file named after the port in
        // the working directory.
        process = new ProcessBuilder(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"),
            "JaguarServer", port, name, repositoryFile.toString())
            .redirectOutput(new File("stand-in-" + port + ".log"))
            .redirectErrorStream(true)
            .start();
        // Polls up to 100 times at 100 ms, about ten seconds; if the server never answers, the
        // constructor still returns and the test fails at its first call.
        for (int i = 0; i < 100 && !new JPing("jagadmin", "", "localhost", port).isAlive(); i++)
            Thread.sleep(100);
    }

    Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:sybase:Tds:localhost:" + port, "jagadmin", "");
    }

    /**
     * The count includes the connection opened here, so tests compare two counts instead of
     * expecting a fixed number.
     */
    int sessions() throws Exception {
        try (Connection conn = connect();
             ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    boolean stopped() throws InterruptedException {
        return process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    public void close() {
        // destroy asks the process to end without waiting for it; after a shutdown the process has
        // already exited, and this has no effect.
        process.destroy();
    }
}
