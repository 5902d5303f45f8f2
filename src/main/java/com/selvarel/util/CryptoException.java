/*
 * Unchecked exception thrown by the cipher and MAC classes on failure.
 */
package com.selvarel.util;

public class CryptoException extends RuntimeException {
    public CryptoException() {
        this("");
    }

    public CryptoException(String msg) {
        super(msg);
    }
}
