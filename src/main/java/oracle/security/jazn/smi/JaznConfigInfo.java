/*
 * Carries a jazn config path with the OC4J instance name and application name it belongs to; the
 * constructor sets all three once, and they are read back through getters or toString.
 */
package oracle.security.jazn.smi;

/**
 * Holds OC4J jazn config file location and associate OC4J and application name.
 */
public class JaznConfigInfo {

  private String m_jaznConfigPath = null;
  private String m_oc4jInstanceName = null;
  private String m_applicationName = null;

  public JaznConfigInfo(String jaznPath,
                        String oc4jInstanceName,
                        String applicationName) {
    m_jaznConfigPath = jaznPath;
    m_oc4jInstanceName = oc4jInstanceName;
    m_applicationName = applicationName;
  }

  public String getJaznConfigPath() {
    return m_jaznConfigPath;
  }

  public String getOc4jInstanceName() {
    return m_oc4jInstanceName;
  }

  public String getApplicationName() {
    return m_applicationName;
  }

  /**
   * Builds one labelled line per field, each ending in a newline, so a null field prints as, for
   * example, "applicationName null".
   */
  public String toString() {
    String eol = "\n";
    String output = "";
    output += "jaznConfigPath " + m_jaznConfigPath + eol;
    output += "oc4jInstanceName " + m_oc4jInstanceName + eol;
    output += "applicationName " + m_applicationName + eol;

    return output;
  }

}
