// Stand-in for a Play services task continuation: the failure listener a task's outcome is passed
// on to, and the owner told when the task succeeded.
package unnamed;

public final class TaskContinuation {
    public FailureListener listener;
    public ContinuationOwner owner;
}
