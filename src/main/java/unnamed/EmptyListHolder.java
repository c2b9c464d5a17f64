package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyListHolder {
    /** The shared read-only empty list. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListHolder() {
    }
}
