/*
 * Compiles a regular expression once and tests whole texts against it.
 */
package unnamed;

import java.util.regex.Pattern;

public final class PatternMatcher {
    public final Pattern pattern;

    public PatternMatcher(String regex) {
        // An invalid expression throws PatternSyntaxException here, when the object is built, not
        // when a text is matched.
        this.pattern = Pattern.compile(regex);
    }

    /** Whether the whole text matches the pattern (a match of a part is not enough). */
    public boolean matches(CharSequence text) {
        return pattern.matcher(text).matches();
    }
}
