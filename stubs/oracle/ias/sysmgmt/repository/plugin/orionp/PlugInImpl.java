/* Stand-in for the application server's management API class
 * oracle.ias.sysmgmt.repository.plugin.orionp.PlugInImpl: reads the server's instances and applications
 * from the server home: <home>/j2ee/<instance>/applications/<application>/, an application's security
 * config file being config/jazn.xml in its folder. */
package oracle.ias.sysmgmt.repository.plugin.orionp;

import java.io.File;
import java.util.Arrays;

import oracle.ias.sysmgmt.exception.ClusterManagementException;
import oracle.ias.sysmgmt.utility.RepositoryContext;

public class PlugInImpl {

    private File j2ee;

    public PlugInImpl() {
    }

    public void init(RepositoryContext context) throws ClusterManagementException {
        String home = context.getOracleHome();
        if (home == null || !new File(home).isDirectory())
            throw new ClusterManagementException("no server home folder: " + home);
        j2ee = new File(home, "j2ee");
    }

    /** The instance names, sorted; null if the home has no j2ee folder. */
    public String[] oc4jInstanceNames() {
        return folders(j2ee);
    }

    /** The application names of an instance, sorted; null if it has no applications folder. */
    public String[] applicationNames(String instance) {
        return folders(new File(new File(j2ee, instance), "applications"));
    }

    public boolean hasJaznConfig(String instance, String application) {
        return new File(getJaznConfigPath(instance, application)).isFile();
    }

    public String getJaznConfigPath(String instance, String application) {
        File app = new File(new File(new File(j2ee, instance), "applications"), application);
        return new File(new File(app, "config"), "jazn.xml").getPath();
    }

    private static String[] folders(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return null;
        String[] names = new String[files.length];
        int n = 0;
        for (int i = 0; i < files.length; i++)
            if (files[i].isDirectory())
                names[n++] = files[i].getName();
        names = Arrays.copyOf(names, n);
        Arrays.sort(names);
        return names;
    }
}
