/*
 * Mutable holder that travels through GbmoHttpSender.send. Callers fill headers, content type and
 * body before the call, and send writes the status, response body and response headers, or the
 * caught exception, back into the same object. The maps start empty rather than null, so send can
 * iterate the request headers without a check.
 */
package com.melneren.econnect.gbmo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GbmoHttpSender に渡す要求(ヘッダ, Content-Type, ボディ)と, 受け取った応答
 * (ステータス, ボディ, 小文字のヘッダ名をキーとする応答ヘッダ, 失敗時の例外)
 */
class GbmoHttpMessage {
    /**
     * Must not be null, because send iterates it directly; a header named Content-Type here is
     * overridden by contentType when that is set.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private String contentType;
    private byte[] body;

    /**
     * Stays 0 when send fails before a response code is read.
     */
    private int statusCode;
    private String responseBody;
    /**
     * Replaced as a whole by send once a response arrives, so entries put here beforehand are
     * lost.
     */
    private Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
    /**
     * Set only in the failure path of send; it stays null after any completed exchange, including
     * 4xx and 5xx replies.
     */
    private Exception exception;

    public GbmoHttpMessage() {
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return 送信するボディ. null なら GET で送る
     */
    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * @return 応答ヘッダ. キーは小文字のヘッダ名
     */
    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
