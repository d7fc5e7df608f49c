package errors;

/**
 * A failed card request: the HTTP status code, or -1 when no response arrived. AppUtils maps it
 * to a message.
 */
public final class ApiError {
    public final int code;

    public ApiError(int code) {
        this.code = code;
    }
}
