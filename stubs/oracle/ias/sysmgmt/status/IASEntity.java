/* Stand-in for the application server's management API entity class (the type that
 * Result.getIASEntity() returns): a managed entity, known by its name. */
package oracle.ias.sysmgmt.status;

public class IASEntity {

    private final String name;

    protected IASEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
