/*
 * Tests the management objects from a package down to a parameter, using a repository file in a
 * temporary folder opened through LocalRepositoryTest.open. Most tests build the same chain with
 * chain. They then check that properties survive a save and reopen, that invalid values throw
 * JException, that removing a component clears its sections, and that a package's properties reach
 * jaguarpackage.jar. The jar tests use the working folder rather than the temporary one, so they
 * delete or check files there by relative path.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.util.JException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentTest {

    @TempDir
    Path dir;

    /**
     * Builds package SVU, then component Enroll of type Java in Java package edu.svu, interface
     * IEnroll, and method add with one parameter id of type int and mode in. The type is set
     * before the package name because the tests expect a Java package name to be refused until it
     * is. Returns the parameter so callers can walk back up through getMethod, getInterface and
     * getComponent.
     */
    static JParameter chain(JRepository repo) throws Exception {
        JPackage pack = new JPackage("SVU", repo);
        JComponent component = pack.createComponent("Enroll");
        component.setComponentType("Java");
        component.setJavaPackageName("edu.svu");
        JMethod method = component.createInterface("IEnroll").createMethod("add");
        method.setNumParameters("1");
        JParameter param = method.createParameter("id");
        param.setType("int");
        param.setMode("in");
        return param;
    }

    @Test
    void createsTheChainFromAPackageDownToAParameter() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        chain(repo);
        repo.save();
        // Reopening reads the saved jaguar.jcf afresh, so each value below is checked after a
        // round trip through the file. The class name was never set, and EnrollImpl, the name plus
        // Impl, is the expected default.
        repo = LocalRepositoryTest.open(dir, "rw", null);
        JComponent component = repo.getPackage("SVU").getComponent("Enroll");
        assertEquals("edu.svu", component.getJavaPackageName());
        assertEquals("EnrollImpl", component.getJavaClassName());
        JMethod method = (JMethod) component.getInterface("IEnroll").getMethods().nextElement();
        assertEquals("1", method.getNumParameters());
        assertEquals("in", method.getParameter("id").getMode());
        // Position 1 picks id, the only parameter, so positions are counted from 1.
        assertEquals("int", method.getParameter(1).getType());

        method.removeParameter(method.getParameter("id"));
        assertNull(method.getParameter("id"));
    }

    @Test
    void checksTheParameterTypeAgainstTheComponentType() throws Exception {
        JParameter param = chain(LocalRepositoryTest.open(dir, "rw", null));
        // The test expects char to be accepted while the component is Java. After the same
        // component is switched to ActiveX, char and struct must be refused and ResultSet
        // accepted.
        param.setType("char");
        param.getMethod().getInterface().getComponent().setComponentType("ActiveX");
        assertThrows(JException.class, () -> param.setType("char"));
        assertThrows(JException.class, () -> param.setType("struct"));
        param.setType("ResultSet");
        assertEquals("ResultSet", param.getType());
    }

    @Test
    void removingAComponentRemovesItsInterfacesMethodsAndParameters() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        chain(repo);
        repo.removeComponent(repo.getComponent("Enroll"));
        repo.save();
        // The saved text must not contain Enroll anywhere, which also covers the package's
        // COMPONENTS entry, while the package section itself stays.
        String text = Files.readString(dir.resolve("jaguar.jcf"));
        assertFalse(text.contains("Enroll"), text);
        assertTrue(text.contains("[Package:SVU]"), text);
        assertFalse(repo.getPackage("SVU").getComponents().hasMoreElements());
    }

    @Test
    void refusesInvalidComponentProperties() throws Exception {
        // A component made directly has no type yet, so setting a Java package name is expected to
        // fail until setComponentType runs.
        JComponent component = new JComponent("Enroll", LocalRepositoryTest.open(dir, "rw", null));
        assertThrows(JException.class, () -> component.setJavaPackageName("edu.svu"));
        component.setComponentType("Java");
        // Neither value is a Java identifier: edu..svu has an empty part between the dots, and
        // 1Enroll starts with a digit. A DLL name and the ALWAYS attribute are also refused for
        // this Java component.
        assertThrows(JException.class, () -> component.setJavaPackageName("edu..svu"));
        assertThrows(JException.class, () -> component.setJavaClassName("1Enroll"));
        assertThrows(JException.class, () -> component.setDLLName("enroll.so"));
        assertThrows(JException.class, () -> component.setTransactionAttribute("ALWAYS"));
        // An empty class name falls back to the default EnrollImpl.
        component.setJavaClassName("");
        assertEquals("EnrollImpl", component.getJavaClassName());
    }

    @Test
    void takesTheJavaTypeInAnyLetterCase() throws Exception {
        JComponent component = new JComponent("Enroll", LocalRepositoryTest.open(dir, "rw", null));
        // Lower-case java counts as the Java type, so the package name is taken.
        component.setComponentType("java");
        component.setJavaPackageName("edu.svu");
        assertEquals("edu.svu", component.getJavaPackageName());
        assertEquals("EnrollImpl", component.getJavaClassName());
    }

    @Test
    void savesThePackagePropertiesIntoTheJar() throws Exception {
        JParameter param = chain(LocalRepositoryTest.open(dir, "rw", null));
        JPackage pack = (JPackage) param.getMethod().getInterface().getComponent().getPackages().nextElement();
        // SaveProperties writes jaguarpackage.jar in the working folder, and JJarFile keeps the
        // entries of an existing jar, so any old jar is deleted first.
        Files.deleteIfExists(Path.of("jaguarpackage.jar"));
        pack.SaveProperties();
        try (JarFile jar = new JarFile("jaguarpackage.jar")) {
            // Component keys use the full name with its version suffix, Enroll_v_1_0, except
            // Java_Package_Name, which uses the plain name.
            String prop = new String(jar.getInputStream(jar.getEntry("jaguarpackage.prop")).readAllBytes());
            assertTrue(prop.contains("Package_Name=SVU"), prop);
            assertTrue(prop.contains("Java_Package_Name.Enroll=edu.svu"), prop);
            assertTrue(prop.contains("Method_Name.Enroll_v_1_0.IEnroll.add=add"), prop);
            assertTrue(prop.contains("Param_Type.Enroll_v_1_0.IEnroll.add.id=int"), prop);
        }
        // No jaguarpackage.prop may be left in the working folder after saving.
        assertFalse(Files.exists(Path.of("jaguarpackage.prop")));
    }

    @Test
    void savingThePackagePropertiesFailsForAMissingComponent() throws Exception {
        // The package names a component Ghost_v_1_0 that has no section of its own.
        JRepository repo = LocalRepositoryTest.open(dir, "rw", "[Package:SVU]\nCOMPONENTS=Ghost_v_1_0\n");
        assertThrows(JException.class, () -> repo.getPackage("SVU").SaveProperties());
        assertFalse(Files.exists(Path.of("jaguarpackage.prop")));
    }
}
