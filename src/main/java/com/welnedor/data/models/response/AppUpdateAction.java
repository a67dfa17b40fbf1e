/*
 * Three update outcomes, parsed by constant name from the catalogue payload.
 */
package com.welnedor.data.models.response;

public enum AppUpdateAction {
    NO_ACTION,
    OPTIONAL,
    FORCE_UPDATE
}
