package oracle.AQ.xml;

public class AQxmlCommitResponse extends AQxmlServerResponse {

    /**
     *  Creates an empty AQxmlCommitResponse  object
     */


    public AQxmlCommitResponse() throws AQxmlException {
    }


}
