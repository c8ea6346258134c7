package com.veltatra.client.http;

import java.nio.charset.StandardCharsets;

/**
 * Status code and body of an answered HttpRequest. The body is empty when it was saved to a file.
 */
public class HttpResponse {

    private final int code;
    private final byte[] body;

    /**
     * For 400 and up the body comes from the error stream, and is empty when there is none.
     */
    HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Always decoded as UTF-8, whatever content type the server named.
     */
    public String getBodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
