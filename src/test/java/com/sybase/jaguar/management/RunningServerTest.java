/*
 * Tests the classes that talk to a running server rather than to a repository: JPing, JShutdown,
 * and the monitoring tree of JagRuntimeGroup and JagRuntimeCounter. Each test either starts a
 * StandInServer on a free port with a repository file in a temporary folder, or uses a port
 * nothing listens on to see how a missing server is reported. The monitoring tree is walked from
 * categories to groups to subgroups, and named finds groups and counters by display name.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.util.JException;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunningServerTest {

    @TempDir
    Path dir;

    /**
     * Binding port 0 lets the OS pick a free port, and the socket is closed on return so the
     * caller can use the port, though another process could take it in between.
     */
    static String freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /**
     * Handles both kinds of monitoring element and consumes the enumeration; fail throws, so its
     * return value is never used.
     */
    static Object named(Enumeration items, String name) {
        for (Object item : Collections.list(items)) {
            String itemName = item instanceof JagRuntimeGroup g ? g.getName() : ((JagRuntimeCounter) item).getName();
            if (itemName.equals(name))
                return item;
        }
        return fail("no " + name);
    }

    @Test
    void pingsARunningServerOnly() throws Exception {
        try (StandInServer server = new StandInServer("Jaguar", dir.resolve("server.jcf"))) {
            // The counting connection is present in both counts, so an equal count shows that
            // isAlive closed the session it opened.
            int sessions = server.sessions();
            assertTrue(new JPing("jagadmin", "", "localhost", server.port).isAlive());
            assertEquals(sessions, server.sessions());
            // A wrong password must throw with a message other than the one used when nothing
            // listens, so a refused login can be told from a missing server; with no server at
            // all, isAlive returns false instead of throwing.
            JException wrong = assertThrows(JException.class,
                () -> new JPing("jagadmin", "wrong", "localhost", server.port).isAlive());
            assertNotEquals("Unable to connect to Server", wrong.getMessage());
        }
        assertFalse(new JPing("jagadmin", "", "localhost", freePort()).isAlive());
    }

    @Test
    void shutsTheServerDown() throws Exception {
        try (StandInServer server = new StandInServer("Jaguar", dir.resolve("server.jcf"))) {
            assertThrows(JException.class,
                () -> new JShutdown("jagadmin", "wrong", "localhost", server.port).execute());
            new JShutdown("jagadmin", "", "localhost", server.port).execute();
            // stopped waits up to ten seconds for the process to end, so the ping that follows
            // finds nothing listening.
            assertTrue(server.stopped());
            assertFalse(new JPing("jagadmin", "", "localhost", server.port).isAlive());
        }
        // With no server, JShutdown throws rather than returning, with the fixed message checked
        // below.
        JException none = assertThrows(JException.class,
            () -> new JShutdown("jagadmin", "", "localhost", freePort()).execute());
        assertEquals("Unable to connect to Server", none.getMessage());
    }

    @Test
    void monitorsCategoriesGroupsSubgroupsAndCounters() throws Exception {
        try (StandInServer running = new StandInServer("Jaguar", dir.resolve("server.jcf"))) {
            // getTopLevelGroups takes its own user, password, host and port, so the JServer can
            // come from an unrelated local repository.
            JServer server = new JServer("Jaguar", LocalRepositoryTest.open(dir, "rw", null));
            Enumeration categories = server.getTopLevelGroups("jagadmin", "", "localhost", running.port);
            JagRuntimeGroup category = (JagRuntimeGroup) named(categories, "Server");
            assertEquals("Jaguar", ((JagRuntimeCounter) named(category.getCounters(), "Server name")).getCurrentValue());

            JagRuntimeGroup activity = (JagRuntimeGroup) named(category.getGroups(), "Activity");
            JagRuntimeGroup threads = (JagRuntimeGroup) named(activity.getGroups(), "Threads");
            assertFalse(threads.getGroups().hasMoreElements());
            JagRuntimeCounter live = (JagRuntimeCounter) named(threads.getCounters(), "Live threads");
            assertTrue(Integer.parseInt(live.getCurrentValue()) > 0);

            JagRuntimeCounter calls = (JagRuntimeCounter) named(activity.getCounters(), "Calls served");
            // No previous value exists before the first refresh, so a rate of change needs at
            // least one refreshCounters call.
            assertNull(calls.getPreviousValue());
            // The sleep puts time between the two samples; the test expects Calls served to have
            // grown between the first fetch and the refresh, which gives a positive rate.
            Thread.sleep(5);
            assertTrue(activity.refreshCounters());
            int rate = Integer.parseInt(calls.getRateofChangeValue());
            assertTrue(rate > 0, "calls between the two samples: " + rate);
            assertNotNull(calls.getPerSecondValue());
            // A text counter such as Server name gives no rate of change, even after a refresh.
            assertNull(((JagRuntimeCounter) named(category.getCounters(), "Server name")).getRateofChangeValue());
        }
    }

    @Test
    void monitoringClosesTheStatementsItPrepares() throws Exception {
        try (StandInServer running = new StandInServer("Jaguar", dir.resolve("server.jcf"));
             Connection real = running.connect()) {
            List<Statement> prepared = new ArrayList<>();
            // The dynamic proxy forwards every Connection call to the real connection and records
            // each Statement it returns, including prepared and callable ones, so the test can
            // check afterwards that each was closed.
            Connection conn = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] { Connection.class }, (proxy, method, args) -> {
                    Object result = method.invoke(real, args);
                    if (result instanceof Statement statement)
                        prepared.add(statement);
                    return result;
                });
            // The first five arguments match the Server category row (type 0, cid 1, gid and sgid
            // 0), followed by the connection to query through.
            JagRuntimeGroup category = new JagRuntimeGroup(0, "Server", 1, 0, 0, conn);
            assertTrue(category.getGroups().hasMoreElements());
            assertTrue(category.getCounters().hasMoreElements());
            // The test expects listing groups and counters to prepare three statements in all,
            // each closed by the time the getters return.
            assertEquals(3, prepared.size());
            for (Statement statement : prepared)
                assertTrue(statement.isClosed());
        }
    }

    @Test
    void monitoringNoServerListsNothing() throws Exception {
        JServer server = new JServer("Jaguar", LocalRepositoryTest.open(dir, "rw", null));
        // When no server listens, getTopLevelGroups gives an empty enumeration instead of
        // throwing.
        assertFalse(server.getTopLevelGroups("jagadmin", "", "localhost", freePort()).hasMoreElements());
    }
}
