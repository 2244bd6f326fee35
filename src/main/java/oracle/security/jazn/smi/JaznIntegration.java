package oracle.security.jazn.smi;

import java.io.File;
import java.util.Vector;

import oracle.ias.sysmgmt.TargetInfo;
import oracle.ias.sysmgmt.repository.plugin.orionp.PlugInImpl;
import oracle.ias.sysmgmt.utility.RepositoryContext;

/**
 * Contains jazn integration logic.
 */
public class JaznIntegration {

  /**
   * default app at global level
   */
  private final String s_globalAppName = "default";

  private TargetInfo m_targetInfo = null;
  private String m_oracleHome = null;

  public JaznIntegration(TargetInfo ti) {
    m_targetInfo = ti;
  }

  /**
   * @return null if unrecoverable error or none exist; non null otherwise.
   */
  public JaznConfigInfo[] jaznConfigInfos() {

    // set up the OC4J management plugin
    PlugInImpl orionp = null;
    String[] oc4jInstanceNames = null;
    try {
      RepositoryContext context =
        RepositoryContext.getInstance(m_targetInfo);
      m_oracleHome = context.getOracleHome();
      orionp = new PlugInImpl();
      orionp.init(context);
    }
    catch (Throwable t) {
      return null;
    }

    oc4jInstanceNames = orionp.oc4jInstanceNames();
    // no OC4J instances, so no jazn config file
    if (null == oc4jInstanceNames) {
      return null;
    }

    Vector vJazn = new Vector(5);
    String[] appNames = null;
    int i, j;

    String jaznPath = null;
    for (i=0; i < oc4jInstanceNames.length; i++) {
      appNames = orionp.applicationNames(oc4jInstanceNames[i]);

      // oc4j has application, try to find jazn config
      if (null != appNames) {
        for (j=0; j<appNames.length; j++) {
          // if app has jazn config, add
          if (orionp.hasJaznConfig(oc4jInstanceNames[i], appNames[j])) {
            jaznPath = orionp.getJaznConfigPath(oc4jInstanceNames[i], appNames[j]);
            vJazn.add(new JaznConfigInfo(jaznPath,
                                         oc4jInstanceNames[i],
                                         appNames[j]));
          }
        }

        // check oc4j global level representation
        jaznPath = m_oracleHome + File.separatorChar + "j2ee"
          + File.separatorChar + oc4jInstanceNames[i]
          + File.separatorChar + "config"
          + File.separatorChar + "jazn.xml";
        // need to map to default at global level
        vJazn.add(new JaznConfigInfo(jaznPath,
                                     oc4jInstanceNames[i],
                                     s_globalAppName));
      }
    }

    if (vJazn.size() == 0) {
      return null;
    }

    JaznConfigInfo[] result = new JaznConfigInfo[vJazn.size()];
    for (i=0; i<result.length; i++) {
      result[i] = (JaznConfigInfo)vJazn.elementAt(i);
    }

    return result;
  }

}
