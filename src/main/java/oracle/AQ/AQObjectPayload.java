package oracle.AQ;

/**
 * The payload of a message in an object queue: a STRUCT, SQLData,
 * ORAData or CustomDatum.
 */
public interface AQObjectPayload
{
  Object getPayloadData() throws AQException;

  void setPayloadData(Object data) throws AQException;
}
