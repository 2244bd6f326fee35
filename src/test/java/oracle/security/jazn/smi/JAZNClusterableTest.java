/*
 * Checks that a new JAZNClusterable reports itself clusterable and returns null, not an empty
 * array, from getVetos.
 */
package oracle.security.jazn.smi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.ias.sysmgmt.clustermanagement.Clusterable;

import org.junit.Test;

public class JAZNClusterableTest {

    @Test
    public void isClusterableWithoutVetos() throws Exception {
        Clusterable c = new JAZNClusterable();
        assertTrue(c.isClusterable());
        assertNull(c.getVetos());
    }
}
