package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in over plain HTTPS, by its host names (hosts file and trust store from the pom). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class StandInServerTest {

    @Before
    public void up() {
        StandInServer.reset();
    }

    static String call(String url, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    static String login(String id, String pass) throws Exception {
        String r = call("https://datacentre.service.example/gbook/login", null,
                "Authorization", "GBOOK ID=" + id + ";PASS=" + pass + ";PIN=0");
        return Centre.text(r, "SAML_ASSERTION");
    }

    static String eml(String saml, String vin, String request) {
        return "<?xml version='1.0' encoding='UTF-8' ?><e-ML><Auth Region=\"JP\">" + saml + "</Auth><Common>"
                + "<UserId>u</UserId>" + (vin == null ? "" : "<VIN>" + vin + "</VIN>") + "</Common>" + request + "</e-ML>";
    }

    @Test
    public void nicknameChangeShowsInInitializationData_andExpiredAssertionIsRefused() throws Exception {
        String saml = login("dcm@users.example", "dcm1234");
        call("https://remote.service.example/remoteservices/nicknamechange",
                eml(saml, "EVPHV000000000001", "<NicknameChange><Nickname>Red Car</Nickname></NicknameChange>"));
        String init = call("https://remote.service.example/remoteservices/InitDataDl", eml(saml, null, "<InitDataDl />"));
        assertTrue(init, init.contains("<Nickname>Red Car</Nickname>"));

        StandInServer.expireAssertions();
        String refused = call("https://remote.service.example/remoteservices/InitDataDl", eml(saml, null, "<InitDataDl />"));
        assertEquals("E100", Centre.text(refused, "ErrorCode"));
        String again = call("https://remote.service.example/remoteservices/InitDataDl",
                eml(login("dcm@users.example", "dcm1234"), null, "<InitDataDl />"));
        assertTrue(again, again.contains("<Nickname>Red Car</Nickname>"));
    }

    @Test
    public void wrongPasswordAndPlaceSearch() throws Exception {
        String r = call("https://datacentre.service.example/gbook/login", null,
                "Authorization", "GBOOK ID=dcm@users.example;PASS=nope;PIN=0");
        assertEquals("101006", Centre.text(r, "CODE"));
        String places = call("https://maps.googleapis.com/maps/api/place/textsearch/json?key=k&sensor=true&query=osaka+castle", null);
        assertTrue(places, places.contains("\"lat\":34.6873") && places.contains("\"status\":\"OK\""));
    }
}
