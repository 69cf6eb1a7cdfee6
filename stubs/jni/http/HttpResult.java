/*
 * Stand-in for the RTC SDK's native HTTP client (jni.http): the answer of one request, its HTTP
 * status and body text (null when there was none).
 */
package jni.http;

public class HttpResult {
    private final int status;
    private final Object object;

    public HttpResult(int status, Object object) {
        this.status = status;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public Object getObject() {
        return object;
    }
}
