package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ExecutorFactory {
    /** An Executor that runs tasks on the context's main thread (API 28 and up). */
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }

    private ExecutorFactory() {
    }
}
