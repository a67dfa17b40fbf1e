/*
 * Public-field auth token and device details, with preset device defaults.
 */
package com.welnedor.data.models.request;

public class FacebookApiRequest {


    public String authToken;
    public String appInstanceId;
    public String imeiNumber = "";
    public String deviceType = "GOOGLE_PLAY";

}
