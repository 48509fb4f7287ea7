/*
 * Two-argument callable that stores the arguments for one screen item. When invoked with a
 * composer and an int, it forwards them to one of eight rendering functions chosen by kind. Kind 0
 * calls BadgeListScreenKt.countBadge, kinds 1 to 6 each call a ComposeThemeHelper item function
 * for a different entity type, and any other kind calls the quick-match screen content. The
 * generic first, second and third fields change type with kind, so each instance must have been
 * built by the constructor that matches the branch invoke will take.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreenKt;
import com.selrivio.inappmarket.ui.screen.badges.CountTextSize;
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreenKt;
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchViewModel;
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.entity.User;

public final class ScreenContentFunction implements SuspendFunction2 {

    /**
     * Selects the branch in invoke; the shared constructor takes it from the caller, while the
     * other two fix it at 0 and 7.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Passed as the first argument to countBadge, the third to the ComposeThemeHelper calls and
     * the fourth to the quick-match call.
     */
    public final int number;
    /**
     * intArg1 and intArg2 are always passed as the two ints just before the composer, in every
     * branch.
     */
    public final int intArg1;
    public final int intArg2;

    // Shared constructor for kinds 1..6 (all ComposeThemeHelper calls)
    public ScreenContentFunction(ComposeThemeHelper first, Object second,
                                 int number, ItemModifier third,
                                 int fontSp, int dpSize, int kind) {
        // Callers must pass a kind from 1 to 6, so that invoke casts second to the entity type for
        // that kind; for example, kind 2 expects a LeaderBoardRow and kind 4 a PlayerInfo.
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.number = number;
        this.third = third;
        this.intArg1 = fontSp;
        this.intArg2 = dpSize;
    }

    // kind 0 — badge count
    public ScreenContentFunction(int number,
                                 CountTextSize first,
                                 BadgeItem second,
                                 ItemModifier third,
                                 int fontSp, int dpSize) {
        this.kind = 0;
        this.number = number;
        this.first = first;
        this.second = second;
        this.third = third;
        this.intArg1 = fontSp;
        this.intArg2 = dpSize;

    }

    // kind 7 — quick match screen (not ComposeThemeHelper)
    public ScreenContentFunction(QuickMatchViewModel first,
                                 NoArgFunction second,
                                 String third,
                                 int number, int imageSize, int dpSize) {
        this.kind = 7;
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
        this.intArg1 = imageSize;
        this.intArg2 = dpSize;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is cast to UiComposer and p2 to Integer, so any other type throws ClassCastException
        // and a null p2 throws when it is unboxed.
        switch (this.kind) {
            case 0:
                return BadgeListScreenKt.countBadge(this.number, (CountTextSize) this.first, (BadgeItem) this.second, (ItemModifier) this.third,
                        this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 1:
                return ComposeThemeHelper.userItem((ComposeThemeHelper) this.first, (User) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 2:
                return ComposeThemeHelper.leaderBoardItem((ComposeThemeHelper) this.first, (LeaderBoardRow) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 3:
                return ComposeThemeHelper.matchResultItem((ComposeThemeHelper) this.first, (OnlineMatchResult) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 4:
                return ComposeThemeHelper.playerInfoItem((ComposeThemeHelper) this.first, (PlayerInfo) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 5:
                return ComposeThemeHelper.recentPlayerItem((ComposeThemeHelper) this.first, (RecentPlayerInfo) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            case 6:
                return ComposeThemeHelper.playerProfileItem((ComposeThemeHelper) this.first, (PlayerProfile) this.second, this.number,
                        (ItemModifier) this.third, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
            // Every kind outside 0 to 6 lands here, not only 7, and the fields are cast as the
            // quick-match constructor stores them.
            default:

                return QuickMatchScreenKt.invokeQuickMatchScreenContent(
                        (QuickMatchViewModel) this.first, (NoArgFunction) this.second, (String) this.third,
                        this.number, this.intArg1, this.intArg2, (UiComposer) p1, ((Integer) p2).intValue());
        }
    }
}
