// Stand-in for Flutter's MethodCall under its plain name: the same call as ChannelCall.
package unnamed;

public final class MethodCall extends ChannelCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
