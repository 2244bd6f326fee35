/* Stand-in for the application server's management API class oracle.ias.sysmgmt.TargetInfoFactory. */
package oracle.ias.sysmgmt;

public class TargetInfoFactory {

    public static TargetInfo createTargetInfo(String entityId) {
        return new TargetInfo(entityId);
    }
}
