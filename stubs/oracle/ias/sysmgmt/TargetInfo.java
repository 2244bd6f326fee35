/* Stand-in for the application server's management API class oracle.ias.sysmgmt.TargetInfo: names the
 * instance (entity) a management call is aimed at. */
package oracle.ias.sysmgmt;

public class TargetInfo {

    private final String entityId;

    TargetInfo(String entityId) {
        this.entityId = entityId;
    }

    /** The entity ID, the name of the instance's folder below the server home's j2ee folder. */
    public String toString() {
        return entityId;
    }
}
