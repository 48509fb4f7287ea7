/*
 * Static helpers for fragment shared-element transitions: two transition implementations created
 * once when the class loads, a routine that reports shared elements to the right fragment's
 * callback, and a loop that applies one visibility to many views.
 */
package unnamed;

import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Helpers for fragment shared-element transitions.
 */
public abstract class FragmentTransitions {

    public static final PlatformTransitionImpl noOpImpl = new PlatformTransitionImpl();
    /**
     * Null when the reflective construction in the static block fails, so code reading it must
     * check for null before use.
     */
    public static final FragmentTransitionImpl supportImpl;

    static {
        FragmentTransitionImpl impl = null;
        try {
            // Created reflectively; stays null if construction fails
            impl = (FragmentTransitionImpl) SupportTransitionImpl.class.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
        }
        supportImpl = impl;
    }

    /**
     * On a pop the outgoing fragment's enter callback is used, otherwise the entering fragment's.
     * Nothing is called when that callback is null.
     */
    public static void notifySharedElementCallbacks(Fragment outFragment, Fragment inFragment,
                                                    boolean isPop, ObjectMap namedElements, boolean isStart) {
        SharedElementCallback sharedElementCallback = isPop
                ? outFragment.getEnterTransitionCallback()
                : inFragment.getEnterTransitionCallback();
        if (sharedElementCallback != null) {
            ArrayList<View> views = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // Names and views are added in the same index order, so position i in both lists
            // describes the same shared element.
            for (int i = 0, n = namedElements.size; i < n; i++) {
                names.add((String) namedElements.keyAt(i));
                views.add((View) namedElements.valueAt(i));
            }
            if (isStart) {
                sharedElementCallback.onSharedElementStart(names, views, null);
            } else {
                sharedElementCallback.onSharedElementEnd(names, views, null);
            }
        }
    }

    public static void setViewsVisibility(ArrayList views, int visibility) {
        // Every element receives the same visibility; an element that is not a View makes the cast
        // throw.
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
