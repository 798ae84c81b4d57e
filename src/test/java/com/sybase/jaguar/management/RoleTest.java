/*
 * Tests JRole and the role links of servers, packages, components, interfaces and methods on a
 * local repository, opened with LocalRepositoryTest.open in a temporary folder. The tests cover
 * authorized and excluded users and groups, the OS checks that validation relies on, and what
 * removing a role strips from each element. They also check how package and component
 * authorization follows from role memberships. root must exist as both an OS user and an OS group,
 * and NOBODY must exist as neither.
 */
package com.sybase.jaguar.management;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoleTest {

    /**
     * Chosen so that it is neither an OS user nor an OS group on the test machine; every assertion
     * that expects it to be refused or unauthorized depends on that.
     */
    static final String NOBODY = "no-such-user-or-group-xq7";

    @TempDir
    Path dir;

    @Test
    void keepsUsersAndGroupsAndRefusesUnknownOnesWhenValidating() throws Exception {
        // The third argument is repository text whose global section turns validation on, so every
        // user or group added below is checked against the OS.
        JRepository repo = LocalRepositoryTest.open(dir, "rw", "[global]\nVALIDATE_USERS_AND_GROUPS=true\n");
        assertTrue(repo.ValidateUsersAndGroups());
        JRole role = new JRole("Clerk", repo);
        role.createAuthorizedUser("root");
        role.createAuthorizedGroup("root");
        assertThrows(JException.class, () -> role.createAuthorizedUser(NOBODY));
        assertThrows(JException.class, () -> role.createExcludedGroup(NOBODY));
        // root is already an authorized user, so adding it as excluded fails; the remove followed
        // by create below shows that a name can be moved from one list to the other but not held
        // in both.
        assertThrows(JException.class, () -> role.createExcludedUser("root"));
        // A repeated name throws DuplicateElementException, a different failure from the
        // validation JException above.
        assertThrows(DuplicateElementException.class, () -> role.createAuthorizedUser("root"));
        role.removeAuthorizedUser("root");
        role.createExcludedUser("root");
        assertEquals(List.of("root"), Collections.list(role.getExcludedUserNames()));
        assertEquals(List.of("root"), Collections.list(role.getAuthorizedGroupNames()));

        // The role was created while validation was on; turning it off afterwards lets the unknown
        // name through, so the setting is read when each name is added.
        repo.getGlobal().setValidateUsersAndGroups("false");
        role.createAuthorizedUser(NOBODY);
        JRole admin = new JRole("Admin Role", repo);
        // Removing jagadmin from the role named Admin Role throws even with validation off.
        assertThrows(JException.class, () -> admin.removeAuthorizedUser("jagadmin"));
    }

    @Test
    void listsWhatUsesARoleAndRemoveRoleStripsIt() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        // chain builds package SVU with component Enroll, interface IEnroll and at least one
        // method; save writes them so that the text can be edited below.
        ComponentTest.chain(repo);
        repo.save();
        // interfaces gain roles only in the file
        Path file = dir.resolve("jaguar.jcf");
        // The replace only matches if the saved text has the section header on a line of its own;
        // if that format changes, nothing is replaced and the interface assertions below fail.
        Files.writeString(file, Files.readString(file).replace("[Interface:Enroll_v_1_0.IEnroll]\n",
            "[Interface:Enroll_v_1_0.IEnroll]\nINTERFACE_ROLE_MEMBERSHIPS=Clerk\n"));
        // Reopening parses the edited file, so the interface already names Clerk before role Clerk
        // is created through the server.
        repo = LocalRepositoryTest.open(dir, "rw", null);
        JMethod method = (JMethod) repo.getComponent("Enroll").getInterface("IEnroll").getMethods().nextElement();
        JComponent component = method.getInterface().getComponent();
        JPackage pack = repo.getPackage("SVU");
        JServer server = new JServer("Jaguar", repo);
        JRole role = server.createRole("Clerk");
        pack.createRoleMembership("Clerk");
        component.createRoleMembership("Clerk");
        method.createRoleMembership("Clerk");
        assertThrows(DuplicateElementException.class, () -> method.createRoleMembership("Clerk"));
        // A membership in a role that the repository does not have is refused.
        assertThrows(JException.class, () -> pack.createRoleMembership("Nobody"));

        // Each getter lists the elements whose memberships name the role, here one of each kind,
        // including the interface whose link came only from the file.
        assertEquals(List.of(server), Collections.list(role.getServers()));
        assertEquals(List.of(pack), Collections.list(role.getPackages()));
        assertEquals(List.of(component), Collections.list(role.getComponents()));
        assertEquals(List.of(method.getInterface()), Collections.list(role.getInterfaces()));
        assertEquals(List.of(method), Collections.list(role.getMethods()));

        // removeRole deletes the role and also removes its name from every membership checked
        // below, including the link that came only from the file.
        repo.removeRole(role);
        assertNull(repo.getRole("Clerk"));
        assertNull(server.getRole("Clerk"));
        assertFalse(pack.hasRoleMembership("Clerk"));
        assertFalse(component.hasRoleMembership("Clerk"));
        assertFalse(method.getInterface().getRoleMembershipNames().hasMoreElements());
        assertFalse(method.hasRoleMembership("Clerk"));
    }

    @Test
    void checksOsUsersGroupsAndThePlatform() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        // These checks ask the OS of the machine running the test; NOBODY fails as a user, as a
        // group and in either argument of IsAMemberOfTheGroup.
        assertTrue(repo.IsAvalidOsUser("root"));
        assertFalse(repo.IsAvalidOsUser(NOBODY));
        assertTrue(repo.IsAvalidOsGroup("root"));
        assertFalse(repo.IsAvalidOsGroup(NOBODY));
        assertTrue(repo.IsAMemberOfTheGroup("root", "root"));
        assertFalse(repo.IsAMemberOfTheGroup("root", NOBODY));
        assertFalse(repo.IsAMemberOfTheGroup(NOBODY, "root"));
        assertEquals(System.getProperty("os.name"), repo.JaguarServerPlatformName());
        // Validation is off when the repository text sets nothing.
        assertFalse(repo.ValidateUsersAndGroups());
    }

    @Test
    void authorizesForPackagesAndComponentsThroughRoles() throws Exception {
        JRepository repo = LocalRepositoryTest.open(dir, "rw", null);
        JComponent component = ComponentTest.chain(repo).getMethod().getInterface().getComponent();
        JPackage pack = repo.getPackage("SVU");
        // With no role memberships, a package or component is open to any name, even an unknown
        // one, but a package or component that does not exist is never authorized.
        assertTrue(repo.IsAuthorizedForPackage(NOBODY, "SVU"));
        assertFalse(repo.IsAuthorizedForPackage("root", "Missing"));
        assertTrue(repo.IsAuthorizedForComponent(NOBODY, "SVU", "Enroll"));
        assertFalse(repo.IsAuthorizedForComponent("root", "SVU", "Missing"));

        JRole byGroup = new JRole("ByGroup", repo);
        byGroup.createAuthorizedGroup("root");
        // Once the package has a role, only names that the role admits pass: root passes through
        // the authorized group root, and NOBODY is refused.
        pack.createRoleMembership("ByGroup");
        assertTrue(repo.IsAuthorizedForPackage("root", "SVU"));
        assertFalse(repo.IsAuthorizedForPackage(NOBODY, "SVU"));

        JRole byName = new JRole("ByName", repo);
        byName.createAuthorizedUser("root");
        byName.createExcludedGroup("root");
        component.createRoleMembership("ByName");
        // ByName authorizes root by name but excludes the group root, and the exclusion wins until
        // that group is removed.
        assertFalse(repo.IsAuthorizedForComponent("root", "SVU", "Enroll"));
        byName.removeExcludedGroup("root");
        assertTrue(repo.IsAuthorizedForComponent("root", "SVU", "Enroll"));
        // Excluding root in ByGroup, which is attached only to the package, also denies the
        // component, so the component check applies the package's roles as well.
        byGroup.createExcludedUser("root");
        assertFalse(repo.IsAuthorizedForComponent("root", "SVU", "Enroll"));
    }
}
