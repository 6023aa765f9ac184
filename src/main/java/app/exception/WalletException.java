/*
 * Unchecked exception with optional message and cause, so it can be thrown without a throws
 * clause.
 */
package app.exception;

public class WalletException extends RuntimeException {
    public WalletException() {

    }

    public WalletException(String message) {
        super(message);
    }

    public WalletException(String  message, Throwable cause) {
        super(message, cause);
    }
}
