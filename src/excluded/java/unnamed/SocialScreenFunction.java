/*
 * Two-argument callable that captures every argument of the social screen's loaded state. When
 * invoked with a composer and an int, it passes all sixteen captured values plus those two, in one
 * fixed order, to one of two rendering functions. Kind 0 calls renderLoadedContent and any other
 * kind calls renderTabContent, and both receive identical arguments.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.friends.SocialScreenKt;
import com.selrivio.inappmarket.ui.screen.friends.SocialTabState;
import com.selrivio.inappmarket.ui.screen.friends.SocialViewState;

public final class SocialScreenFunction implements SuspendFunction2 {

    /**
     * Only 0 is singled out; every other value, not just 1, selects renderTabContent.
     */
    public final int kind;
    public final SocialViewState.Loaded loaded;
    public final SocialTabState state;
    public final SocialTabState state1;
    public final SocialTabState state2;
    public final int intValue1;
    /**
     * The actions are passed by position, so their order here must match the parameter order of
     * both rendering functions.
     */
    public final NoArgFunction action1, action2, action3, action4, action5;
    public final BlockFunction block1;
    public final SuspendFunction2 function;
    public final BlockFunction block2;
    public final NoArgFunction action6;
    /**
     * intValue2 and intValue3 go just after action6 and just before the composer.
     */
    public final int intValue2;
    public final int intValue3;

    /**
     * Stores every argument as given, without checks. kind comes last in the parameter list and
     * only steers invoke.
     */
    public SocialScreenFunction(SocialViewState.Loaded loaded,
                                SocialTabState state,
                                SocialTabState state1,
                                SocialTabState state2,
                                int intValue1,
                                NoArgFunction action1,
                                NoArgFunction action2,
                                NoArgFunction action3,
                                NoArgFunction action4,
                                NoArgFunction action5,
                                BlockFunction block1,
                                SuspendFunction2 function,
                                BlockFunction block2,
                                NoArgFunction action6,
                                int intValue2, int intValue3, int kind) {
        this.kind = kind;
        this.loaded = loaded;
        this.state = state;
        this.state1 = state1;
        this.state2 = state2;
        this.intValue1 = intValue1;
        this.action1 = action1;
        this.action2 = action2;
        this.action3 = action3;
        this.action4 = action4;
        this.action5 = action5;
        this.block1 = block1;
        this.function = function;
        this.block2 = block2;
        this.action6 = action6;
        this.intValue2 = intValue2;
        this.intValue3 = intValue3;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is cast to UiComposer and p2 is unboxed from Integer, so a null p2 throws
        // NullPointerException before any rendering starts.
        switch (this.kind) {
            case 0:
                return SocialScreenKt.renderLoadedContent(
                        this.loaded,
                        this.state,
                        this.state1,
                        this.state2,
                        this.intValue1,
                        this.action1,
                        this.action2,
                        this.action3,
                        this.action4,
                        this.action5,
                        this.block1,
                        this.function,
                        this.block2,
                        this.action6,
                        this.intValue2,
                        this.intValue3,
                        (UiComposer) p1,
                        ((Integer) p2).intValue()
                );
            // The arguments are the same as in case 0, so only the function called differs between
            // kinds.
            default:
                return SocialScreenKt.renderTabContent(
                        this.loaded,
                        this.state,
                        this.state1,
                        this.state2,
                        this.intValue1,
                        this.action1,
                        this.action2,
                        this.action3,
                        this.action4,
                        this.action5,
                        this.block1,
                        this.function,
                        this.block2,
                        this.action6,
                        this.intValue2,
                        this.intValue3,
                        (UiComposer) p1,
                        ((Integer) p2).intValue()
                );
        }
    }
}
