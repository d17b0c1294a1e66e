/*
 * Runs GbmoHttpSender.send against a local JDK HttpServer on a free port. The server records the
 * request's method, path, service-key header, content type and body into seen. It answers POST
 * with 200 and an XML body and any other method with 401 "denied", always adding an X-Set-Passport
 * header. The tests compare what the server recorded with what the message carried, then check the
 * status, body and headers copied back into the message.
 */
package com.melneren.econnect.gbmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CoreGbmoHttpSenderTest {
  private HttpServer server;
  private final Map<String, String> seen = new HashMap<>();

  @Before
  public void start() throws Exception {
    // Port 0 lets the system choose a free port; url reads the chosen one back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The handler runs on the server's thread and fills seen before the response is sent, so it is
    // complete once send returns.
    server.createContext("/", exchange -> {
      seen.put("method", exchange.getRequestMethod());
      seen.put("path", exchange.getRequestURI().getPath());
      seen.put("key", exchange.getRequestHeaders().getFirst("X-Servicekey"));
      seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
      seen.put("body", new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      boolean post = exchange.getRequestMethod().equals("POST");
      byte[] reply = (post ? "<SPML>ok</SPML>" : "denied").getBytes("UTF-8");
      exchange.getResponseHeaders().add("X-Set-Passport", "PASS-1");
      exchange.sendResponseHeaders(post ? 200 : 401, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  @Test
  public void postSendsHeadersTypeAndBodyAndReadsTheReply() {
    GbmoHttpMessage message = new GbmoHttpMessage();
    Map<String, String> headers = new HashMap<>();
    headers.put("X-Servicekey", "07001");
    message.setHeaders(headers);
    message.setContentType("text/xml;charset=UTF-8");
    // The é checks that the body is sent as the given UTF-8 bytes.
    message.setBody("<SPML>é</SPML>".getBytes(java.nio.charset.StandardCharsets.UTF_8));

    assertTrue(GbmoHttpSender.send(url("/gbmo/99002"), message, false));

    assertEquals("POST", seen.get("method"));
    assertEquals("/gbmo/99002", seen.get("path"));
    assertEquals("07001", seen.get("key"));
    assertEquals("text/xml;charset=UTF-8", seen.get("type"));
    assertEquals("<SPML>é</SPML>", seen.get("body"));
    assertEquals(200, message.getStatusCode());
    assertEquals("<SPML>ok</SPML>", message.getResponseBody());
    // The header is looked up in lower case, so the message keys its response headers in lower
    // case.
    assertEquals("PASS-1", message.getResponseHeaders().get("x-set-passport").get(0));
  }

  @Test
  public void noBodyIsAGetAndAnErrorStatusStillComesBack() {
    GbmoHttpMessage message = new GbmoHttpMessage();
    // A message without a body goes out as GET. Send returns true even for a 401, because a reply
    // did arrive.
    assertTrue(GbmoHttpSender.send(url("/gbmo/01001"), message, false));
    assertEquals("GET", seen.get("method"));
    assertEquals(401, message.getStatusCode());
    assertEquals("denied", message.getResponseBody());

    // With the server stopped, the connection fails: send returns false and the message keeps the
    // exception.
    server.stop(0);
    GbmoHttpMessage unreachable = new GbmoHttpMessage();
    assertFalse(GbmoHttpSender.send(url("/gbmo/01001"), unreachable, false));
    assertNotNull(unreachable.getException());
  }
}
