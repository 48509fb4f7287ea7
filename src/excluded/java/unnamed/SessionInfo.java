/*
 * Groups a session UUID, its SessionPolicy and an insertion-ordered tag set. The set is stored by
 * reference, not copied.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class SessionInfo {
    public final UUID sessionId;
    public final SessionPolicy policy;
    public final LinkedHashSet tags;

    public SessionInfo(UUID sessionId, SessionPolicy policy, LinkedHashSet tags) {
        this.sessionId = sessionId;
        this.policy = policy;
        this.tags = tags;
    }
}
