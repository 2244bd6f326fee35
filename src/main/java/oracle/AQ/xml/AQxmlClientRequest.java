package oracle.AQ.xml;

public abstract class AQxmlClientRequest extends AQxmlDocument {

    String tag_name = null;
    boolean auto_commit = false;

    /**
     *  Returns the auto commit flag
     */
 
    public  boolean getAutoCommit() {
        return auto_commit;
    }

    /**
     *  Returns the tag name for the request object
     *
     *  @return String
     */

     String getTagName() {
        return tag_name;
    }

    /**
     *  sets the auto commit flag
     *
     *  @param value
     */

     public void setAutoCommit(boolean value) throws AQxmlException {
        auto_commit = value;
    }

    void setTagName(String tag) {
        tag_name = tag;
    }
}
