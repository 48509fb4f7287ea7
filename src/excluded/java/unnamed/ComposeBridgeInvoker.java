/*
 * Stores the arguments of one of six composable calls so the call can run later as a function of a
 * composer and an int. The kind chosen at construction picks the call. first and second are cast
 * to the types that call needs, while value, modifier and both flag ints are passed through
 * unchanged. The int given at invocation is unboxed and passed last, after the stored flags.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultTabKt;
import com.selrivio.inappmarket.ui.screen.profile.ProfileSkeletonsKt;
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;

public final class ComposeBridgeInvoker implements xj2 {
    /**
     * Values 0 to 4 select their own case; the six-argument constructor sets 5, and that value or
     * any other reaches the default branch.
     */
    public final int kind;
    public final Object first;
    public final int changedFlags;
    public final int defaultFlags;
    public final Object second;
    public final g94 modifier;
    public final long value;

    /**
     * Fixes kind 5 for the default branch, storing the text as first and the extra g94 as second,
     * apart from the modifier.
     */
    public ComposeBridgeInvoker(String text, g94 modifier, long value, g94 second, int changedFlags, int defaultFlags) {
        this.kind = 5;
        this.first = text;
        this.modifier = modifier;
        this.value = value;
        this.second = second;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
        return;
    }

    /**
     * General form for kinds 0 to 4; first and second must match the casts in the chosen case, or
     * invoke throws ClassCastException.
     */
    public ComposeBridgeInvoker(Object first, Object second, long value, g94 modifier, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.value = value;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        switch (this.kind) {
            case 0:
                ComposeThemeHelper composeThemeHelper = (ComposeThemeHelper) this.first;
                LeaderBoardRow leaderBoardRow = (LeaderBoardRow) this.second;
                gw0 composer = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                // Cases 0 to 3 differ only in the type read from second and the helper they call,
                // and each passes the theme helper as the first argument.
                return ComposeThemeHelper.access$AppHomePreviewContent1(composeThemeHelper, leaderBoardRow, this.value, this.modifier, this.changedFlags, this.defaultFlags, composer, intValue);

            case 1:
                ComposeThemeHelper composeThemeHelper2 = (ComposeThemeHelper) this.first;
                PlayerInfo playerInfo = (PlayerInfo) this.second;
                gw0 composer2 = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                return ComposeThemeHelper.access$AppHomePreviewContent(composeThemeHelper2, playerInfo, this.value, this.modifier, this.changedFlags, this.defaultFlags, composer2, intValue);

            case 2:
                ComposeThemeHelper composeThemeHelper3 = (ComposeThemeHelper) this.first;
                User user = (User) this.second;
                gw0 composer3 = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                return ComposeThemeHelper.access$AppHomePreviewContent2(composeThemeHelper3, user, this.value, this.modifier, this.changedFlags, this.defaultFlags, composer3, intValue);

            case 3:
                ComposeThemeHelper composeThemeHelper4 = (ComposeThemeHelper) this.first;
                OnlineMatchResult onlineMatchResult = (OnlineMatchResult) this.second;
                gw0 composer4 = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                return ComposeThemeHelper.access$AppHomePreviewContent3(composeThemeHelper4, onlineMatchResult, this.value, this.modifier, this.changedFlags, this.defaultFlags, composer4, intValue);

            case 4:
                String str = (String) this.first;
                String str2 = (String) this.second;
                gw0 composer5 = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                // Case 4 reads two strings and passes them to the result row in the same order.
                return OnlineMatchResultTabKt.resultTextRow(str, str2, this.value, this.modifier, this.changedFlags, this.defaultFlags, composer5, intValue);

            default:
                String str3 = (String) this.first;
                g94 secondModifier = (g94) this.second;
                gw0 composer6 = (gw0) obj;
                intValue = ((Integer) obj2).intValue();
                // Here the stored modifier comes before value and the second g94 after it, an
                // argument order unlike the other cases.
                return ProfileSkeletonsKt.statsBlockSkeletonContent(str3, this.modifier, this.value, secondModifier, this.changedFlags, this.defaultFlags, composer6, intValue);
        }
    }
}
