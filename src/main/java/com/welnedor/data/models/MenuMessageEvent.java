/*
 * A serializable event that carries a MessageEnum kind plus two free-form strings, message and
 * value. Jackson ignores unknown properties and leaves out null fields. The constructor delegates
 * to setMessage, which replaces all three fields at once. toString shows only message.
 */
package com.welnedor.data.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MenuMessageEvent implements Serializable {

    public enum MessageEnum {
        LOCATIONFETCHED, LOCATIONREFRESH, MENUREFRESH, PRODUCTREFRESH, DEEPLINK, CARTSHOW, ADDRESSADDED, ADDRESSCHANGED, UTMSOURCE
    }

    private String message;
    private MessageEnum messageEnum;
    private String value;
    public MenuMessageEvent(MessageEnum messageEnum, String message, String value) {

        setMessage(messageEnum, message, value);

    }

    public String getMessage() {
        return message;
    }

    public MessageEnum getMessageEnum() {
        return messageEnum;
    }

    public String getValue() {
        return value;
    }

    /**
     * All three fields are overwritten together, including with nulls, so there is no way to
     * update one field alone.
     */
    public void setMessage(MessageEnum messageEnum, String message, String value) {

        this.message = message;
        this.value = value;
        this.messageEnum = messageEnum;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                '}';
    }
}
