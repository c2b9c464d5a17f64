// Stand-in for Play services' ApiException: a call failed with a status (code and message).
package unnamed;

public final class PlayServicesException extends Exception {
    public final Status status;

    public PlayServicesException(Status status) {
        // A null message reads "null" here; ApiException puts an empty string there.
        super(status.code + ": " + status.message);
        this.status = status;
    }

    /** Stand-in for Play services' Status. */
    public static final class Status {
        public final int code;
        public final String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
