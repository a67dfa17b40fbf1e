/*
 * Hands back a new Apache DefaultHttpClient on every call, with nothing cached or shared.
 */
package com.amazon.identity.auth.device.endpoint;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

abstract class HttpClientFactory {
    public static HttpClient newHttpClient() {
        return new DefaultHttpClient();
    }
}
