/*
 * Builds directory trees under a temporary oracle.home and checks which jazn config files
 * JaznIntegration lists for instance home. The @After method clears the property after each test.
 */
package oracle.security.jazn.smi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import oracle.ias.sysmgmt.TargetInfoFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JaznIntegrationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearHome() {
        System.clearProperty("oracle.home");
    }

    private File mkdirs(String path) {
        File f = new File(tmp.getRoot(), path);
        f.mkdirs();
        return f;
    }

    @Test
    public void listsApplicationAndInstanceConfigFilesAndNullForAHomeWithoutInstances() throws Exception {
        String home = tmp.getRoot().getPath();
        System.setProperty("oracle.home", home);
        JaznIntegration ji = new JaznIntegration(TargetInfoFactory.createTargetInfo("home"));
        // Before any j2ee directory exists, the result is null rather than an empty array.
        assertNull(ji.jaznConfigInfos());

        new File(mkdirs("j2ee/home/applications/app1/config"), "jazn.xml").createNewFile();
        mkdirs("j2ee/home/applications/app2");
        mkdirs("j2ee/home/config");
        mkdirs("j2ee/other");
        // app2, which has no config directory, and the separate instance other add no entry; the
        // instance-level jazn.xml entry is still expected, even though no such file was created.
        JaznConfigInfo[] infos = ji.jaznConfigInfos();

        assertEquals(2, infos.length);
        assertEquals(new File(home, "j2ee/home/applications/app1/config/jazn.xml").getPath(), infos[0].getJaznConfigPath());
        assertEquals("home", infos[0].getOc4jInstanceName());
        assertEquals("app1", infos[0].getApplicationName());
        assertEquals(new File(home, "j2ee/home/config/jazn.xml").getPath(), infos[1].getJaznConfigPath());
        assertEquals("default", infos[1].getApplicationName());
    }
}
