// Stand-in for Play services' OnFailureListener: told when a task fails.
package unnamed;

public interface FailureListener {
    void onFailure(Exception e);
}
