// Stand-in for the sign-in-intent controller's delivery task: the same as FailureTask.
package unnamed;

public final class IntentFailureTask extends FailureTask {
    public IntentFailureTask(IntentFlow flow, CredentialFailure failure, int kind) {
        super(flow, failure, kind);
    }
}
