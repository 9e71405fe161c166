/*
 * Unchecked, so it passes through callbacks that declare no throws clause. The constructors take a
 * message, a cause, or both.
 */
package com.vallemex.advertsdk.net;

public class AdException extends RuntimeException {

    public AdException(String message) {
        super(message);
    }

    public AdException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdException(Throwable cause) {
        super(cause);
    }
}
