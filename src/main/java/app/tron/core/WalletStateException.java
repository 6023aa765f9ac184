/*
 * IllegalStateException variant that keeps its cause in a public field, and getCause returns that
 * field.
 */
package app.tron.core;

public class WalletStateException extends IllegalStateException {

    public Throwable cause;

    public WalletStateException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
