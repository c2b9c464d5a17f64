// Stand-in for the controllers' delivery task: hands a failure to the request's callback, run on the
// flow's executor. Kind 0 is the only kind: deliver the failure.
package unnamed;

public class FailureTask implements Runnable {
    public final CredentialFlow flow;
    public final CredentialFailure failure;
    public final int kind;

    public FailureTask(CredentialFlow flow, CredentialFailure failure, int kind) {
        this.flow = flow;
        this.failure = failure;
        this.kind = kind;
    }

    @Override
    public void run() {
        flow.callback.onSignInFailed(failure);
    }
}
