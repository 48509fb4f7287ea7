/*
 * Puts two callbacks behind one BlockFunction type. The constructor stores a shared context and a
 * selector, and invoke casts its argument to ComposeScope and passes the context and scope to the
 * static call that the selector picks.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.badges.BadgeRevealViewKt;
import com.selrivio.inappmarket.ui.screen.playerprofile.BuddyCelebrationKt;

public final class ComposeDispatcher implements BlockFunction {
    // Selects which of the two lambda bodies this instance runs.
    public final int switching_field;
    public final ComposeContext context;

    public ComposeDispatcher(ComposeContext context, int i) {
        this.switching_field = i;
        this.context = context;
    }

    @Override // unnamed.BlockFunction
    public final Object invoke(Object obj) {
        ComposeScope scope = (ComposeScope) obj;
        switch (this.switching_field) {
            case 0:
                return BadgeRevealViewKt.n(this.context, scope);
            // Every selector value other than 0 lands here, not only 1.
            default:
                return BuddyCelebrationKt.d(this.context, scope);
        }
    }
}
