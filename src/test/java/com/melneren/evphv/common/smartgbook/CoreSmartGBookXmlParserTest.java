/*
 * Checks SmartGBookXmlParser on a login reply and on a support-address reply. The second reply is
 * the generator's own update request with a RESULT block inserted before SPTADR. The parser
 * therefore reads the same structure that SmartGBookXmlGenerator writes.
 */
package com.melneren.evphv.common.smartgbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreSmartGBookXmlParserTest {

  @Test
  public void loginReplyGivesResultCodeAndAssertion() throws Exception {
    String reply = "<?xml version='1.0' encoding='utf-8' ?><SPML><COMMON><USER><USER_ID>u1</USER_ID></USER></COMMON>"
        + "<RESULT><CODE>101003</CODE><DESCRIPTION>surrendered</DESCRIPTION></RESULT>"
        + "<AUTH><SAML_ASSERTION>c2FtbC11MQ==</SAML_ASSERTION></AUTH></SPML>";
    SmartGBookXmlParser parser = new SmartGBookXmlParser();

    SmartGBookXmlParser.ResultElement result = parser.getResultElement(reply);
    assertEquals("101003", result.getCode());
    assertEquals("surrendered", result.getDescription());
    // The assertion comes back as the text in the reply.
    assertEquals("c2FtbC11MQ==", parser.parseAuthentication(reply).getSamlAssertion());
  }

  @Test
  public void supportAddressReplyHasTheShapeOfTheUpdateRequest() throws Exception {
    SmartGBookSupportAddressData sent = new SmartGBookSupportAddressData();
    sent.setPhone02("03-1234-5678");
    sent.setMail03("a&b@mail.example");
    // the reply carries SPTADR as the update request writes it
    String request = new SmartGBookXmlGenerator().generateSupportAddressUpdate("u1", "pw", sent);
    String reply = request.replace("<SPTADR>",
        "<RESULT><CODE>007000</CODE><DESCRIPTION></DESCRIPTION></RESULT><SPTADR>");
    SmartGBookXmlParser parser = new SmartGBookXmlParser();

    assertEquals("007000", parser.getResultElement(reply).getCode());
    SmartGBookSupportAddressData read = parser.parseSupportAddress(reply);
    // A phone that was never set reads back as an empty string, not null.
    assertEquals("", read.getPhone01());
    assertEquals("03-1234-5678", read.getPhone02());
    // The ampersand must survive the generator's escaping and the parser's unescaping.
    assertEquals("a&b@mail.example", read.getMail03());
    // no RESULT: the callers' code check fails into their NG branch
    assertNull(parser.getResultElement(request).getCode());
  }
}
