package unnamed;

/** The failure codes under the name some callers use; Logger raises them. */
public class ErrorReporter extends Logger {
}
