/*
 * Holds four string values about a backend (error, node id, status and version) as a serializable
 * bean. Each setter stores its argument unchanged and the matching getter returns it, so every
 * field reads null until it is set.
 */
package com.elvevio.analytics.pojo;

import java.io.Serializable;

public class BackendInfo implements Serializable {
    
    /**
     * Nothing checks these values, so empty or null strings are kept as given.
     */
    private String backendError, backendNodeId;
    
    private String backendStatus, backendVersion;

    public String getBackendError() {
        return backendError;
    }

    public String getBackendNodeId() {
        return backendNodeId;
    }

    public String getBackendStatus() {
        return backendStatus;
    }

    public String getBackendVersion() {
        return backendVersion;
    }

    public void setBackendError(String backendError) {
        this.backendError = backendError;
    }

    public void setBackendNodeId(String backendNodeId) {
        this.backendNodeId = backendNodeId;
    }

    public void setBackendStatus(String backendStatus) {
        this.backendStatus = backendStatus;
    }

    public void setBackendVersion(String backendVersion) {
        this.backendVersion = backendVersion;
    }

}
