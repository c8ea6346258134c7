package com.veltatra.client.http;

/**
 * One call for HttpClient: a GET unless method 1 (POST) is given. With a save path the answer's
 * body goes into that file.
 */
public class HttpRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    private final String url;
    /**
     * Any method other than POST (1) is sent as GET.
     */
    final int method;
    String contentType;
    byte[] body;
    /**
     * Package-private so HttpClient reads these fields directly; null means unset.
     */
    String savePath;

    public HttpRequest(String url) {
        this(url, GET);
    }

    public HttpRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
