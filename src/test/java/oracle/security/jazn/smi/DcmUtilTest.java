package oracle.security.jazn.smi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DcmUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void makeHome() {
        new File(tmp.getRoot(), "j2ee/home").mkdirs();
        System.setProperty("oracle.home", tmp.getRoot().getPath());
    }

    @After
    public void clearHome() {
        System.clearProperty("oracle.home");
    }

    @Test
    public void updatesConfigAndResyncsAnInstanceOfTheHome() throws Exception {
        DcmUtil.updateConfig("home");
        DcmUtil.resyncInstance("home");
    }

    @Test
    public void failsForAnInstanceTheHomeDoesNotHold() throws Exception {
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
