// Stand-in for the Base64 helper bundled in the Elvevio merchant utility (the SDK is not served on
// this machine; the tree holds ElvevioMerchantUtility, which hashes with it): standard Base64.
package com.meltelix.elvevio.qco.merchant;

final class Base64 {

    private Base64() {
    }

    static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
