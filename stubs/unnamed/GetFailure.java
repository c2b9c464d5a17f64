// Stand-in for AndroidX's other get-credential failures, told apart by code: 1 interrupted
// (GetCredentialInterruptedException), 3 unknown (GetCredentialUnknownException), 4 no credential
// (NoCredentialException).
package unnamed;

public final class GetFailure extends CredentialFailure {
    public final int code;

    public GetFailure(String message, int code) {
        super(message);
        this.code = code;
    }
}
