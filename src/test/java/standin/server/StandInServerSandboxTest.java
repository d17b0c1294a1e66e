package standin.server;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A second sandbox (other @Config) reaches the same one server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class StandInServerSandboxTest {

    @Test
    public void startsAgainInAnotherSandbox() throws Exception {
        StandInServer.reset();
        String saml = StandInServerTest.login("canbt@users.example", "canbt1234");
        String init = StandInServerTest.call("https://remote.service.example/remoteservices/InitDataDl",
                StandInServerTest.eml(saml, null, "<InitDataDl />"));
        assertTrue(init, init.contains("<HardwareType>CAN-BT</HardwareType>"));
    }
}
