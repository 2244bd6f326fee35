package oracle.jms;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;

import oracle.jdbc.OracleConnection;

/*
 * Helper class for keeping track of whether we're running within an
 * XA transaction context.  Two means are used:
 * 1. In an oc4j container - looks up the current thread state's transaction via reflection.
 * 2. Outside a container like when a JMS client is used - asks the underlying connection
 * whether it is using XA.
 */
class EmulatedXAHandler
{
  private Class classThreadState = null;
  private Method methodGetCurrentState = null;
  private Field fieldTransaction = null;
  private boolean reflectionDone = false;             
  private String appTxnString = null;
  private Connection dbConn = null;
  private boolean inContainer = true;
  private boolean globalTxnFlag = false;
  
  
  EmulatedXAHandler(Connection conn)
  {
    dbConn = conn;
  }
  
  /*
   * Check for the current transaction state.  Return indicator if it has changed.  This is
   * determined using the container if we're in one or otherwise via the underlying
   * JDBC connection.  Several states (global txn flag, and info string) are saved
   * to help determine when a change of state has occurred.
   */             
  boolean checkForGlobalTxn()
  {                                                                                                                                                                               
    AQjmsOracleDebug.trace(3, "EmulatedXAHandler.checkForGlobalTxn", 
    "entry");
    boolean txnChanged = false;
   
    doReflection();
    
    /*
     * Are we in a container?  If we are then try via reflection.
     */
    if (inContainer)                             
    {
      try
      {
        Object tstateobj  = methodGetCurrentState.invoke(null, new Object[] {} );
        Object txnobj = fieldTransaction.get(tstateobj);
    
        if (txnobj==null)
        {
          AQjmsOracleDebug.trace(3, "EmulatedXAHandler.checkForGlobalTxn", 
                                 "OC4J TM answers NOT IN txn");                               
          globalTxnFlag = false;

          // now see if there was a change
          if (appTxnString != null)
          {
            AQjmsOracleDebug.trace(5, "EmulatedXAHandler.checkForGlobalTxn", 
              "Transaction change: " + appTxnString + " --> null");         
            txnChanged = true;
            appTxnString = null;
          }
         
        }                                 
        else                         
        {
          AQjmsOracleDebug.trace(3, "EmulatedXAHandler.checkForGlobalTxn", 
                                "OC4J TM answers IN txn");               
          globalTxnFlag = true;

          // now see if there was a change
          if (appTxnString==null || (!appTxnString.equals(txnobj.toString())))
          {
            AQjmsOracleDebug.trace(5, "EmulatedXAHandler.checkForGlobalTxn", 
              "Transaction change: " + appTxnString + " --> " + txnobj.toString());   
            txnChanged = true;
            appTxnString = txnobj.toString();
          }
        }
      }
      catch (Exception ex)
      {
        AQjmsOracleDebug.traceEx(3, "EmulatedXAHandler.checkForGlobalTxn", ex);
        inContainer = false;
      }
    }                   

    // if we're not in a container, try based on the underlying JDBC connection
    if (!inContainer)
    {
      // see if the underlying connection is in a global transaction
      boolean newFlag = ((OracleConnection)dbConn).getUsingXAFlag();
      // check for change
      if (newFlag != globalTxnFlag)
      {
        txnChanged = true;
        globalTxnFlag = newFlag;

      }
    }
    
    return txnChanged;
  }                      
  
  /*
   * Lookup the current thread state via reflection.  Make one attempt only.
   * Set a flag to indicate that we did the attempt in case we (in the handler) 
   * are not in a container.
   */
  private void doReflection()
  {
    if (reflectionDone == false)
    {
      // try to get access, ok if fails b/c we'll be outside
      // of an app server container
      try
      {
        classThreadState = 
          Class.forName("com.evermind.server.ThreadState");
           
        methodGetCurrentState = classThreadState.
                       getMethod("getCurrentState", new Class[] {} );
             
        fieldTransaction = classThreadState.getField("transaction"); 
      }
      catch (Exception ex)
      {   
        AQjmsOracleDebug.traceEx(3, "EmulatedXAHandler.doReflection", ex);             
        inContainer = false; 
      }
      finally
      {
        reflectionDone = true;
      }
    }
  }
  
  
   boolean inGlobalTrans(boolean reCheck)        
   {
     AQjmsOracleDebug.trace(3, "EmulatedXAHandler.inGlobalTrans", 
                            "entry, reCheck=" + reCheck);  
     if (reCheck)
     {
       checkForGlobalTxn();
     }
     AQjmsOracleDebug.trace(3, "EmulatedXAHandler.inGlobalTrans", "exit");             
     return globalTxnFlag;                     
   }
   
  
}  // class EmulatedXAHandler
