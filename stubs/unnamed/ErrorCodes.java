// Stand-in for the Play services status codes the credential controllers treat as an interrupted call
// (CommonStatusCodes NETWORK_ERROR 7, INTERNAL_ERROR 8, CONNECTION_SUSPENDED_DURING_CALL 20).
package unnamed;

import java.util.Set;

public final class ErrorCodes {
    public static final Set<Integer> interruptedCodes = Set.of(7, 8, 20);

    private ErrorCodes() {
    }
}
