/*
 * Stand-in for the BD terminal's framework class android.location.BDParameterException, which no registry serves:
 * only what this library calls.
 */
package android.location;

public class BDParameterException extends Exception {
    public BDParameterException(String message) {
        super(message);
    }
}
