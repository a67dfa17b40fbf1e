/*
 * Listener that receives the text of an incoming OTP message.
 */
package com.welnedor.presentation.helper;

public interface OTPListener {

    void otpReceived(String messageText);

}
