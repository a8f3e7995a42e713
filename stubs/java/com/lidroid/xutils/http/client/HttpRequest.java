// Stand-in (replacement) for xUtils' HttpRequest (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.http.client;

/** Holds the HTTP method enum used by HttpUtils.send. */
public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
