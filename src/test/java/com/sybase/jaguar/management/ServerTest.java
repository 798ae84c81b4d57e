/*
 * Tests JServer, JConnectionCache and JDefaults on a local repository in a temporary folder. The
 * tests cover creating a server with packages, caches and roles, and falling back from server
 * values to global values to built-in defaults. They also cover keeping sizes that are set back to
 * their defaults, and refusing invalid values. Most tests change objects, call save, then reopen
 * the folder with LocalRepositoryTest.open to check what reached jaguar.jcf.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.util.JException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {

    @TempDir
    Path dir;

    @Test
    void createsAServerWithItsPackagesCachesAndRoles() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        JServer server = new JServer("Jaguar", repo);
        // A new JServer also has an HTTP configuration under the same name, which removeServer
        // deletes again at the end.
        assertEquals("Jaguar", server.getHTTPConfiguration().getName());

        server.setNumThreads("20");
        server.setEventHandler("SRV_START", "Starter");
        server.setTransactionModel("2PC");
        JPackage pack = server.createPackage("SVU");
        JConnectionCache cache = server.createConnectionCache("Sales");
        JRole role = server.createRole("Clerk");
        server.createPackage("Sales");
        // createPackage and createConnectionCache link each new element to this server, as the
        // reopened repository shows through getPackageNames and the cache's getServers.
        repo.save();

        repo = LocalRepositoryTest.open(dir, "rw", null);
        server = repo.getServer("Jaguar");
        assertEquals("20", server.getNumThreads());
        assertEquals("Starter", server.getEventHandler("SRV_START"));
        assertEquals("2PC", server.getTransactionModel());
        // Package names come back in creation order, SVU before Sales.
        assertEquals(List.of("SVU", "Sales"), Collections.list(server.getPackageNames()));
        assertEquals(List.of(server), Collections.list(repo.getConnectionCache("Sales").getServers()));

        // Each remove call unlinks the element from this server; Sales stays listed because only
        // SVU was removed.
        server.removePackage(repo.getPackage("SVU"));
        server.removeConnectionCache(repo.getConnectionCache("Sales"));
        server.removeRole(repo.getRole("Clerk"));
        assertEquals(List.of("Sales"), Collections.list(server.getPackageNames()));
        assertFalse(server.getConnectionCacheNames().hasMoreElements());
        assertNull(server.getRole("Clerk"));

        repo.removeServer(server);
        repo.save();
        String text = Files.readString(dir.resolve("jaguar.jcf"));
        // The file text is passed as the failure message, so a failure shows the whole file.
        assertFalse(text.contains("Server:Jaguar"), text);
        assertFalse(text.contains("HTTP Configuration:Jaguar"), text);
    }

    @Test
    void fallsBackToGlobalThenToTheBuiltInDefault() throws Exception {
        // The server section sets neither threads nor the stop handler, so both come from global,
        // while connections and transaction model are set nowhere and give the built-in 30 and
        // 1PC.
        JRepository repo = LocalRepositoryTest.open(dir, "rw",
            "[global]\nSRV_S_NUMTHREADS=80\nSRV_STOP=Stopper\n\n[Server:Jaguar]\nSRV_S_SERVERNAME=Jaguar\n");
        JServer server = repo.getServer("Jaguar");
        assertEquals("80", server.getNumThreads());
        assertEquals("Stopper", server.getEventHandler("SRV_STOP"));
        assertEquals("30", server.getNumConnections());
        assertEquals("1PC", server.getTransactionModel());

        // In a repository with no global values, the thread count falls back to 50, and a handler
        // set nowhere gives an empty string rather than null.
        JServer alone = new JServer("Alone",
            LocalRepositoryTest.open(Files.createDirectory(dir.resolve("other")), "rw", null));
        assertEquals("50", alone.getNumThreads());
        assertEquals("", alone.getEventHandler("SRV_STOP"));
    }

    @Test
    void savesTheSizesSetBackToTheirDefaults() throws Exception {
        // Each size is first set to another value and then back to its default, on both global and
        // server; the empty log size and the hex stack size 0x8800 must be written out and read
        // back exactly as given.
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        JServer server = new JServer("Jaguar", repo);
        JDefaults global = repo.getGlobal();
        global.setLogFileSize("100");
        global.setStackSize("65536");
        server.setLogFileSize("200");
        server.setStackSize("131072");
        global.setLogFileSize("");
        global.setStackSize("0x8800");
        server.setLogFileSize("");
        server.setStackSize("0x8800");
        repo.save();

        repo = LocalRepositoryTest.open(dir, "r", null);
        assertEquals("", repo.getGlobal().getLogFileSize());
        assertEquals("0x8800", repo.getGlobal().getStackSize());
        assertEquals("", repo.getServer("Jaguar").getLogFileSize());
        assertEquals("0x8800", repo.getServer("Jaguar").getStackSize());
    }

    @Test
    void refusesInvalidServerProperties() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        JServer server = new JServer("Jaguar", repo);
        // A server name containing a space is refused.
        assertThrows(JException.class, () -> new JServer("two words", repo));
        // SRV_PAUSE is refused by both the setter and the getter, while SRV_START and SRV_STOP are
        // accepted elsewhere in these tests.
        assertThrows(JException.class, () -> server.setEventHandler("SRV_PAUSE", "x"));
        assertThrows(JException.class, () -> server.getEventHandler("SRV_PAUSE"));
        // 3PC as a transaction model, zero threads and "yes" as a flag are each refused with
        // JException.
        assertThrows(JException.class, () -> server.setTransactionModel("3PC"));
        assertThrows(JException.class, () -> server.setNumThreads("0"));
        assertThrows(JException.class, () -> server.setAPICheck("yes"));
    }

    @Test
    void keepsConnectionCachesAndGlobalDefaults() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        JConnectionCache cache = new JConnectionCache("Sales", repo);
        // A new cache starts with size 10 and check allowed set to true before anything is set.
        assertEquals("10", cache.getCacheSize());
        assertEquals("true", cache.getCheckAllowed());
        cache.setCacheSize("25");
        cache.setUserName("sa");
        assertThrows(JException.class, () -> cache.setCacheByName("maybe"));

        JDefaults global = repo.getGlobal();
        assertEquals("2048", global.getNetBufSize());
        global.setNetBufSize("4096");
        repo.save();

        repo = LocalRepositoryTest.open(dir, "r", null);
        assertEquals("25", repo.getConnectionCache("Sales").getCacheSize());
        assertEquals("sa", repo.getConnectionCache("Sales").getUserName());
        assertEquals("4096", repo.getGlobal().getNetBufSize());
        // The server sets no NetBufSize of its own, so it reports the saved global value.
        assertEquals("4096", new JServer("Jaguar", repo).getNetBufSize());
    }
}
