package com.melneren.evphv.common.smartgbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.melneren.evphv.common.generic.EvphvException;
import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.https.HttpsClientManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.server.StandInServer;

/** The data-centre client (GbmoInterface) against the stand-in, through the library's own calls. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS talks to the stand-in
public class CoreSmartGBookDataCentreTest {
  private Context context;

  @Before
  public void setUp() {
    StandInServer.reset();
    context = RuntimeEnvironment.getApplication();
    // the service-key list from the asset, as the splash screen installs it
    assertEquals(1, SmartGBookLibManager.installServiceKeyWrapper(context));
  }

  @Test
  public void loginGivesAnAssertionAndItsPassportCarriesTheNextRequest() throws Exception {
    String saml = new HttpsClientManagerUtils().updateSamlAssertion("dcm@users.example", "dcm1234", context);
    assertTrue(saml.startsWith("SAML-"));

    StringBuilder reply = new StringBuilder();
    String request = new SmartGBookXmlGenerator().generateSupportAddressRead("dcm@users.example", "dcm1234");
    assertEquals(1, SmartGBookLibManager.reqXmlWrapper(reply, "07001", request, context));
    SmartGBookXmlParser parser = new SmartGBookXmlParser();
    assertEquals("007000", parser.getResultElement(reply.toString()).getCode());
    SmartGBookSupportAddressData address = parser.parseSupportAddress(reply.toString());
    assertEquals("0312345678", address.getPhone01());
    assertEquals("owner@mail.example", address.getMail01());
  }

  @Test
  public void aWrongPasswordIsAResultErrorWithTheCentresCode() {
    try {
      new HttpsClientManagerUtils().updateSamlAssertion("dcm@users.example", "wrong1", context);
      fail();
    } catch (Exception e) {
      EvphvException ee = (EvphvException) e;
      assertEquals(ResultCode.GDC_RESULT_ERROR, ee.getResultCode());
      assertEquals("101001", ee.getMessage());
    }
  }
}
