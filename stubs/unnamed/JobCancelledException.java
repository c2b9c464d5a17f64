// Stand-in for kotlinx's JobCancellationException: the cancellation of a job, naming the job.
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancelledException extends CancellationException {
    public final JobBase job;

    public JobCancelledException(String message, Throwable cause, JobBase job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }
}
