/* Stand-in for the application server's management API class oracle.ias.sysmgmt.status.Status: the
 * state of an operation; operations here run to the end before their Status is returned. */
package oracle.ias.sysmgmt.status;

public class Status {

    private final Result[] results;

    public Status(Result[] results) {
        this.results = results;
    }

    /** Nothing to wait for: the operation is already complete. */
    public void waitForComplete(long timeout) {
    }

    public Result[] getResults() {
        return results;
    }

    public Result getResult() {
        return results[0];
    }
}
