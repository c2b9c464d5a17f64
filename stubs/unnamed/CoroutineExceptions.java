// Stand-in for kotlinx's handleCoroutineException: an exception no one else handled goes to the
// context's handler, or else to the current thread's uncaught-exception handler.
package unnamed;

public final class CoroutineExceptions {
    public static void handle(ExecutionContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        if (context.exceptionHandler != null) {
            context.exceptionHandler.uncaughtException(thread, exception);
        } else {
            // kotlinx also tries its service-loaded global handlers before this.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
        }
    }
}
