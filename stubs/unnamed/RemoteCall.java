// Stand-in for Play services' RemoteCall: the body of one API call, run against the connected service
// client; it completes the TaskCompletionSource it is handed (through the binder callback it sends).
package unnamed;

public interface RemoteCall {
    void accept(Object client, Object completion);
}
