// Stand-in for the library's small settings record PluginHandler keeps as defaultConfig (a number, two
// flags, two more numbers); the app only makes it with its defaults.
package unnamed;

public final class ConfigValues {
    public final int kind;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int firstValue;
    public final int secondValue;

    public ConfigValues(int kind, boolean firstFlag, boolean secondFlag, int firstValue, int secondValue) {
        this.kind = kind;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
