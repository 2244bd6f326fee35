/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.utility.RepositoryContext: the server's configuration repository, here the server
 * home folder named by the system property "oracle.home". */
package oracle.ias.sysmgmt.utility;

import oracle.ias.sysmgmt.TargetInfo;

public class RepositoryContext {

    private RepositoryContext() {
    }

    public static RepositoryContext getInstance(TargetInfo target) {
        return new RepositoryContext();
    }

    /** The server home folder, or null if the property is not set. */
    public String getOracleHome() {
        return System.getProperty("oracle.home");
    }
}
