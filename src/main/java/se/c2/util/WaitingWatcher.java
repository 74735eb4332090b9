package se.c2.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for waiting on the result of a Callable, or until a timeout has been reached.
 */
class WaitingWatcher {

    private static final Logger logger = LoggerFactory.getLogger(WaitingWatcher.class);

    /**
     * Watch the given callable for the given amount of time.
     *
     * @param callable an arbitrary callable to watch.
     * @param timeout an amount of time to watch the callable for.
     * @param timeUnit the TimeUnit that the timeout parameter is in.
     *
     * @return the result of the callable if it finishes before the time is exceeded, else false.
     *
     * @throws ExecutionException if the callable throws an exception. This is wrapped via the futures .get method.
     */
    public Boolean watch(final Callable<Boolean> callable, final long timeout, final TimeUnit timeUnit) throws ExecutionException {
        // A fresh single-thread executor per call keeps each watched callable on its own thread.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            final Future<Boolean> task = executor.submit(callable);

            return task.get(timeout, timeUnit);
        } catch (TimeoutException | InterruptedException ex) {
            logger.info("Watcher timed out", ex);
            return false;
        } finally {
            // shutdown lets a timed-out callable keep running on its thread; it is not cancelled.
            executor.shutdown();
        }
    }

}
