/*
 * A short walk through the Jaguar management API: builds a repository file,
 * pings a running server, lists the servers of its repository, prints its
 * monitoring counters and shuts it down.
 *
 *   java Example REPOSITORYFILE HOST PORT
 */
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JMethod;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JPing;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.management.JShutdown;
import com.sybase.jaguar.management.JagRuntimeCounter;
import com.sybase.jaguar.management.JagRuntimeGroup;

import java.util.Enumeration;

public class Example {

    /**
     * The arguments must come in the order repository file, host, port; fewer than three ends in
     * an ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        String file = args[0], host = args[1], port = args[2];

        // The server and its package, component, interface, method, parameter and role below are
        // all made in this repository and reach the file only on save.
        JRepository repo = new JRepository("rw", "LOCAL", file, null);
        JServer server = new JServer("Example", repo);
        JPackage pack = server.createPackage("Sales");
        JComponent component = pack.createComponent("Orders");
        component.setComponentType("Java");
        JMethod method = component.createInterface("IOrders").createMethod("place");
        method.createParameter("quantity").setType("int");
        server.createRole("Clerk").createAuthorizedUser("root");
        method.createRoleMembership("Clerk");
        // Saving comes before closing, so the file is complete before any network step runs.
        repo.save();
        repo.close();
        System.out.println("Saved server Example, package Sales and its component Orders in " + file);

        // Logs in as jagadmin with an empty password, the same login the counters and the shutdown
        // use.
        System.out.println("Server at " + host + ":" + port + " alive: "
            + new JPing("jagadmin", "", host, port).isAlive());

        // A second repository, read from the running server rather than the file; it is closed
        // once its server names are printed.
        JRepository remote = new JRepository(host, port, "r");
        System.out.print("Servers in its repository:");
        for (Enumeration e = remote.getServers(); e.hasMoreElements();)
            System.out.print(" " + ((JServer) e.nextElement()).getName());
        System.out.println();
        remote.close();

        // Walks each top-level monitoring group and prints every counter's current value in it.
        for (Enumeration g = server.getTopLevelGroups("jagadmin", "", host, port); g.hasMoreElements();) {
            JagRuntimeGroup group = (JagRuntimeGroup) g.nextElement();
            System.out.println("Monitoring " + group.getName() + ":");
            for (Enumeration c = group.getCounters(); c.hasMoreElements();) {
                JagRuntimeCounter counter = (JagRuntimeCounter) c.nextElement();
                System.out.println("  " + counter.getName() + " = " + counter.getCurrentValue());
            }
        }

        // Shutdown comes last, so the ping, the listing and the counters all reach a running
        // server.
        new JShutdown("jagadmin", "", host, port).execute();
        System.out.println("Server shut down");
    }
}
