/*
 * Reports to the cluster management API that this component can be clustered, with no veto array.
 */
package oracle.security.jazn.smi;

import oracle.ias.sysmgmt.clustermanagement.Clusterable;
import oracle.ias.sysmgmt.clustermanagement.ClusterableVeto;
import oracle.ias.sysmgmt.exception.ClusterManagementException;

public class JAZNClusterable implements Clusterable {
    public boolean isClusterable() throws ClusterManagementException {
        return true;
    }
    
    public ClusterableVeto[] getVetos() throws ClusterManagementException {
        // Returns null, not an empty array.
        return null;
    }
}
