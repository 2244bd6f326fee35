package oracle.AQ.xml;

public class AQxmlCommitRequest extends AQxmlClientRequest {

    /**
     *  Creates an empty AQxmlCommitRequest  object
     */


    public AQxmlCommitRequest() throws AQxmlException {
    }


}
