// Stand-in for the lock-management server (stubs/server): an error answered as {code, message}.
package stubserver;

/** Thrown by a handler; the reply carries this code (non-success) and the server's own message. */
public class ApiException extends Exception {

    public static final int FAILED = 500;
    public static final int EXPIRED = -999;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message) {
        this(FAILED, message);
    }
}
