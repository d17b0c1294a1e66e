package com.melneren.evphv.common.smartgbook;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.melneren.evphv.common.generic.Log;

import java.io.StringReader;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

//*****************************************************************************
// Stub for SmartGBook Library Wrapper Class
//*****************************************************************************
public class SmartGBookLibStub {

	//****************************************************************************
	//******* 						Class name                        *******
	//****************************************************************************
	private static final String	CLASS_NAME			= "SmartGBookLibStub";
	
	//****************************************************************************
	//******* 							Host                           *******
	//****************************************************************************
	private static final String GDC_HOST_NAME = "192.168.2.100";
	/**
	 * Used both for the scheme registry and for the target host, so the two stay in step.
	 */
	private static final int	GDC_PORT_NUMBER = 80;
	/**
	 * Each stub service maps to a fixed file under this path, for example GDC_URL_DIR +
	 * "/GMemory.xml".
	 */
	private static final String GDC_URL_DIR = "/_GlobalDataCenter";
	
	/**
	 * ID Authentication.<br/>
	 * This method clear the output buffer in the external xml string,
	 * and assign the xml data after processing here.
	 * @param externalXml		XML data after the return of the GDC, output buffer.
	 * @param serviceId			Service ID
	 * @param userId			User ID
	 * @param userPassword		User Password
	 * @param isPost			Flag (only logged by the stub)
	 * @param context			Application Context
	 * @return Status Code
	 */
	public static int IDLogin (StringBuilder externalXml, String serviceId, String userId, String userPassword, boolean isPost, Context context)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "IDLogin ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--xml    :" + externalXml);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--svc    :" + serviceId);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--id     :" + userId);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--pwd    :" + "****");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--save   :" + isPost);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--context:" + context);

		// Credentials are ignored and the body is empty, so every login gets the same reply from
		// the file.
		String ret = requestToGdc(GDC_URL_DIR + "/" + "Authentication.xml", "");
		
		try {
			// A fixed one-second pause on the calling thread for every call.
			Thread.sleep(1000);
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
		}
		
		// Clearing first means the buffer holds only this reply, even when the caller reuses it.
		externalXml.setLength(0);
		externalXml.append(ret);
		
		// An empty or unreadable reply yields status 0, which matches none of the GDC_STATUS
		// values.
		int status = parseStatusCode(ret);
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "IDLogin <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);
		return status;
	}
	
	/**
	 * Install the service key (the stub always succeeds)
	 * @param context		Application context.
	 * @return Status Code
	 */
	public static int InstallServiceKey(Context context)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "InstallServiceKey ---------->>>");

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "InstallServiceKey <<<----------");
		
		// Returns 1, so installServiceKey reports OK.
		int status = 1;
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);
		return status;
	}
	
	/**
	 * XML request.<br/>
	 * This method clear the output buffer in the external xml string,
	 * and assign the xml data after processing here.
	 * @param externalXml	XML data after the return of the GDC, output buffer.
	 * @param serviceId		Service ID
	 * @param internalXml	Internal XML
	 * @param context		Application Context
	 * @return Status Code
	 */
	public static int ReqXml (StringBuilder externalXml, String serviceId, String internalXml, Context context)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "ReqXml ---------->>>");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--xml     :" + externalXml);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--svc     :" + serviceId);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--postData:" + internalXml);
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "--context :" + context);

		// An id matching none of the three keys sends nothing. The reply stays empty and parses to
		// status 0.
		String ret = "";
		if (serviceId.equals(SmartGBookConstants.GDC_SERVICE_KEY_SUPPORT_ADDRESS_READ)) {
			ret = requestToGdc(GDC_URL_DIR + "/" + "SupportAddres.xml", internalXml);
		}
		
		if (serviceId.equals(SmartGBookConstants.GDC_SERVICE_KEY_SUPPORT_ADDRESS_UPDATE)) {
			ret = requestToGdc(GDC_URL_DIR + "/" + "RegisterSupportAddres.xml", internalXml);
		}
		
		if (serviceId.equals(SmartGBookConstants.GDC_SERVICE_KEY_GMEMORY_UPDATE)) {
			ret = requestToGdc(GDC_URL_DIR + "/" + "GMemory.xml", internalXml);
		}
		
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
		}
		
		externalXml.setLength(0);
		externalXml.append(ret);
		
		int status = parseStatusCode(ret);
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "ReqXml <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + status);	
		return status;
	}

	/**
	 * XML Acquisition status code
	 * @param srcXml	XML string
	 * @return Value of the status code.
	 */
	private static int parseStatusCode(String srcXml)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "parseStatusCode ---------->>>");
		// Stays 0 when no STATUS tag is found or parsing fails before one is read.
		int ret = 0;
		
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(srcXml));

			int eventType = parser.getEventType();			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Tag name
				String name= parser.getName();
				switch (eventType) {
					// The beginning of the document
					case XmlPullParser.START_DOCUMENT:
						break;
					// The beginning of the tag
					case XmlPullParser.START_TAG:
						if (name.equals("SPML")) {	
						} else if (name.equals("STATUS")){	
							// A later STATUS tag overwrites an earlier one. Text that is not an
							// integer throws, and the value read so far is returned.
							ret = Integer.parseInt(parser.nextText());
						}
						break;
		            // The end of the tag
					case XmlPullParser.END_TAG:
						break;
					// Other events
					default:
						break;
				}
				// Move to the next tag
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);	
		}
		
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "parseStatusCode <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);	
		return ret;
	}

	/**
	 * Send the request to the GDC Stub.
	 * @param serviceUrl	Service URL
	 * @param xmlData		XML string
	 * @return XML data from the Global Data center.
	 */
	@SuppressWarnings("deprecation")
	private static String requestToGdc(String serviceUrl, String xmlData)
	{
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToGdc ---------->>>");
		// Stays empty if the request fails, so the caller parses an empty reply.
		String ret = "";
		
		// HTTP POST
		HttpResponse response = null;
		DefaultHttpClient httpClient = null;
		try {
			
			// Scheme
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), GDC_PORT_NUMBER));

			// Parameter
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			
			// URL
			Uri.Builder builder = new Uri.Builder();
			// Only the path is set. Scheme, host and port come from httpHost at execute time.
			builder.path(serviceUrl);
			Uri uri = builder.build();
			
			// HTTP POST
			HttpPost httpPost = new HttpPost(uri.toString());
			
			// Header
			httpPost.addHeader("Content-Type", "text/xml");
			
			// Body
			StringEntity stringEntity = new StringEntity(xmlData, "UTF-8");
			httpPost.setEntity(stringEntity);

			// Client
			httpClient = new DefaultHttpClient(new SingleClientConnManager(httpParams, schemeRegistry), httpParams);

			// Host
			HttpHost httpHost = new HttpHost(GDC_HOST_NAME, GDC_PORT_NUMBER, "http");
			
			// Send
			response = httpClient.execute(httpHost, httpPost);
			ret = EntityUtils.toString(response.getEntity(), "UTF-8");			
			
		} catch (Exception e) {
			Log.e("EVPHV_COMMON", CLASS_NAME, e);
		} finally {
			
			// Close HTTP connection
			try {
				response.getEntity().consumeContent();
			} catch (Exception e) {
				Log.e("EVPHV_COMMON", CLASS_NAME, e);
			}
			
			if (httpClient != null) {
				// Each call builds its own client, so shutting down its manager releases that
				// call's single connection.
				httpClient.getConnectionManager().shutdown();
			}
		}

		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "requestToGdc <<<----------");
		Log.d("EVPHV_COMMON", CLASS_NAME + ":" + "<<<Return:" + ret);	
		return ret;
	}
}
