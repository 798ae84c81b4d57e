/*
 * Tests JRepository against a server process started by StandInServer and reached by host and port
 * instead of a local file. Each test writes a small repository file with one server, one package
 * holding one component, and one role. It then starts the process on that file and opens a
 * JRepository with a host, a port and a mode string. The process keeps that same file, so a test
 * can read the file after a save. Each repository is closed before the try-with-resources block
 * stops the process.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.util.JException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteRepositoryTest {

    @TempDir
    Path dir;

    /**
     * Writes the repository the process loads. The server section lists package SVU and role Admin
     * Role, and the package lists component Enroll_v_1_0. The first test expects
     * getComponent("Enroll") to find that component and report the name Enroll.
     */
    Path serverFile() throws Exception {
        Path file = dir.resolve("server.jcf");
        Files.writeString(file, String.join("\n",
            "[Server:Jaguar]", "SRV_S_SERVERNAME=Jaguar", "PACKAGES=SVU", "ROLES=Admin Role", "",
            "[Package:SVU]", "COMPONENTS=Enroll_v_1_0", "",
            "[Component:Enroll_v_1_0]", "TYPE=Java", "",
            "[Role:Admin Role]", "AUTHORIZED_USERS=jagadmin", ""));
        return file;
    }

    @Test
    void readsChangesAndSavesTheServersRepository() throws Exception {
        Path file = serverFile();
        try (StandInServer server = new StandInServer("Jaguar", file)) {
            // This constructor takes host, port and mode with no user name or password; "rw" is
            // the mode under which save succeeds, unlike "r" below.
            JRepository repo = new JRepository("localhost", server.port, "rw");
            JServer jaguar = repo.getServer("Jaguar");
            assertSame(jaguar, repo.getConnectedServer());
            assertEquals("Enroll", jaguar.getPackage("SVU").getComponent("Enroll").getName());
            assertEquals("jagadmin", jaguar.getRole("Admin Role").getAuthorizedUserNames().nextElement());
            jaguar.setNumThreads("12");
            repo.save();
            repo.close();

            // The file is read only after save and close, so this check covers the whole path from
            // the setter through the server process to disk.
            assertTrue(Files.readString(file).contains("SRV_S_NUMTHREADS=12"));
            // A second connection with an explicit user, empty password and mode "r" sees the
            // saved value, and save on it must throw because the mode is read-only.
            JRepository again = new JRepository("jagadmin", "", "localhost", server.port, "r");
            assertEquals("12", again.getServer("Jaguar").getNumThreads());
            assertThrows(JException.class, again::save);
            again.close();
        }
    }

    @Test
    void opensTheDefaultServerOnLocalhost7878() throws Exception {
        try (StandInServer server = new StandInServer("Jaguar", serverFile(), "7878")) {
            // The test expects this two-argument form, given "REMOTE", to reach localhost on port
            // 7878, which is why the server above is started on that fixed port.
            JRepository repo = new JRepository("r", "REMOTE");
            assertEquals("Jaguar", repo.getConnectedServer().getName());
            repo.close();
        }
    }

    @Test
    void refusesNoServerABadPortAndAWrongPassword() throws Exception {
        // freePort gives a port that nothing is bound to any more, and "port" is not a number;
        // both must end in JException.
        String free = RunningServerTest.freePort();
        assertThrows(JException.class, () -> new JRepository("localhost", free, "rw"));
        assertThrows(JException.class, () -> new JRepository("localhost", "port", "rw"));
        try (StandInServer server = new StandInServer("Jaguar", serverFile())) {
            assertThrows(JException.class,
                () -> new JRepository("jagadmin", "wrong", "localhost", server.port, "rw"));
        }
    }

    @Test
    void asksTheServerForItsPlatformAndOsUsers() throws Exception {
        try (StandInServer server = new StandInServer("Jaguar", serverFile())) {
            JRepository repo = new JRepository("localhost", server.port, "rw");
            // The server process runs on the same machine, so its platform name matches this JVM's
            // os.name and its OS users include root; the test assumes a system with a root user
            // and group.
            assertEquals(System.getProperty("os.name"), repo.JaguarServerPlatformName());
            assertTrue(repo.IsAvalidOsUser("root"));
            assertFalse(repo.IsAvalidOsUser(RoleTest.NOBODY));
            assertTrue(repo.IsAvalidOsGroup("root"));
            assertTrue(repo.IsAMemberOfTheGroup("root", "root"));
            assertFalse(repo.IsAMemberOfTheGroup("root", RoleTest.NOBODY));

            // With validation turned on through the connected server, createAuthorizedUser checks
            // each name against the OS, so an unknown name throws.
            repo.getConnectedServer().setValidateUsersAndGroups("true");
            assertTrue(repo.ValidateUsersAndGroups());
            JRole role = repo.getRole("Admin Role");
            role.createAuthorizedUser("root");
            assertThrows(JException.class, () -> role.createAuthorizedUser(RoleTest.NOBODY));
            repo.close();
        }
    }
}
