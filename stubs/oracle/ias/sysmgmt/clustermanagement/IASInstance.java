/* Stand-in for the application server's management API instance class (the type that
 * ClusterManager.getIASInstance() returns): a server instance, whose folder is <home>/j2ee/<name>. */
package oracle.ias.sysmgmt.clustermanagement;

import java.io.File;

import oracle.ias.sysmgmt.status.IASEntity;
import oracle.ias.sysmgmt.status.Result;
import oracle.ias.sysmgmt.status.Status;

public class IASInstance extends IASEntity {

    final String home;

    IASInstance(String name, String home) {
        super(name);
        this.home = home;
    }

    /** The cluster of this instance: it and every instance the home holds. */
    public Cluster getCluster() {
        return new Cluster(this);
    }

    /** Brings this instance in step with the repository (the home): succeeds where the home holds its folder. */
    public Status resync() {
        return new Status(new Result[] {check()});
    }

    Result check() {
        if (home != null && new File(new File(home, "j2ee"), getName()).isDirectory())
            return new Result(this, Result.SUCCESS, null);
        return new Result(this, Result.FAILURE, "no instance folder j2ee" + File.separator + getName() + " in " + home);
    }
}
