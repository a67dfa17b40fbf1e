/*
 * UPI transaction outcomes, read by name through UPITransactionResponse's "status" key.
 */
package com.welnedor.data.models.response;

public enum UPITransactionStatus {
    PENDING, SUCCESS, FAILURE
}
