/*
 * Immutable billing result passed between the billing classes.
 */
package result;

/**
 * A billing response code with its message.
 */
public final class ServiceResult {
    public final int code;
    public final String message;
    public final int kind;

    public ServiceResult(int code, String message, int kind) {
        this.code = code;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final String toString() {
        // kind is left out: code 3 with message "x" prints "IabResult: 3 (x)".
        return "IabResult: " + code + " (" + message + ")";
    }
}
