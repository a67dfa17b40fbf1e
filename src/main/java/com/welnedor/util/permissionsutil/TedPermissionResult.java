/*
 * Copies the denied list it is given and derives granted from that copy being empty; a null list
 * counts as none denied, so the result is granted.
 */
package com.welnedor.util.permissionsutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outcome of one permission request: granted only when every asked permission was granted.
 */
public class TedPermissionResult {

    private final boolean granted;
    private final List<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions == null
                ? Collections.<String>emptyList() : new ArrayList<>(deniedPermissions);
        this.granted = this.deniedPermissions.isEmpty();
    }

    public boolean isGranted() {
        return granted;
    }
}
