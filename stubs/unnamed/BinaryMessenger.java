// Stand-in for Flutter's BinaryMessenger: what a channel is registered on.
package unnamed;

public interface BinaryMessenger {
}
