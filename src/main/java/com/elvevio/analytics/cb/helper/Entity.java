/*
 * Serializable holder of one String id, which stays null until setId is called and is never
 * checked.
 */
package com.elvevio.analytics.cb.helper;

import java.io.Serializable;

/**
 * Base of the documents the analytics server stores: each is kept under its id.
 */
public class Entity implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
