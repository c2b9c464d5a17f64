// Stand-in for Play services' one-tap SignInClient: runs a sign-in call (a RemoteCall) against a fresh
// service connection and returns its task.
package unnamed;

public final class ApiClient {
    public TaskCompletionSource beginSignIn(ServiceRequest request) {
        TaskCompletionSource completion = new TaskCompletionSource();
        new PluginHandler(this, request).accept(new ServiceClient(), completion);
        return completion;
    }
}
