/*
 * Publishes the shared scheduler singleton as the default dispatcher after passing it to
 * CoreUtils.verify.
 */
package unnamed;

public abstract class DefaultDispatchers {
  public static final TaskDispatcher DEFAULT_DISPATCHER;
  static {
    SharedScheduler defaultScheduler = SharedScheduler.INSTANCE;
    CoreUtils.verify(3, defaultScheduler);
    DEFAULT_DISPATCHER = defaultScheduler;
  }
}
