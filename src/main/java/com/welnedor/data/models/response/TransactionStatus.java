/*
 * Status values used by SubscribeToClubMessageDTO. Jackson matches them by exact constant name.
 */
package com.welnedor.data.models.response;

import java.io.Serializable;

public enum TransactionStatus
        implements Serializable {
    INITIATE,
    SUCCESS,
    FAILURE;
}
