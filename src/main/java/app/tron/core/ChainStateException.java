/*
 * IllegalStateException variant that keeps its cause in a public field, and getCause returns that
 * field instead of the superclass cause.
 */
package app.tron.core;

public class ChainStateException extends IllegalStateException {

    public Throwable cause;

    public ChainStateException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
