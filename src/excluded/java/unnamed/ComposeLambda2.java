/*
 * Adapts two composable calls to the two-argument xj2 shape. Each constructor fixes the mode, the
 * payload and four ints, and invoke supplies the composer and the changed flags at call time. Mode
 * 0 calls the matchmaking loader with a String; mode 1 calls the social screen content with an
 * hj2.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.friends.SocialScreenKt;
import com.selrivio.inappmarket.ui.screen.quickmatch.MatchMakingLoaderComposeKt;

public final class ComposeLambda2 implements xj2 {

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (mode) {
            case 0: {
                String text = (String) payload;
                gw0 composer = (gw0) composerArg;
                // Unboxes changedArg, so a null or non-Integer second argument throws before
                // either call; the two modes pass the same captures in different orders, each
                // matching its target's parameter list.
                int changed = (Integer) changedArg;
                return MatchMakingLoaderComposeKt.composeMatchMakingLoader(text, scope, firstInt, secondInt, thirdInt, fourthInt, composer, changed);
            }
            default: {
                hj2 content = (hj2) payload;
                gw0 composer = (gw0) composerArg;
                int changed = (Integer) changedArg;
                return SocialScreenKt.socialScreenContent(firstInt, secondInt, content, scope, thirdInt, fourthInt, composer, changed);
            }
        }
    }

    public final Object payload;
    /**
     * Set only by which constructor is used: the one taking the String first gives 0, the one
     * starting with two ints gives 1.
     */
    public final int mode;
    public final g94 scope;
    public final int firstInt;
    public final int secondInt;
    public final int thirdInt;
    public final int fourthInt;


    public ComposeLambda2(
            String payload,
            g94 scope,
            int firstInt,
            int secondInt,
            int thirdInt,
            int fourthInt) {
        this.mode = 0;
        this.payload = payload;
        this.scope = scope;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
        this.fourthInt = fourthInt;

    }

    public ComposeLambda2(
            int firstInt,
            int secondInt,
            hj2 payload,
            g94 scope,
            int thirdInt,
            int fourthInt) {
        this.mode = 1;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.payload = payload;
        this.scope = scope;
        this.thirdInt = thirdInt;
        this.fourthInt = fourthInt;
    }

}
