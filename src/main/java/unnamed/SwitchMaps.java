package unnamed;

import com.selrivio.inappmarket.data.entity.IAMProductType;
import com.selrivio.sdk.entity.ScreenId;

/**
 * Case numbers for the switches over enums in GameClientCallback: each array maps an enum
 * constant's ordinal to its case (0, the default case, for constants without one).
 */
final class SwitchMaps {

    /** 1 home, 2 play vs computer, 3 local two players, 4 home (quick game starts there), 5 saved games, 6 online results. */
    static final int[] $SwitchMap$com$selrivio$sdk$entity$ScreenId = new int[ScreenId.values().length];

    /** 1 avatars, 2 boards. */
    static final int[] $SwitchMap$com$selrivio$inappmarket$data$entity$IAMProductType = new int[IAMProductType.values().length];

    static {
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.DASHBOARD.ordinal()] = 1;
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.PLAY_WITH_COMPUTER.ordinal()] = 2;
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.LOCAL_MULTIPLAYER.ordinal()] = 3;
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.ONLINE_QUICK_GAME.ordinal()] = 4;
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.SAVED_GAMES.ordinal()] = 5;
        $SwitchMap$com$selrivio$sdk$entity$ScreenId[ScreenId.ONLINE_MATCH_RESULTS.ordinal()] = 6;

        $SwitchMap$com$selrivio$inappmarket$data$entity$IAMProductType[IAMProductType.AVATARS.ordinal()] = 1;
        $SwitchMap$com$selrivio$inappmarket$data$entity$IAMProductType[IAMProductType.BOARD.ordinal()] = 2;
    }

    private SwitchMaps() {
    }
}
