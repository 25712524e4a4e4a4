/*
 * Checks that UrlRequester.fetch issues a plain GET for the given url on the client set
 * beforehand, using a local mock server.
 */
package dortanex.tech.dsp.presentation;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;

public class UrlRequesterTest {
  @Test
  public void fetchSendsAGetWithTheGivenClient() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("ok"));
      // Port 0 picks any free port on loopback.
      server.start(java.net.InetAddress.getLoopbackAddress(), 0);
      UrlRequester requester = new UrlRequester();
      requester.setClient(new OkHttpClient());
      requester.fetch(server.url("/impression?id=1").toString());
      // Waits up to five seconds; with no request it returns null and the assertions fail.
      RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
      assertEquals("GET", request.getMethod());
      assertEquals("/impression?id=1", request.getPath());
    }
  }
}
