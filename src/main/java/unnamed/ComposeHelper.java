/*
 * Lets Java code that runs inside a composition reach Compose resources. Each method takes the
 * caller's Composer and calls the resource function with it, returning plain long or float values.
 * Two methods wrap the lookup in their own replace group, so that Java switch branches and the
 * painter fallback keep separate slots.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.unit.Density;

/**
 * Resource lookups for Java code that composes (the ClientCallback theme methods): each takes the
 * caller's Composer and calls the Compose resource functions the way compiled composable code
 * does. Colours come back packed as Compose stores them, dimensions in dp.
 */
public final class ComposeHelper {

    private ComposeHelper() {
    }

    public static long colorResource(Composer composer, int id) {
        // The trailing 0 is the changed-flags argument; 0 marks nothing about the arguments as
        // known.
        return ColorResources_androidKt.colorResource(id, composer, 0);
    }

    /** {@link #colorResource} inside its own group, keyed as the caller's switch branch. */
    public static long groupedColorResource(Composer composer, int key, int id) {
        // A group keyed per branch keeps each branch's slots apart. Recomposing into a different
        // branch then replaces the group instead of reading another branch's state. Each branch
        // therefore needs its own key.
        composer.startReplaceGroup(key);
        long color = colorResource(composer, id);
        composer.endReplaceGroup();
        return color;
    }

    public static float dimension(int id, Composer composer) {
        return PrimitiveResources_androidKt.dimensionResource(id, composer, 0);
    }

    /**
     * The drawable as a painter; an id this build has no resource for (an id kept from another
     * build) draws nothing instead of failing.
     */
    public static Painter painterResource(int id, Composer composer) {
        // Reads the current LocalContext of the composition, so the check uses the same resources
        // the painter will.
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        boolean known;
        try {
            // The name itself is not used; the call only probes whether the id resolves, as it
            // throws NotFoundException when it does not.
            context.getResources().getResourceName(id);
            known = true;
        } catch (Resources.NotFoundException e) {
            known = false;
        }
        // Keys 1 and 2 keep the resource painter and the fallback in separate groups, since they
        // use different numbers of slots.
        composer.startReplaceGroup(known ? 1 : 2);
        Painter painter = known
                ? PainterResources_androidKt.painterResource(id, composer, 0)
                : ComposeFactory.solidColorPainter(ComposeFactory.TRANSPARENT);
        composer.endReplaceGroup();
        return painter;
    }

    /** Dp to pixels with the composition's density. */
    public static float toPx(Composer composer, float dp) {
        Density density = composer.consume(CompositionLocalsKt.getLocalDensity());
        // For example, density 2.75 turns 16 dp into 44 px.
        return density.getDensity() * dp;
    }
}
