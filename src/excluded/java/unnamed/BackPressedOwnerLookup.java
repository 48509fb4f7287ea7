/*
 * Finds a go4 for a composer and records a group on the composer around each branch it takes.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import com.selrivio.bead12.R;

public abstract class BackPressedOwnerLookup {
    /**
     * The composition local read first; a null value here is what starts the view-tree search.
     */
    public static final ks1 BackPressedOwnerLocal = new ks1(0, new rd3(7));

    // Takes the owner from the composition local, else walks up the view tree, else along the context chain.
    public static go4 findBackPressedOwner(gw0 composer) {
        go4 resolved;

        jm2 impl = (jm2) composer;
        resolved = (go4) impl.j(BackPressedOwnerLocal);
        if (resolved == null) {
            // Every path opens a group with its own key and then calls impl.p(false), once for the
            // view step and once for the context step, so each step pairs one W with one p.
            impl.W(1208426157);
            View view = (View) impl.j(sh.f);
            while (true) {
                if (view == null) {
                    resolved = null;
                    break;
                }
                // Only a tag that is a go4 counts; any other tag value is ignored and the walk
                // moves on to the parent.
                Object tagOwner = view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner);
                if (tagOwner instanceof go4) {
                    resolved = (go4) tagOwner;
                } else {
                    resolved = null;
                }
                if (resolved != null) {
                    break;
                }
                // The walk ends when the parent is not a View, as at the root, and resolved stays
                // null.
                ViewParent parent = aj4.x(view);
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
        } else {
            impl.W(1208423708);
        }
        impl.p(false);

        if (resolved == null) {
            impl.W(1208428160);
            Context context = (Context) impl.j(sh.b);
            while (true) {
                // Stops at the first context that is not a ContextWrapper, which gives null, or at
                // the first that is a go4; a go4 that is not a ContextWrapper is therefore never
                // returned here.
                if (!(context instanceof ContextWrapper)) {
                    context = null;
                    break;
                }

                if (context instanceof go4) {
                    break;
                }

                context = ((ContextWrapper) context).getBaseContext();
            }
            resolved = (go4) context;
            impl.p(false);
        } else {
            impl.W(1208423789);
            impl.p(false);
        }

        return resolved;
    }
}
