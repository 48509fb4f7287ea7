/*
 * Puts two composable calls behind one two-argument function type. Each constructor fixes the
 * selector field, named modifier, and fills the shared Object and int fields with values of the
 * types its branch needs. invoke then casts the first argument to CompositionHandle and unboxes
 * the second as an int before forwarding everything.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreenKt;
import com.selrivio.inappmarket.ui.screen.profile.CountTextSize;
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreenKt;

public final class ComposeLambdaFactory implements SuspendFunction2 {
    // Selects which of the two lambda bodies this instance runs.
    public final int modifier;
    public final int $changed;
    public final Object composable;
    public final Object onDismiss;
    public final int $changed1;
    public final int state;

    /**
     * This constructor always sets the selector to 0, whatever is passed in. Its last parameter,
     * also named modifier, is stored in state and not in the selector field.
     */
    public ComposeLambdaFactory(String title, int unreadCount, int selectedTab, ScreenCallback onTabSelected, int modifier) {
        this.modifier = 0;
        this.composable = title;
        this.$changed = unreadCount;
        this.$changed1 = selectedTab;
        this.onDismiss = onTabSelected;
        this.state = modifier;
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        CompositionHandle composer;
        int changed;
        switch (this.modifier) {
            case 0:
                String title = (String) this.composable;
                ScreenCallback onTabSelected = (ScreenCallback) this.onDismiss;
                composer = (CompositionHandle) obj;
                // Unboxing a null second argument would throw NullPointerException.
                changed = ((Integer) obj2).intValue();
                return InvitationInboxScreenKt.f(title, this.$changed, this.$changed1, onTabSelected, this.state, composer, changed);
            default:
                // Only the second constructor sets the selector to 1. These casts therefore match
                // what it stored: composable holds a CountTextSize here and a String in branch 0.
                CountTextSize countTextSize = (CountTextSize) this.composable;
                BadgeStyle style = (BadgeStyle) this.onDismiss;
                composer = (CompositionHandle) obj;
                changed = ((Integer) obj2).intValue();
                return ProfileScreenKt.a(this.$changed, countTextSize, style, this.$changed1, this.state, composer, changed);
        }
    }

    /**
     * Always sets the selector to 1. changedFlags and defaultFlags go into $changed1 and state,
     * the same slots that branch 0 uses for selectedTab and modifier.
     */
    public ComposeLambdaFactory(int count, CountTextSize countTextSize, BadgeStyle style, int changedFlags, int defaultFlags) {
        this.modifier = 1;
        this.$changed = count;
        this.composable = countTextSize;
        this.onDismiss = style;
        this.$changed1 = changedFlags;
        this.state = defaultFlags;
    }
}
