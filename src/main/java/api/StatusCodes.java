/*
 * Shared integer result codes: zero means success, minus one failure.
 */
package api;

public interface StatusCodes {
    int SUCCESS = 0;
    int FAILURE = -1;
}
