package unnamed;

public final class ValueHolder {
    /**
     * Starts null and stays null until something assigns it.
     */
    public Payload value;

    public ValueHolder() {
    }
}
