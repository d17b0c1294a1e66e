/*
 * Performs one synchronous HTTP exchange for a GbmoHttpMessage and writes the outcome back into
 * it. send opens the connection, applies the caller's headers and then Content-Type, streams a
 * body with a fixed length when there is one, then reads the status, the headers and the body. For
 * a status of 400 or above it reads the error stream, so error bodies are still captured. Any
 * exception ends the call with false and is stored in the message, and the finally block closes
 * both streams and disconnects on every path.
 */
package com.melneren.econnect.gbmo;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GbmoHttpMessage を送信する. ボディがあれば POST, なければ GET.
 * https の URL では HttpsURLConnection (既定のトラストストア) が使われる.
 */
class GbmoHttpSender {

    /**
     * No instances are made; send is static.
     */
    private GbmoHttpSender() {
    }

    /**
     * 要求を送り, 応答をメッセージに格納する
     * 
     * @param url
     *            送信先 URL
     * @param message
     *            要求と応答
     * @param debuggable
     *            デバッグ版なら要求と応答をログに出す
     * @return 通信できたかどうか(HTTPステータスは問わない). 失敗時は message に例外を格納する
     */
    public static boolean send(String url, GbmoHttpMessage message, boolean debuggable) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(message.getBody() != null ? "POST" : "GET");
            for (Iterator<Map.Entry<String, String>> it = message.getHeaders().entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> header = it.next();
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the caller's headers, and setRequestProperty replaces an existing value,
            // so a non-null contentType overrides any Content-Type given in the header map.
            if (message.getContentType() != null) {
                connection.setRequestProperty("Content-Type", message.getContentType());
            }
            if (debuggable) {
                Log.d("GbmoHttpSender", connection.getRequestMethod() + " " + url);
            }

            if (message.getBody() != null) {
                connection.setDoOutput(true);
                // Fixed-length mode sends Content-Length up front instead of buffering the body
                // inside the connection; it has to be set before getOutputStream is called.
                connection.setFixedLengthStreamingMode(message.getBody().length);
                out = connection.getOutputStream();
                out.write(message.getBody());
                out.flush();
            }

            // getResponseCode sends the request if it has not gone out yet; a network failure
            // throws here and lands in the catch with statusCode still 0.
            int status = connection.getResponseCode();
            message.setStatusCode(status);

            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Iterator<Map.Entry<String, List<String>>> it = connection.getHeaderFields().entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, List<String>> header = it.next();
                // キー null はステータス行
                if (header.getKey() != null) {
                    // Lowercasing with Locale.US gives fixed keys, e.g. Set-Cookie becomes
                    // set-cookie, and it avoids locale rules such as the Turkish dotless i.
                    headers.put(header.getKey().toLowerCase(Locale.US), header.getValue());
                }
            }
            message.setResponseHeaders(headers);

            in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null when the server sent no body, hence the empty-string
            // fallback; the bytes are decoded as UTF-8 whatever charset the response declares.
            message.setResponseBody(in == null ? "" : new String(readAll(in), "UTF-8"));
            if (debuggable) {
                Log.d("GbmoHttpSender", status + " " + message.getResponseBody());
            }
            return true;
        } catch (Exception e) {
            // If reading the body fails, statusCode and responseHeaders may already be set, so
            // callers must check the return value and not just the status.
            message.setException(e);
            return false;
        } finally {
            // Output is closed, then input, then the connection is disconnected; closeQuietly
            // swallows IOException from close, so cleanup does not replace the return value.
            StreamUtil.closeQuietly(out);
            StreamUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until read returns -1, copying at most 4096 bytes per call; e.g. a 10,000-byte body
     * takes at least three reads before the end-of-stream check stops the loop.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int len = 0;
        while ((len = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, len);
        }
        return buffer.toByteArray();
    }
}
