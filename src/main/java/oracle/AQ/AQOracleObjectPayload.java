/*
 * Holds one object-type queue payload in whichever of four JDBC forms it arrives as: STRUCT,
 * SQLData, CustomDatum or ORAData. Each constructor and each successful setPayloadData call leave
 * at most one of the four fields non-null. The package-private getters hand back one specific
 * form, and getPayloadData returns whichever form is set.
 */
package oracle.AQ;

import java.sql.SQLData;

import oracle.sql.CustomDatum;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;

public class AQOracleObjectPayload implements AQObjectPayload
{
  /**
   * At most one of these four fields is non-null at a time, because every assignment path in this
   * class clears the other three.
   */
  private STRUCT obj_str_data;
  private SQLData obj_sql_data;
  private CustomDatum obj_cust_data;
  private ORAData obj_ora_data;

  public AQOracleObjectPayload()
  {
    obj_str_data = null;
    obj_sql_data = null;
    obj_cust_data = null;
    obj_ora_data = null;
  }

  public AQOracleObjectPayload(SQLData object_data)
  {
    obj_str_data = null;
    obj_sql_data = object_data;
    obj_cust_data = null;
    obj_ora_data = null;
  }

  public AQOracleObjectPayload(CustomDatum object_data)
  {
    obj_str_data = null;
    obj_sql_data = null;
    obj_cust_data = object_data;
    obj_ora_data = null;
  }

  public AQOracleObjectPayload(ORAData object_data)
  {
    obj_str_data = null;
    obj_sql_data = null;
    obj_cust_data = null;
    obj_ora_data = object_data;
  }

  public AQOracleObjectPayload(STRUCT object_data)
  {
    obj_str_data = object_data;
    obj_sql_data = null;
    obj_cust_data = null;
    obj_ora_data = null;
  }

  CustomDatum getCustomDatum() { return obj_cust_data; }

  ORAData getORAData() { return obj_ora_data; }
   
  /**
   * Checks the fields in the order CustomDatum, ORAData, SQLData, STRUCT and returns the first
   * non-null one. It returns null for an object built with the no-argument constructor or given a
   * null argument.
   */
  public Object getPayloadData () throws AQException
  {
    if(obj_cust_data != null)
      return obj_cust_data;

    if(obj_ora_data != null)
      return obj_ora_data;

    if(obj_sql_data != null)
      return obj_sql_data;
      
    if(obj_str_data != null)
      return obj_str_data;
      
    return null;
  }

  SQLData getSqlData() { return obj_sql_data; }

  STRUCT getStruct() { return obj_str_data; }

  // XXX: How do we validate that object_data is of the right ADT?
  public void setPayloadData (Object object_data) throws AQException
  {
    Class cl = null;
    
    // A null argument is handed to AQUtil.throwAQEx(104) before any type test runs.
    if(object_data == null)
      AQUtil.throwAQEx(104);

    /* check if object_data is a CustomDatum */
    try 
    {
      // Types are tested reflectively in a fixed order, so an object that implements both
      // CustomDatum and ORAData is stored as a CustomDatum. A class that fails to load goes to
      // throwAQEx(109).
      cl = Class.forName("oracle.sql.CustomDatum");  
    }
    catch(Exception e)
    {
      AQUtil.throwAQEx(109); 
    }

    if (cl.isInstance(object_data))
    {
      AQOracleDebug.trace(5, "AQOracleObjectPayload.setPayloadData",
                          "CustomDatum");
      obj_cust_data = (CustomDatum)object_data;
      obj_ora_data  = null;
      obj_str_data  = null;
      obj_sql_data  = null;
      return;
    }
    
    /* check if object_data is an ORAData */
    try
    {
      cl = Class.forName("oracle.sql.ORAData");
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(109);
    }
    if (cl.isInstance(object_data))
    {
      AQOracleDebug.trace(5, "AQOracleObjectPayload.setPayloadData", "ORAData");
      obj_ora_data = (ORAData)object_data;
      obj_cust_data= null;
      obj_str_data = null;
      obj_sql_data = null;
      return;
    }

    /* check if object_data is a SQLData */
    try
    {
      cl = Class.forName ("java.sql.SQLData");
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(109);
    }
    if (cl.isInstance(object_data))
    {
      AQOracleDebug.trace(5, "AQOracleObjectPayload.setPayloadData", "SQLData");
      obj_sql_data = (SQLData)object_data;
      obj_str_data = null;
      obj_cust_data= null;
      obj_ora_data = null;
      return;
    }

    /* check if object_data is a STRUCT */
    try
    {
      cl = Class.forName ("oracle.sql.STRUCT");
    }
    catch (Exception e)
    {
      AQUtil.throwAQEx(109);
    }
    if(cl.isInstance(object_data))
    {
      AQOracleDebug.trace(5, "AQOracleObjectPayload.setPayloadData", 
                             "STRUCT  "+object_data);
      obj_str_data = (STRUCT)object_data;
      obj_sql_data = null;
      obj_cust_data= null;
      obj_ora_data = null;
      return;
    }

    // Reached only when the object matches none of the four types.
    AQUtil.throwAQEx(195);

  }
}
