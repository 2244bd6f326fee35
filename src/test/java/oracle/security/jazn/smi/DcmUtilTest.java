/*
 * Runs DcmUtil.updateConfig and resyncInstance against a temporary oracle.home that holds only
 * j2ee/home. Both calls must succeed for instance home and must throw for instance missing, with a
 * message starting "At instance:missing Error:". The @After method clears oracle.home so that the
 * temporary path does not reach other tests.
 */
package oracle.security.jazn.smi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DcmUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearHome() {
        System.clearProperty("oracle.home");
    }

    @Test
    public void updatesAndResyncsAnInstanceOfTheHomeAndFailsForOneItDoesNotHold() throws Exception {
        new File(tmp.getRoot(), "j2ee/home").mkdirs();
        System.setProperty("oracle.home", tmp.getRoot().getPath());
        DcmUtil.updateConfig("home");
        DcmUtil.resyncInstance("home");
        try {
            DcmUtil.updateConfig("missing");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("At instance:missing Error:"));
        }
        try {
            DcmUtil.resyncInstance("missing");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("At instance:missing Error:"));
        }
    }
}
