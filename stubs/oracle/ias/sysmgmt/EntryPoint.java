/* Stand-in for the application server's management API class oracle.ias.sysmgmt.EntryPoint: the way in
 * to the management API, which here works on the server home folder on disk (see RepositoryContext). */
package oracle.ias.sysmgmt;

import java.io.File;

import oracle.ias.sysmgmt.clustermanagement.ClusterManager;
import oracle.ias.sysmgmt.exception.ClusterManagementException;
import oracle.ias.sysmgmt.utility.RepositoryContext;

public class EntryPoint {

    private final TargetInfo target;

    private EntryPoint(TargetInfo target) {
        this.target = target;
    }

    /** Fails unless the server home of every target is a folder. */
    public static void init(TargetInfo[] targets) throws ClusterManagementException {
        for (int i = 0; i < targets.length; i++) {
            String home = RepositoryContext.getInstance(targets[i]).getOracleHome();
            if (home == null || !new File(home).isDirectory())
                throw new ClusterManagementException("no server home folder: " + home);
        }
    }

    public static EntryPoint getInstance(TargetInfo target) {
        return new EntryPoint(target);
    }

    public ClusterManager getClusterManager() {
        return ClusterManager.getInstance(target);
    }
}
