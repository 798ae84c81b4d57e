/*
 * Tests a repository opened from a local jaguar.jcf. It covers reading every kind of section,
 * saving a change, refusing bad modes, types and files, keeping the file text unchanged through a
 * load and save, and refusing duplicates. The open helper here is shared with ComponentTest.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;
import com.sybase.jaguar.util.JException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalRepositoryTest {

    /**
     * Holds one section of each kind the tests read. The lines are joined by newlines, and the
     * empty strings make the blank lines between sections, which setText skips. Types such as HTTP
     * Configuration contain a space, which the header parser keeps because it splits only at the
     * first colon.
     */
    static final String EVERY_KIND = String.join("\n",
        "[global]", "SRV_S_NUMTHREADS=80", "",
        "[Server:Jaguar]", "SRV_S_SERVERNAME=Jaguar", "PACKAGES=SVU", "CONNECTIONCACHES=Sales DB", "",
        "[HTTP Configuration:Jaguar]", "",
        "[Package:SVU]", "COMPONENTS=Enroll_v_1_0", "",
        "[Component:Enroll_v_1_0]", "TYPE=Java", "INTERFACES=IEnroll", "",
        "[Interface:Enroll_v_1_0.IEnroll]", "METHODS=add", "",
        "[Method:Enroll_v_1_0.IEnroll.add]", "PARAMETERS=id", "",
        "[Parameter:Enroll_v_1_0.IEnroll.add.id]", "TYPE=int", "",
        "[Connection Cache:Sales DB]", "CACHESIZE=5", "",
        "[Registered Procedure:sp_report]", "",
        "[Role:Admin Role]", "AUTHORIZED_USERS=jagadmin", "");

    @TempDir
    Path dir;

    /**
     * Writes text to jaguar.jcf in the folder unless text is null, so null reopens whatever an
     * earlier call or save left there. The fourth constructor argument is null in every test here.
     */
    static JRepository open(Path dir, String mode, String text) throws Exception {
        Path file = dir.resolve("jaguar.jcf");
        if (text != null)
            Files.writeString(file, text);
        return new JRepository(mode, "LOCAL", file.toString(), null);
    }

    @Test
    void opensEverySectionAndSavesAChange() throws Exception {
        JRepository repo = open(dir, "rw", EVERY_KIND);
        JServer server = repo.getServer("Jaguar");
        assertEquals("80", repo.getGlobal().getNumThreads());
        assertEquals("Jaguar", server.getHTTPConfiguration().getName());
        JComponent component = server.getPackage("SVU").getComponent("Enroll");
        JMethod method = (JMethod) component.getInterface("IEnroll").getMethods().nextElement();
        assertEquals("add", method.getName());
        assertEquals("int", method.getParameter("id").getType());
        // assertSame expects navigating back up from the method to return the very same component
        // object, not a new one.
        assertSame(component, method.getInterface().getComponent());
        assertEquals("5", server.getConnectionCache("Sales DB").getCacheSize());
        assertEquals("jagadmin", repo.getRole("Admin Role").getAuthorizedUserNames().nextElement());

        server.setDescription("the main server");
        repo.save();
        repo.close();

        // Reopening read-only shows the saved description, and save must throw because JConfigFile
        // refuses to save a repository opened with mode r.
        JRepository again = open(dir, "r", null);
        assertEquals("the main server", again.getServer("Jaguar").getDescription());
        assertThrows(JException.class, again::save);
        again.close();
    }

    @Test
    void opensTheDefaultRepositoryOfJaguar() throws Exception {
        // Needs the environment variable JAGUAR to name a writable folder; Path.of throws a
        // NullPointerException when it is unset. The two-argument constructor is expected to open
        // jaguar.jcf in that folder.
        Path jaguar = Path.of(System.getenv("JAGUAR"));
        Files.writeString(jaguar.resolve("jaguar.jcf"), "[Server:Default]\nSRV_S_SERVERNAME=Default\n");
        assertNotNull(new JRepository("r", "LOCAL").getServer("Default"));
    }

    @Test
    void refusesWrongModeTypeAndMissingFile() throws Exception {
        String file = dir.resolve("none.jcf").toString();
        // Mode w, type REMOTE with a file, an unknown type, and mode r on a missing file are each
        // refused. Mode rw on a missing file starts empty, and save then creates the file.
        assertThrows(JException.class, () -> new JRepository("w", "LOCAL", file, null));
        assertThrows(JException.class, () -> new JRepository("rw", "REMOTE", file, null));
        assertThrows(JException.class, () -> new JRepository("rw", "ELSEWHERE"));
        assertThrows(JException.class, () -> new JRepository("r", "LOCAL", file, null));
        new JRepository("rw", "LOCAL", file, null).save();
        assertTrue(Files.exists(Path.of(file)));
    }

    @Test
    void keepsTheFileFormatThroughARoundTrip() throws Exception {
        // The text ends with a newline after the last entry, just as getText ends each KEY=value
        // line with a newline and puts one blank line before each section after the first. The
        // saved file therefore equals it exactly.
        String text = String.join("\n",
            "[global]", "VALIDATE_USERS_AND_GROUPS=false", "",
            "[Server:Jaguar]", "SRV_S_SERVERNAME=Jaguar", "PACKAGES=SVU", "PACKAGES=Sales",
            "SRV_CONNECT=a=b,c", "DESCRIPTION=", "",
            "[Role:Admin Role]", "AUTHORIZED_USERS=jagadmin", "");
        open(dir, "rw", text).save();
        assertEquals(text, Files.readString(dir.resolve("jaguar.jcf")));

        JServer server = open(dir, "rw", null).getServer("Jaguar");
        // setText merges the two PACKAGES lines into one entry with two values, kept in order.
        // SRV_CONNECT is split at its first equals sign, so its value is a=b,c, and DESCRIPTION=
        // gives the empty string.
        assertEquals(List.of("SVU", "Sales"), Collections.list(server.getPackageNames()));
        assertEquals("a=b,c", server.getEventHandler("SRV_CONNECT"));
        assertEquals("", server.getDescription());
    }

    @Test
    void refusesDuplicateSectionsAndEntries() throws Exception {
        JRepository repo = open(dir, "rw", EVERY_KIND);
        // Sections are matched by name and type, so a second Package SVU or Server Jaguar is
        // refused.
        assertThrows(DuplicateElementException.class, () -> new JPackage("SVU", repo));
        assertThrows(DuplicateElementException.class, () -> new JServer("Jaguar", repo));
        // a server and its HTTP configuration share a name: two sections
        assertNotNull(new JServer("Other", repo).getHTTPConfiguration());
        // A detached section refuses a second PACKAGES entry through addEntry, although setText
        // merges repeated keys into one entry.
        JSection section = new JSection("Jaguar", "Server");
        section.addEntry("PACKAGES", "SVU");
        assertThrows(DuplicateElementException.class, () -> section.addEntry("PACKAGES", "Sales"));
    }
}
