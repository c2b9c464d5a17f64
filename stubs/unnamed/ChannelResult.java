// Stand-in for Flutter's MethodChannel.Result: answers one method call once.
package unnamed;

public interface ChannelResult extends CallResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
