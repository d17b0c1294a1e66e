/*
 * Exercises HttpsClientManager and HttpsClientManagerEx against StandInServer. setUp resets the
 * server, installs the service-key wrapper, logs in for a SAML assertion and then expires
 * assertions on the server. The shared listener fields capture the reply, the error code and any
 * new assertion. The first test makes synchronous calls while the server fails chosen requests,
 * and counts the attempts. The second test runs a background request with the expired assertion
 * and waits on a latch for either callback.
 */
package com.melneren.evphv.common.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melneren.evphv.common.generic.ResultCode;
import com.melneren.evphv.common.smartgbook.SmartGBookLibManager;
import com.melneren.evphv.common.xml.XmlGenerator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * B6: an expired assertion (E100) makes the API client log in again and resend once (the remote
 * centre client's resend: BluetoothJobsTest); 4xx/5xx answers are retried except 401/410.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibHttpsClientTest {
    private static final String USER = "dcm@users.example";
    private static final String PASSWORD = "dcm1234";

    private Context context;
    private String saml;

    /**
     * Only the background test uses this latch; either of its result callbacks counts it down
     * once.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String newSaml;
    private String response;
    private ResultCode error;

    private final IHttpsClientListener listener = new IHttpsClientListener() {
        public void onCallbackFromHttpsClientManager(String requestName, String responseData) {
            response = responseData;
        }

        public void onErrorFromHttpsClientManager(ResultCode resultCode, String message) {
            error = resultCode;
        }

        public void onSamlAssertionUpdatedFromHttpsClientManager(String samlAssertion) {
            newSaml = samlAssertion;
        }
    };

    @Before
    public void setUp() {
        StandInServer.reset();
        context = RuntimeEnvironment.getApplication();
        SmartGBookLibManager.installServiceKeyWrapper(context);
        saml = new HttpsClientManagerUtils().updateSamlAssertion(USER, PASSWORD, context);
        StandInServer.expireAssertions();
    }

    /** B6: a 5xx answer is sent again after a 3 s wait, a 401 answer is not. */
    @Test
    public void serverErrorIsRetriedButUnauthorizedIsNot() throws Exception {
        // Logs in again after setUp expired the assertions, so no E100 answer adds requests to the
        // count.
        saml = new HttpsClientManagerUtils().updateSamlAssertion(USER, PASSWORD, context);
        String request = new XmlGenerator().generateInitializationData(USER, saml);
        HttpsClientManager client = new HttpsClientManager(USER, PASSWORD, context, listener);
        int before = StandInServer.requests();
        // One 503 fails the first attempt and the retry succeeds, which gives the two requests
        // asserted below.
        StandInServer.failNext(503, 1);
        client.initializationDataDownload(request, false);
        assertEquals(before + 2, StandInServer.requests());
        assertEquals(null, error);
        assertTrue(response, response.contains("EVPHV000000000001"));

        // A 401 is not retried, so only one request is added and the error callback gets
        // TSC_BAD_STATUS_CODE.
        StandInServer.failNext(401, 1);
        client.initializationDataDownload(request, false);
        assertEquals(before + 3, StandInServer.requests());
        assertEquals(ResultCode.TSC_BAD_STATUS_CODE, error);
    }

    @Test
    public void apiClientDoesTheSameOnItsBackgroundTask() throws Exception {
        // The request carries setUp's assertion, which has since expired, so the first answer
        // forces a new login and a resend.
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e-ML><Auth>" + saml
                + "</Auth><ReqChargeSpot><Lat>35.6812</Lat><Lon>139.7671</Lon><Distance>10</Distance>"
                + "</ReqChargeSpot></e-ML>";
        new HttpsClientManagerEx(USER, PASSWORD, context, new IHttpsClientListenerEx() {
            public void onCallbackFromHttpsClientManagerEx(String responseData) {
                response = responseData;
                done.countDown();
            }

            public void onErrorFromHttpsClientManagerEx(ResultCode resultCode, String message) {
                error = resultCode;
                done.countDown();
            }

            public void onSamlAssertionUpdatedFromHttpsClientManagerEx(String samlAssertion) {
                newSaml = samlAssertion;
            }
        }).executeRequest("/remoteservices/chargespot", request, 0, false);

        // The Ex client answers on a background task; the test waits up to 60 s for a callback.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(null, error);
        // A changed assertion shows the client logged in again and reported it.
        assertNotEquals(saml, newSaml);
        assertTrue(response, response.contains("ST001"));
        assertTrue(response, !response.contains("ST003"));
    }
}
