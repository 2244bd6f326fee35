/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.clustermanagement.Cluster: the instances of a server home, plus the instance it was
 * reached from. */
package oracle.ias.sysmgmt.clustermanagement;

import java.io.File;
import java.util.TreeSet;

import oracle.ias.sysmgmt.status.Result;
import oracle.ias.sysmgmt.status.Status;

public class Cluster {

    private final IASInstance from;

    Cluster(IASInstance from) {
        this.from = from;
    }

    /**
     * Pushes the named components' configuration to every instance of the cluster, one Result per
     * instance: the repository being the home itself, this succeeds where the home holds the instance's
     * folder and fails where it does not.
     */
    public Status updateConfig(String[] components) {
        TreeSet<String> names = new TreeSet<String>();
        names.add(from.getName());
        File[] dirs = from.home == null ? null : new File(from.home, "j2ee").listFiles();
        if (dirs != null)
            for (File d : dirs)
                if (d.isDirectory())
                    names.add(d.getName());
        Result[] results = new Result[names.size()];
        int i = 0;
        for (String name : names)
            results[i++] = new IASInstance(name, from.home).check();
        return new Status(results);
    }
}
