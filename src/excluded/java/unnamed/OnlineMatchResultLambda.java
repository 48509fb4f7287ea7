/*
 * Composable callback that stores six captured arguments and, when invoked with a Composer and an
 * int, forwards them to one of three UI functions picked by kind: 0 gives the edit-profile popup,
 * 1 the online match result tab, and any other value the social what's-new popup.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultTabKt;
import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultViewState;
import com.selrivio.inappmarket.ui.screen.profile.EditProfileUiState;
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel;
import com.selrivio.inappmarket.ui.screen.profile.popup.EditProfilePopupKt;
import com.selrivio.inappmarket.ui.screen.whatsnew.SocialWhatsNewPopupKt;

public final class OnlineMatchResultLambda implements SuspendFunction2 {
    public final int kind;
    public final boolean $closeAllPopups;
    public final int $xpCollectingFlow;
    public final Object $state;
    public final Object $plusCta;
    public final Object $heroFrameModifier;
    public final int $gamesPlayedFlow;

    /**
     * Always sets kind 1, the match result tab. The boolean goes to $closeAllPopups and the two
     * ints go to $xpCollectingFlow and then $gamesPlayedFlow.
     */
    public OnlineMatchResultLambda(OnlineMatchResultViewState winProgressHeroData, Function0 onErrorPlayAgain, Modifier modifier, boolean xpCollectingFlow, int gamesPlayedFlow, int $changed1) {
        this.kind = 1;
        this.$state = winProgressHeroData;
        this.$plusCta = onErrorPlayAgain;
        this.$heroFrameModifier = modifier;
        this.$closeAllPopups = xpCollectingFlow;
        this.$xpCollectingFlow = gamesPlayedFlow;
        this.$gamesPlayedFlow = $changed1;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is cast to Composer and p2 unboxed from Integer; a value of another type throws
        // ClassCastException, and a null p2 throws NullPointerException.
        switch (this.kind) {
            case 0:
                // For kind 0, $state must be a visible edit-profile state and $heroFrameModifier a
                // ProfileViewModel, which is passed before the Function0.
                return EditProfilePopupKt.editProfilePopup((EditProfileUiState.Visible) this.$state, (ProfileViewModel) this.$heroFrameModifier, (Function0) this.$plusCta, this.$closeAllPopups, this.$xpCollectingFlow, this.$gamesPlayedFlow, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return OnlineMatchResultTabKt.onlineMatchResultTab((OnlineMatchResultViewState) this.$state, (Function0) this.$plusCta, (Modifier) this.$heroFrameModifier, this.$closeAllPopups, this.$xpCollectingFlow, this.$gamesPlayedFlow, (Composer) p1, ((Integer) p2).intValue());
            default:
                // The default branch treats all three object fields as Strings.
                return SocialWhatsNewPopupKt.socialWhatsNewPopup((String) this.$state, (String) this.$heroFrameModifier, (String) this.$plusCta, this.$closeAllPopups, this.$xpCollectingFlow, this.$gamesPlayedFlow, (Composer) p1, ((Integer) p2).intValue());
        }
    }

    /**
     * General constructor; kind selects the branch taken in invoke.
     */
    public OnlineMatchResultLambda(Object state, Object heroFrameModifier, Object plusCta, boolean closeAllPopups, int xpCollectingFlow, int gamesPlayedFlow, int kind) {
        this.kind = kind;
        this.$state = state;
        this.$heroFrameModifier = heroFrameModifier;
        this.$plusCta = plusCta;
        this.$closeAllPopups = closeAllPopups;
        this.$xpCollectingFlow = xpCollectingFlow;
        this.$gamesPlayedFlow = gamesPlayedFlow;
    }
}
