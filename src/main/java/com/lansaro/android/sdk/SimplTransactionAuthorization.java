/*
 * Immutable holder that pairs a transaction token with a privacy-consent flag and exposes both
 * only through getters.
 */
package com.lansaro.android.sdk;

public class SimplTransactionAuthorization {
  private String transactionToken;
  private boolean privacyConsent;

  public SimplTransactionAuthorization(String transactionToken, boolean privacyConsent) {
    this.transactionToken = transactionToken;
    this.privacyConsent = privacyConsent;
  }

  public String getTransactionToken() {
    return transactionToken;
  }

  public boolean isPrivacyConsent() {
    return privacyConsent;
  }

  /**
   * The string form lists only the token; privacyConsent is left out.
   */
  @Override public String toString() {
    return "SimplTransactionAuthorization{" +
        "transactionToken='" + transactionToken + '\'' +
        '}';
  }
}
