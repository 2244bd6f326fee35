/*
 * A fault returned in place of a normal result: a fault code, a fault string and an optional
 * status response, set through the constructor or the package setters; as an AQxmlDocument it can
 * sit in the arrays converters produce and consume.
 */
package oracle.AQ.xml;

public class AQxmlFault extends AQxmlDocument
{
    int fault_code;
    String fault_string;
    AQxmlStatusResponse status_resp;

    public AQxmlFault(int fc, String fs, AQxmlStatusResponse sr)
    {
        fault_code   = fc;
        fault_string = fs;
        status_resp  = sr;
    }

    public int getFaultCode()
    {
        return fault_code;
    }

    public String getFaultString()
    {
        return fault_string;
    }

    public AQxmlStatusResponse getStatusResponse()
    {
        return status_resp;
    }

    void setFaultCode(int fc)
    {
        fault_code = fc;
    }

    void setFaultString(String fs)
    {
        fault_string = fs;
    }

    void setStatusResponse(AQxmlStatusResponse status)
    {
        status_resp = status;
    }
}
