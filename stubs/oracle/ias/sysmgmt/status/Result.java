/* Stand-in for the application server's management API class oracle.ias.sysmgmt.status.Result: the
 * outcome of an operation on one entity. */
package oracle.ias.sysmgmt.status;

public class Result {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;

    private final IASEntity entity;
    private final int code;
    private final String message;

    public Result(IASEntity entity, int code, String message) {
        this.entity = entity;
        this.code = code;
        this.message = message;
    }

    /** SUCCESS or FAILURE. */
    public int getResult() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public IASEntity getIASEntity() {
        return entity;
    }
}
