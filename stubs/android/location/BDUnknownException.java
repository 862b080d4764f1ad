/*
 * Stand-in for the BD terminal's framework class android.location.BDUnknownException, which no registry serves:
 * only what this library calls.
 */
package android.location;

public class BDUnknownException extends Exception {
    public BDUnknownException(String message, Throwable cause) {
        super(message, cause);
    }
}
