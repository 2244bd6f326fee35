/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.clustermanagement.ClusterableVeto: one reason against clustering. */
package oracle.ias.sysmgmt.clustermanagement;

public class ClusterableVeto {
}
