// Stand-in for Kotlin's ContinuationImpl under the name the code uses: kotlin-stdlib's own class does
// the work (resumeWith runs invokeSuspend and resumes the caller's continuation with its result).
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationFrame extends ContinuationImpl {
    public ContinuationFrame(Continuation completion) {
        super(completion);
    }
}
