/*
 * Holds whether a customer is approved and whether this is their first transaction. The
 * no-argument constructor leaves both false.
 */
package com.lansaro.approvalsdk.model;

/**
 * Pojo class which holds data related to customer approval status
 */

public final class UserApproval {
    private boolean mIsApproved;
    private boolean mIsFirstTransaction;

    public UserApproval(boolean isApproved, boolean isFirstTransaction) {
        this.mIsApproved = isApproved;
        this.mIsFirstTransaction = isFirstTransaction;
    }

    public UserApproval() {

    }

    /**
     * Approval has no setter, so only the constructor sets it; only the first-transaction flag can
     * change later.
     */
    public final boolean isApproved() {
        return mIsApproved;
    }

    public final boolean isFirstTransaction() {
        return mIsFirstTransaction;
    }

    public final void setIsFirstTransaction(boolean value) {
        this.mIsFirstTransaction = value;
    }
}
