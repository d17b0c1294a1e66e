package com.melneren.evphv.common.smartgbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melneren.evphv.common.generic.ResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.server.StandInServer;

/** The data-centre client (GbmoInterface) against the stand-in, as the managers call it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the stand-in
public class CoreSmartGBookDataCentreTest implements ISmartGBookLibListener {
  private SmartGBookLibManager manager;
  private String key;
  private int status;
  private String reply;

  @Override
  public void onCallbackFromSmartGBookLibManager(String serviceId, int statusCode, String xmlData) {
    key = serviceId;
    status = statusCode;
    reply = xmlData;
  }

  @Override
  public void onErrorFromSmartGBookLibManager(String serviceId) {
    key = serviceId;
    status = -1;
  }

  @Before
  public void setUp() {
    StandInServer.reset();
    manager = new SmartGBookLibManager(RuntimeEnvironment.getApplication(), this);
    // the service-key list from the asset, as the splash screen installs it
    assertEquals(ResultCode.OK, manager.installServiceKey());
  }

  @Test
  public void loginGivesAnAssertionAndItsPassportCarriesTheNextRequest() throws Exception {
    SmartGBookXmlParser parser = new SmartGBookXmlParser();
    manager.executeLogin("dcm@users.example", "dcm1234", false);
    assertEquals("01001", key);
    assertEquals(1, status);
    assertEquals("001000", parser.getResultElement(reply).getCode());
    assertTrue(parser.parseAuthentication(reply).getSamlAssertion().startsWith("SAML-"));

    String request = new SmartGBookXmlGenerator().generateSupportAddressRead("dcm@users.example", "dcm1234");
    manager.executeRequest("07001", request, false);
    assertEquals(1, status);
    assertEquals("007000", parser.getResultElement(reply).getCode());
    SmartGBookSupportAddressData address = parser.parseSupportAddress(reply);
    assertEquals("0312345678", address.getPhone01());
    assertEquals("owner@mail.example", address.getMail01());
  }

  @Test
  public void aWrongPasswordComesBackAsTheCentresCodeWithNoAssertion() throws Exception {
    SmartGBookXmlParser parser = new SmartGBookXmlParser();
    manager.executeLogin("dcm@users.example", "wrong1", false);
    assertEquals(1, status);
    assertEquals("101006", parser.getResultElement(reply).getCode());
    assertEquals("", parser.parseAuthentication(reply).getSamlAssertion());
  }
}
