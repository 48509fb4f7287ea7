/*
 * Holds two shared defaults: a PoolConfig built with 10 and a QueueConfig built with 14.
 */
package unnamed;

public abstract class SharedDefaults {
    public static final PoolConfig defaultPoolConfig;
    public static final QueueConfig defaultQueueConfig;

    static {
        defaultPoolConfig = new PoolConfig(10);
        defaultQueueConfig = new QueueConfig(14);
    }
}
