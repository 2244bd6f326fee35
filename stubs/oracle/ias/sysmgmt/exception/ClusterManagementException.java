/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.exception.ClusterManagementException. */
package oracle.ias.sysmgmt.exception;

public class ClusterManagementException extends Exception {

    public ClusterManagementException(String message) {
        super(message);
    }
}
