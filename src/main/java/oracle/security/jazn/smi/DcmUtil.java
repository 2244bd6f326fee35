/*
 * Pushes application configuration to a cluster, or resyncs one instance, through the system
 * management API for a named entity. Each operation builds a target from the entity ID,
 * initialises the entry point with it, starts the work, waits on its status, and throws an
 * Exception naming the instance and result message on a non-zero result.
 */
package oracle.security.jazn.smi;

import oracle.ias.sysmgmt.EntryPoint;
import oracle.ias.sysmgmt.TargetInfo;
import oracle.ias.sysmgmt.TargetInfoFactory;
import oracle.ias.sysmgmt.clustermanagement.Cluster;
import oracle.ias.sysmgmt.clustermanagement.ClusterManager;
import oracle.ias.sysmgmt.status.Result;
import oracle.ias.sysmgmt.status.Status;

public class DcmUtil {

  /**
   * Uses "jazn" as the application name when no app is given.
   */
  public static void updateConfig(String entityID) throws Exception {
    updateConfig(entityID, "jazn");
  }

  public static void updateConfig(String entityID, String app)
      throws Exception {
 
    long timeout = 0;
    
    try {
            TargetInfo ti = TargetInfoFactory.createTargetInfo(entityID);
            TargetInfo[] tinfos = {ti};
            // Initialisation comes before the cluster lookup on the next line.
            EntryPoint.init(tinfos);
            Cluster cluster = ClusterManager.getInstance(ti).getIASInstance().getCluster();
            
            String[] apps ={app};
            Status status = cluster.updateConfig(apps);
            status.waitForComplete(timeout);
            
            Result results[] = status.getResults();

            // Throws at the first failing result, so failures at later instances go unreported; an
            // empty array returns normally.
            for(int i = 0; i < results.length; i++) {
                // any non-zero result code is reported as an error
                if( results[i].getResult() == 0 ) {
                    continue;
                }
                String errorMsg = results[i].getMessage();
                String msg = "At instance:" + (results[i].getIASEntity()).getName() + " Error:" + errorMsg;
                throw new Exception(msg);
            }

    }catch( Exception ce ) {
        throw ce;
    }
  }

  public static void resyncInstance(String entityID) throws Exception {
    try {
            TargetInfo ti = TargetInfoFactory.createTargetInfo(entityID);
            TargetInfo[] tinfos = {ti};
            EntryPoint.init(tinfos);
            // Resyncs only the instance reached from this target, and reads a single result rather
            // than an array.
            Status status = EntryPoint.getInstance(ti).getClusterManager().getIASInstance().resync();
            status.waitForComplete(0);
            Result result = status.getResult();

            if( result.getResult() != 0 ) {
                String errorMsg = result.getMessage();
                String msg = "At instance:" + (result.getIASEntity()).getName() + " Error:" + errorMsg;
                throw new Exception(msg);
            }

    }catch( Exception ce ) {
        throw ce;
    }
  }
}
