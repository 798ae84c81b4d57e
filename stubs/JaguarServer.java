/*
 * Stand-in for a running Jaguar CTS server, a host program that can't be had here.
 * It listens with an H2 TCP server on loopback, database mem:jaguar, user jagadmin with
 * an empty password, and answers the procedures that the management library calls,
 * each bound with CREATE ALIAS to a method below: shutdown, mon_groups, mon_counters,
 * mon_fetch (monitoring that measures this stand-in itself), repository_read,
 * repository_write, os_user, os_group and os_member. It keeps its repository through
 * the library's own local JConfigFile on the file it is given.
 * Test sources only: never in the library's jar.
 *
 *   java JaguarServer PORT SERVERNAME REPOSITORYFILE
 */
import com.sybase.jaguar.config.JConfigFile;
import com.sybase.jaguar.config.JConfigFileFactory;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.Server;
import org.h2.tools.SimpleResultSet;

public class JaguarServer {

    // deftype (0 category, 1 group, 2 subgroup), name, cid, gid, sgid
    private static final Object[][] GROUPS = {
        { 0, "Server", 1, 0, 0 },
        { 1, "Memory", 1, 1, 0 },
        { 1, "Activity", 1, 2, 0 },
        { 2, "Threads", 1, 2, 1 },
    };

    // name, cid, gid, sgid, oid, type (0 int, 2 real, 3 char)
    private static final Object[][] COUNTERS = {
        { "Server name", 1, 0, 0, 1, 3 },
        { "Uptime (s)", 1, 0, 0, 2, 2 },
        { "Used memory (KB)", 1, 1, 0, 3, 0 },
        { "Free memory (KB)", 1, 1, 0, 4, 0 },
        { "Sessions", 1, 2, 0, 5, 0 },
        { "Calls served", 1, 2, 0, 6, 0 },
        { "Live threads", 1, 2, 1, 7, 0 },
        { "Load average", 1, 2, 1, 8, 2 },
    };

    private static final long STARTED = System.currentTimeMillis();
    private static final AtomicInteger CALLS = new AtomicInteger();
    private static Server tcp;
    private static Connection database;
    private static String serverName;
    private static JConfigFile repository;

    public static void main(String[] args) throws Exception {
        // a wrong password is refused at once, without H2's growing delay
        System.setProperty("h2.delayWrongPasswordMin", "0");
        System.setProperty("h2.delayWrongPasswordMax", "0");
        serverName = args[1];
        repository = JConfigFileFactory.CreateConfigFile("rw", 4, args[2]);
        database = DriverManager.getConnection("jdbc:h2:mem:jaguar", "jagadmin", "");
        try (Statement s = database.createStatement()) {
            for (String[] alias : new String[][] { { "shutdown", "shutdown" },
                    { "mon_groups", "monGroups" }, { "mon_counters", "monCounters" },
                    { "mon_fetch", "monFetch" }, { "repository_read", "repositoryRead" },
                    { "repository_write", "repositoryWrite" }, { "os_user", "osUser" },
                    { "os_group", "osGroup" }, { "os_member", "osMember" } })
                s.execute("CREATE ALIAS " + alias[0] + " FOR \"JaguarServer." + alias[1] + "\"");
        }
        tcp = Server.createTcpServer("-tcpPort", args[0]).start();
        System.out.println("Jaguar stand-in " + serverName + " listening on port " + args[0]);
    }

    // H2 first asks a procedure that returns rows for its columns alone.
    private static boolean onlyColumns(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().equals("jdbc:columnlist:connection");
    }

    private static SimpleResultSet rows(String... columns) {
        SimpleResultSet rs = new SimpleResultSet();
        for (String column : columns)
            rs.addColumn(column, List.of("name", "value", "platform", "text").contains(column)
                ? Types.VARCHAR : Types.INTEGER, Integer.MAX_VALUE, 0);
        return rs;
    }

    public static void shutdown() {
        CALLS.incrementAndGet();
        Thread stopper = new Thread(() -> {
            try {
                Thread.sleep(200);
                tcp.stop();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        stopper.start();
    }

    public static ResultSet monGroups(Connection conn, int cid, int gid, int sgid) throws SQLException {
        SimpleResultSet rs = rows("deftype", "name", "cid", "gid", "sgid");
        if (onlyColumns(conn))
            return rs;
        CALLS.incrementAndGet();
        int deftype = (gid == -1) ? 0 : (sgid == -1) ? 1 : 2;
        for (Object[] g : GROUPS) {
            if ((int) g[0] == deftype && (deftype == 0 || (int) g[2] == cid)
                    && (deftype < 2 || (int) g[3] == gid))
                rs.addRow(g);
        }
        return rs;
    }

    public static ResultSet monCounters(Connection conn, int cid, int gid, int sgid) throws SQLException {
        SimpleResultSet rs = rows("name", "cid", "gid", "sgid", "iid", "oid", "type");
        if (onlyColumns(conn))
            return rs;
        CALLS.incrementAndGet();
        for (Object[] c : COUNTERS) {
            if ((int) c[1] == cid && (int) c[2] == gid && (int) c[3] == sgid)
                rs.addRow(c[0], c[1], c[2], c[3], 0, c[4], c[5]);
        }
        return rs;
    }

    public static ResultSet monFetch(Connection conn, int cid, int gid, int sgid) throws SQLException {
        SimpleResultSet rs = rows("oid", "value");
        if (onlyColumns(conn))
            return rs;
        CALLS.incrementAndGet();
        for (Object[] c : COUNTERS) {
            if ((int) c[1] == cid && (int) c[2] == gid && (int) c[3] == sgid)
                rs.addRow(c[4], measure((int) c[4], conn));
        }
        return rs;
    }

    private static String measure(int oid, Connection conn) throws SQLException {
        Runtime rt = Runtime.getRuntime();
        switch (oid) {
        case 1:
            return serverName;
        case 2:
            return String.valueOf((System.currentTimeMillis() - STARTED) / 1000.0);
        case 3:
            return String.valueOf((rt.totalMemory() - rt.freeMemory()) / 1024);
        case 4:
            return String.valueOf(rt.freeMemory() / 1024);
        case 5:
            try (ResultSet sessions = conn.createStatement().executeQuery(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
                sessions.next();
                return sessions.getString(1);
            }
        case 6:
            return String.valueOf(CALLS.get());
        case 7:
            return String.valueOf(Thread.activeCount());
        default:
            return String.valueOf(ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());
        }
    }

    public static ResultSet repositoryRead(Connection conn) throws Exception {
        SimpleResultSet rs = rows("name", "platform", "text");
        if (onlyColumns(conn))
            return rs;
        CALLS.incrementAndGet();
        synchronized (repository) {
            rs.addRow(serverName, repository.JaguarServerPlatformName(), repository.getText());
        }
        return rs;
    }

    public static void repositoryWrite(String text) throws Exception {
        CALLS.incrementAndGet();
        synchronized (repository) {
            repository.setText(text);
            repository.save();
        }
    }

    public static int osUser(String name) throws Exception {
        CALLS.incrementAndGet();
        return repository.IsAvalidOsUser(name) ? 1 : 0;
    }

    public static int osGroup(String name) throws Exception {
        CALLS.incrementAndGet();
        return repository.IsAvalidOsGroup(name) ? 1 : 0;
    }

    public static int osMember(String group, String user) throws Exception {
        CALLS.incrementAndGet();
        return repository.IsAMemberOfTheGroup(group, user) ? 1 : 0;
    }
}
