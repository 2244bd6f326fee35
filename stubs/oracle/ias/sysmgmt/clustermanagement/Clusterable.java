/* Stand-in for the application server's management API interface
 * oracle.ias.sysmgmt.clustermanagement.Clusterable: a component's answers on whether its instances may
 * join a cluster. */
package oracle.ias.sysmgmt.clustermanagement;

import oracle.ias.sysmgmt.exception.ClusterManagementException;

public interface Clusterable {

    boolean isClusterable() throws ClusterManagementException;

    /** The reasons against clustering, or null if there are none. */
    ClusterableVeto[] getVetos() throws ClusterManagementException;
}
