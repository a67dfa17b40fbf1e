/*
 * Shared network settings: base URLs for two server setups, a production flag that picks between
 * them, timeouts and a certificate pin list. Interface fields are implicitly public, static and
 * final.
 */
package com.welnedor.data.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * It has the constants related to Api Call
 *
 */
public interface ApiConstants {
    String DOMAIN = "api.mealservice.example";
    String PRODUCTION_URL = "https://" + DOMAIN +"/";
    String TEST_URL =  "http://"+"203.0.113.10:81" + "/";
    String GEOCODE_URL = "https://www.mealservice.example/fmapi/googlemaps?latlng=";

    Boolean production = true;
    /**
     * RetroFitBuilder applies this in seconds, so 300 means five minutes to connect and, since the
     * read timeout reuses it, five minutes to read.
     */
    Integer HTTP_CONNECT_TIMEOUT = 300;
    Integer HTTP_READ_TIMEOUT = HTTP_CONNECT_TIMEOUT;

    Boolean AMAZON_PAY_IS_SANDBOX = false;
    List<String> CERTIFICATE_PINS = new ArrayList<>(Collections
            .singletonList("sha256/bqRPTEyAVBVtWkRRxzmdwM52Y/ODxBorF7LJ7SB2j+Q="));
}
