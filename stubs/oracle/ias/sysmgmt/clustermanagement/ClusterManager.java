/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.clustermanagement.ClusterManager: the cluster management of one target instance. */
package oracle.ias.sysmgmt.clustermanagement;

import oracle.ias.sysmgmt.TargetInfo;
import oracle.ias.sysmgmt.utility.RepositoryContext;

public class ClusterManager {

    private final TargetInfo target;

    private ClusterManager(TargetInfo target) {
        this.target = target;
    }

    public static ClusterManager getInstance(TargetInfo target) {
        return new ClusterManager(target);
    }

    public IASInstance getIASInstance() {
        return new IASInstance(target.toString(), RepositoryContext.getInstance(target).getOracleHome());
    }
}
