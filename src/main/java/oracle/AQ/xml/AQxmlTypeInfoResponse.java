/*
 * Holds the result of a type info request as strings: destination, return code, type id, version
 * and type descriptor. Values come from the full constructor or from the setters. The full
 * constructor rejects a null destination or return code with error 401; the empty constructor and
 * the setters do no such check.
 */
package oracle.AQ.xml;

/**
 * Parameters to the type info response
 **/
public class AQxmlTypeInfoResponse extends AQxmlServerResponse {

   /**
    * Leaves every field null so that the setters can fill them in later.
    */
   public AQxmlTypeInfoResponse() throws AQxmlException {
   }

   public AQxmlTypeInfoResponse(String dest, String rc, String toid, 
                                String ver, String type_desc) 
          throws AQxmlException {
       // Only destination and return code are required; type id, version and descriptor may be
       // null.
       if ((dest == null) || (rc == null))
           AQxmlError.throwAQEx(401, "AQXmlTypeInfoResponse: construtor args cannot be null");
       this.destination = dest;
       this.return_code = rc;
       this.type_id = toid;
       this.version = ver;
       this.type_descriptor = type_desc;
   }

   public String getDestination() {
       return destination;
   }

   public String getReturnCode() {
       return return_code;
   }

   public String getTypeDescriptor() {
       return type_descriptor;
   }

   public String getTypeId() {
       return type_id;
   }

   public String getVersion() {
       return version;
   }

   public void setDestination(String dest) {
       this.destination = dest;
   }

   public void setReturnCode(String rc) {
       this.return_code = rc;
   }

   public void setTypeDescriptor(String tds) {
       this.type_descriptor = tds;
   }

   public void setTypeId(String toid) {
       this.type_id = toid;
   }

   public void setVersion(String ver) {
       this.version = ver;
   }

   //---------------------------- package variables --------------------//
   String destination;
   String return_code;
   String type_descriptor;
   String type_id;
   String version;
}
