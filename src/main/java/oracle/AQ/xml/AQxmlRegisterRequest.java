/*
 * Wraps one registration option as a client request; the constructor rejects a null option with
 * error 429, so a built request starts with a non-null option.
 */
package oracle.AQ.xml;

public class AQxmlRegisterRequest extends AQxmlClientRequest {

  AQxmlRegisterOption register_opt;

  public
  AQxmlRegisterRequest(AQxmlRegisterOption register_option)
  throws AQxmlException
  {
    if (register_option == null)
      AQxmlError.throwAQEx(429);

    register_opt = register_option;
  }


  public
  AQxmlRegisterOption getRegisterOption()
  {
    return register_opt;
  }

}
