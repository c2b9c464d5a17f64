// Stand-in for Flutter's TextInputChannel.Configuration: a field's autofill entry and, for a group,
// the configurations of its fields.
package unnamed;

public final class InputConfiguration {
    public final BasicChannel autofill;
    public final InputConfiguration[] fields;

    public InputConfiguration(BasicChannel autofill, InputConfiguration[] fields) {
        this.autofill = autofill;
        this.fields = fields;
    }
}
