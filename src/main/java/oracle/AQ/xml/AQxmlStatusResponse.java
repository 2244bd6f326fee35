package oracle.AQ.xml;

/**
 * Holds a status code and, when an error occurs,
 * the error code and error message.
*/

public class AQxmlStatusResponse {

  //============== Constructor ====================//
  //================================================//
  /**
    @param status_code Status code
    @param error_code Error code when an error occurs.
    @param error_message Error message string when an error occurs. 
   */
  public AQxmlStatusResponse(int status_code, int error_code, 
                             String error_message) {
      AQxmlDebug.trace(4, "AQxmlStatusResponse.AQxmlStatusResponse", "Constructor I");
 
      this.status_code = status_code;
      this.err_code = error_code;
      this.err_message = error_message;
   }

  /**
   Constructor.
   @param status_code Status code
  */
  public AQxmlStatusResponse(int status_code) {
      AQxmlDebug.trace(4, "AQxmlStatusResponse.AQxmlStatusResponse", "Constructor II - status");
      this.status_code = status_code;
  }



  //=========== Public methods =====================//
  //================================================//
  public int getErrorCode() {
    return err_code;
  }

  public String getErrorMessage() {
      return err_message;
  }

  public int getStatusCode() {
    return status_code;
  }

  public void setErrorCode(int error_code) {
      this.err_code = error_code;
  }

  public void setErrorMessage(String error_message) {
    this.err_message = error_message;
  }

  public void setStatusCode(int status) {
      this.status_code = status;
  }

  //=========== Package attributes =================//
  //================================================//
  int status_code;
  int err_code;
  String err_message;
}
