/*
 * Carries one testimonial as four independent strings: the text, a user name, a secondary line and
 * a userImage value. With no Jackson annotations of its own, its JSON keys are the bean property
 * names, such as "testimonialText".
 */
package com.welnedor.data.models.response;

import java.io.Serializable;

public class PrimeTestimonial
        implements Serializable {
    private String testimonialText;
    private String userImage;
    private String userName;
    private String userSubText;

    public String getTestimonialText() {
        return testimonialText;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSubText() {
        return userSubText;
    }

    public void setTestimonialText(String testimonialText) {
        this.testimonialText = testimonialText;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSubText(String userSubText) {
        this.userSubText = userSubText;
    }
}
