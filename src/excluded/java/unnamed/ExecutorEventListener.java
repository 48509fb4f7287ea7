/*
 * Each onEvent call is turned into a MultiTaskRunnable in mode 2, carrying this listener, the
 * value and the error, and is run on the executor rather than on the calling thread.
 */
package unnamed;

import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.concurrent.Executor;

/**
 * ResultListener that forwards calls to onEvent() to the provided Executor.
 */
public final class ExecutorEventListener implements ResultListener {
  public final Executor executor;

  public final ResultListener delegate;

  /**
   * Declared volatile, so a change made on one thread is visible to the thread that later runs the
   * executor task.
   */
  public volatile boolean closed = false;

  public ExecutorEventListener(
      Executor executor,
      ResultListener eventListener) {
    this.executor = executor;
    this.delegate = eventListener;
  }

  @Override
  public final void onEvent(Object value, FirebaseFirestoreException error) {
    executor.execute(new MultiTaskRunnable(this, value, error, 2));
  }
}
