// Stand-in for kotlinx's CoroutineContext as the coroutine pieces here read it: the context a coroutine
// runs in, with the exception handler it may carry (CoroutineExceptionHandler).
package unnamed;

public final class ExecutionContext {
    public final Thread.UncaughtExceptionHandler exceptionHandler;

    public ExecutionContext(Thread.UncaughtExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }
}
