// Stand-in for kotlinx's ProducerScope: the producing side of a channel.
package unnamed;

public interface ProducerHandle extends MessageChannel {
}
