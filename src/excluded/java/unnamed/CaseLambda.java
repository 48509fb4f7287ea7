/*
 * Packs many small one-argument callbacks into one jj2 implementation: the constructor fixes a
 * case number and two captured objects, and invoke casts those captures and its single argument to
 * the types that case needs. Most cases forward to a static function elsewhere; the rest release a
 * registration, draw a shape, test tree nodes, record match bounds or resolve a font. Calls share
 * nothing except the captured objects, which several cases change, and an instance keeps its case
 * for life. A caseId outside 0 through 28 runs the default branch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import com.selrivio.inappmarket.ui.navigation.BaseScreen;
import com.selrivio.inappmarket.ui.screen.chat.EmojiChatTooltipKt;
import com.selrivio.inappmarket.ui.screen.friends.FriendsSearchScreenKt;
import com.selrivio.inappmarket.ui.screen.playerprofile.BuddyCelebrationKt;
import com.selrivio.inappmarket.ui.screen.profile.AvatarSelectionUiState;
import com.selrivio.inappmarket.ui.screen.profile.ImageSelectionUiState;
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel;
import com.selrivio.inappmarket.ui.screen.profile.popup.AvatarSelectionPopupKt;
import com.selrivio.inappmarket.ui.screen.profile.popup.EditProfilePopupKt;
import com.selrivio.inappmarket.ui.screen.profile.popup.ImageSelectionPopupKt;
import com.selrivio.inappmarket.ui.theme.SelriVioComponents;
import com.selrivio.inappmarket.ui.theme.SelriVioDimension;
import com.selrivio.sdk.entity.EmojiChat;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Hd;
import com.ironsource.Ge;
import com.ironsource.ue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CaseLambda implements jj2 {
    /**
     * First captured value; its real type depends on caseId and is checked only by the cast in the
     * chosen branch, as is second.
     */
    public final Object first;
    public final Object second;
    /**
     * Selects the branch of invoke: values 0 to 28 have their own case and every other value falls
     * to default, so a wrong number shows up as a ClassCastException when the captures don't fit
     * that branch's casts.
     */
    public final int caseId;

    public CaseLambda(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    /**
     * Every branch casts arg unchecked, so an argument of the wrong type throws
     * ClassCastException; a null argument passes the casts but is dereferenced in branches such as
     * 6, 10 and 23.
     */
    @Override
    public final Object invoke(Object arg) {

        switch (caseId) {
            // Unregisters handle through rc4.b and ignores the Throwable argument, so the same
            // cleanup runs for any cause, null included; case 17 does the same for a b53 handle.
            case 0: {

            qc4 registry = (qc4) first;
            j55 handle = (j55) second;
            Throwable cause = (Throwable) arg;

            ((rc4) registry).b(handle);
            return rz6.a;
        }
        case 1: {

            return SelriVioComponents.buttonContent((in) first, (in) second, (gp2) arg);
        }
        case 2: {

            return AvatarSelectionPopupKt.avatarSelectionContent((AvatarSelectionUiState.Visible) first, (ProfileViewModel) second, (gk3) arg);
        }
        case 3: {

            t50 source = (t50) first;
            u50 target = (u50) second;
            uf5 scope = (uf5) arg;
            rz6 unit = rz6.a;

            // Calls b() on the stored job if there is one, then clears the field, so a second call
            // finds null and leaves the job alone.
            to6 job = source.o;
            if (job != null) {
                job.b();
            }
            source.o = null;
            // Passes rz6.a to target.b through H once, then nulls the field so a repeated call
            // skips it.
            qa3 continuation = target.b;
            if (continuation != null) {
                continuation.H(unit);
            }
            target.b = null;
            return unit;
        }
        // Registers listener on owner, then returns an o60 built with 0 around the same pair; the
        // default branch builds its o60 with 1 from a j23 pair instead.
        case 4: {

            j60 owner = (j60) first;
            hv0 listener = (hv0) second;
            em1 scope = (em1) arg;

            owner.a(listener);

            return new o60(0, owner, listener);
        }
        case 5: {

            return BaseScreen.lifecycleEffect((gp3) first, (BaseScreen) second, (em1) arg);
        }
        // Calls a() on the draw receiver before drawing the shape with jq1.B; case 7 does the same
        // with the brush held in holder.a, and both pass the same constant trailing arguments.
        case 6: {

            fk brush = (fk) first;
            fg0 shape = (fg0) second;
            // The argument is cast to z11 and then to qi3, so it must pass both casts.
            qi3 drawScope = (qi3) ((z11) arg);

            drawScope.a();
            jq1.B(drawScope, brush, shape, 0.0F, null, 60);

            return rz6.a;
        }

        case 7: {

            rs4 holder = (rs4) first;
            fg0 shape = (fg0) second;
            qi3 drawScope = (qi3) ((z11) arg);

            drawScope.a();
            jq1.B(drawScope, holder.a, shape, 0.0F, null, 60);

            return rz6.a;
        }
        // Removes element through the ae4 held in holder.b; like case 0, it ignores the Throwable.
        case 8: {

        zi4 holder = (zi4) first;
        c21 element = (c21) second;
        Throwable cause = (Throwable) arg;

        ((ae4) holder.b).l(element);

        return rz6.a;
    }
        case 9: {

            return BuddyCelebrationKt.drawCelebration((in) first, (SelriVioDimension) second, (jq1) arg);

        }
        // Visits one node: node.q runs first and its result is ORed into the shared found flag, so
        // once the flag is true it stays true across calls. Returning !found.a gives false from
        // the first hit onward. For example, nodes answering false, true, false leave found true
        // and return true, false, false. Case 11 does the same with h0.
        case 10: {

            u13 target = (u13) first;
            me5 found = (me5) second;
            nn2 node = (nn2) arg;

            found.a = node.q(target) || found.a;

            return !found.a;
        }
        case 11: {

            z15 target = (z15) first;
            me5 found = (me5) second;
            nn2 node = (nn2) arg;

            found.a = node.h0(target) || found.a;

            return !found.a;
        }
        case 12: {

            oo3 state = (oo3) first;
            fg0 shape = (fg0) second;
            qi3 drawScope = (qi3) ((z11) arg);

            drawScope.a();
            // Draws the shape only while the s or the t value of state reads true; otherwise
            // drawScope.a() is the only call made.
            if (((Boolean) state.s.getValue()).booleanValue() || ((Boolean) state.t.getValue()).booleanValue()) {
                jq1.i(drawScope, shape, 0L, 0L, 0.0f, null, 126);
            }

            return rz6.a;
        }
        // Forwards the argument and the captured entry to owner.b.v, in that order.
        case 13: {

            wj1 owner = (wj1) first;
            rj1 entry = (rj1) second;

            un5 state = (un5) arg;

            owner.b.v(state, entry);

            return rz6.a;
        }

        case 14: {

            return EditProfilePopupKt.editProfileContent((od2) first, (hj2) second, (uf3) arg);
        }

        // Calls the static xv1.c with both captures and the argument list, then returns rz6.a and
        // ignores anything xv1.c returns.
        case 15: {

            xv1.c((gy1) first, (xv1) second, (List) arg);
            return rz6.a;
        }
        case 16: {

            return EmojiChatTooltipKt.selectChat((hj2) first, (xd4) second, (EmojiChat) arg);
        }
        case 17: {

            qc4 registry = (qc4) first;
            b53 handle = (b53) second;
            Throwable cause = (Throwable) arg;

            ((rc4) registry).b(handle);
            return rz6.a;
        }
        // Resolves a typeface for request. A ye2 family is matched against its font list, loaded
        // through a cache guarded by a lock, and wrapped in ay6. Any other family, null included,
        // goes to the platform resolver held in resolver.e.b.
        case 18: {

            ve2 resolver = (ve2) first;
            yx6 request = (yx6) second;
            jj2 onAsyncLoaded = (jj2) arg;

            af2 asyncLoader = resolver.d;
            aj platformLoader = resolver.a;
            j0 fallback = resolver.f;

            ue2 family = request.a;
            Object result;
            if (!(family instanceof ye2)) {
                result = null;
            } else {
                List fonts = ((ye2) family).c;
                xf2 weight = request.b;
                int style = request.c;
                ArrayList matches = new ArrayList<>(fonts.size());
                Collection fontCollection = (Collection) fonts;
                int size = fontCollection.size();
                for (int i = 0; i < size; i++) {
                    Object font = fonts.get(i);
                    // The first pass keeps fonts whose weight equals the requested one by h73.d,
                    // and only when request.c is 0; with any other style it keeps nothing and the
                    // nearest-weight search below takes over.
                    if (h73.d(((sh5) font).b, weight) && style == 0) {
                        matches.add(font);
                    }
                }
                if (matches.isEmpty()) {
                    // No exact weight match: narrow by style, then pick the nearest available weight.
                    ArrayList styleMatches = new ArrayList<>(fonts.size());
                    int styleSize = fontCollection.size();
                    for (int i = 0; i < styleSize; i++) {
                        Object font = fonts.get(i);
                        if (style == 0) {
                            styleMatches.add(font);
                        }
                    }
                    // candidates is the style-filtered list when that list has entries and
                    // otherwise the full list; the filter keeps every font when request.c is 0 and
                    // none otherwise, so both choices hold the same fonts.
                    List candidates = (List) (!styleMatches.isEmpty() ? styleMatches : fonts);
                    // Splits on the requested weight: below xf2.b the nearest lighter font is
                    // preferred, above xf2.c the nearest heavier, and in between the bounded
                    // search further down runs.
                    int lowComparison = weight.a(xf2.b);
                    int weightValue = weight.a;
                    if (lowComparison < 0) {
                        Collection candidateCollection = (Collection) candidates;
                        int candidateCount = candidateCollection.size();
                        xf2 lighter = null;
                        xf2 heavier = null;
                        // Reading h73.n by its sign, lighter ends as the heaviest font below the
                        // request and heavier as the lightest font above it; an exact weight sets
                        // both and stops the scan. Example for a request under xf2.b, say 300:
                        // fonts 200 and 600 give lighter 200 and heavier 600, so 200 is chosen;
                        // with only 600, lighter stays null and 600 is used.
                        for (int i = 0; i < candidateCount; i++) {
                            xf2 fontWeight = ((sh5) candidates.get(i)).b;
                            int fontWeightValue = fontWeight.a;
                            if (h73.n(fontWeightValue, weightValue) < 0) {
                                if (lighter == null || h73.n(fontWeightValue, lighter.a) > 0) {
                                    lighter = fontWeight;
                                }
                            } else {
                                if (h73.n(fontWeightValue, weightValue) <= 0) {
                                    lighter = fontWeight;
                                    heavier = lighter;
                                    break;
                                }
                                if (heavier == null || h73.n(fontWeightValue, heavier.a) < 0) {
                                    heavier = fontWeight;
                                }
                            }
                        }
                        if (lighter == null) {
                            lighter = heavier;
                        }
                        // Keeps every candidate whose weight equals the chosen one, so several
                        // fonts of that weight all survive and the first of them is loaded later.
                        matches = new ArrayList<>(candidates.size());
                        int matchCount = candidateCollection.size();
                        for (int i = 0; i < matchCount; i++) {
                            Object font = candidates.get(i);
                            if (h73.d(((sh5) font).b, lighter)) {
                                matches.add(font);
                            }
                        }
                    } else {
                        xf2 upperBound = xf2.c;
                        if (weight.a(upperBound) > 0) {
                            Collection candidateCollection = (Collection) candidates;
                            int candidateCount = candidateCollection.size();
                            xf2 lighter = null;
                            xf2 heavier = null;
                            for (int i = 0; i < candidateCount; i++) {
                                xf2 fontWeight = ((sh5) candidates.get(i)).b;
                                int fontWeightValue = fontWeight.a;
                                if (h73.n(fontWeightValue, weightValue) < 0) {
                                    if (lighter == null || h73.n(fontWeightValue, lighter.a) > 0) {
                                        lighter = fontWeight;
                                    }
                                } else {
                                    if (h73.n(fontWeightValue, weightValue) <= 0) {
                                        lighter = fontWeight;
                                        heavier = lighter;
                                        break;
                                    }
                                    if (heavier == null || h73.n(fontWeightValue, heavier.a) < 0) {
                                        heavier = fontWeight;
                                    }
                                }
                            }
                            // Above xf2.c the preference flips: the nearest heavier weight wins,
                            // and the nearest lighter weight is used only when no font is heavier.
                            if (heavier != null) {
                                lighter = heavier;
                            }
                            matches = new ArrayList<>(candidates.size());
                            int matchCount = candidateCollection.size();
                            for (int i = 0; i < matchCount; i++) {
                                Object font = candidates.get(i);
                                if (h73.d(((sh5) font).b, lighter)) {
                                    matches.add(font);
                                }
                            }
                        } else {
                            Collection candidateCollection = (Collection) candidates;
                            int candidateCount = candidateCollection.size();
                            xf2 lighter = null;
                            xf2 heavier = null;
                            for (int i = 0; i < candidateCount; i++) {
                                xf2 fontWeight = ((sh5) candidates.get(i)).b;
                                // In the middle band the first pass considers only fonts no
                                // heavier than xf2.c, and among them the nearest heavier weight is
                                // preferred over the nearest lighter one.
                                if (h73.n(fontWeight.a, upperBound.a) <= 0) {
                                    int fontWeightValue = fontWeight.a;
                                    if (h73.n(fontWeightValue, weightValue) < 0) {
                                        if (lighter == null || h73.n(fontWeightValue, lighter.a) > 0) {
                                            lighter = fontWeight;
                                        }
                                    } else {
                                        if (h73.n(fontWeightValue, weightValue) <= 0) {
                                            lighter = fontWeight;
                                            heavier = lighter;
                                            break;
                                        }
                                        if (heavier == null || h73.n(fontWeightValue, heavier.a) < 0) {
                                            heavier = fontWeight;
                                        }
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier;
                            }
                            matches = new ArrayList<>(candidates.size());
                            int matchCount = candidateCollection.size();
                            for (int i = 0; i < matchCount; i++) {
                                Object font = candidates.get(i);
                                if (h73.d(((sh5) font).b, lighter)) {
                                    matches.add(font);
                                }
                            }
                            // If the bounded pass yields no match, the scan repeats over fonts at
                            // or above xf2.c with the same heavier-first choice.
                            if (matches.isEmpty()) {
                                xf2 minWeight = xf2.c;
                                int fallbackCount = candidateCollection.size();
                                xf2 fallbackLighter = null;
                                xf2 fallbackHeavier = null;
                                for (int i = 0; i < fallbackCount; i++) {
                                    xf2 fontWeight = ((sh5) candidates.get(i)).b;
                                    if (minWeight == null || h73.n(fontWeight.a, minWeight.a) >= 0) {
                                        int fontWeightValue = fontWeight.a;
                                        if (h73.n(fontWeightValue, weightValue) < 0) {
                                            if (fallbackLighter == null || h73.n(fontWeightValue, fallbackLighter.a) > 0) {
                                                fallbackLighter = fontWeight;
                                            }
                                        } else {
                                            if (h73.n(fontWeightValue, weightValue) <= 0) {
                                                fallbackLighter = fontWeight;
                                                fallbackHeavier = fallbackLighter;
                                                break;
                                            }
                                            if (fallbackHeavier == null || h73.n(fontWeightValue, fallbackHeavier.a) < 0) {
                                                fallbackHeavier = fontWeight;
                                            }
                                        }
                                    }
                                }
                                if (fallbackHeavier != null) {
                                    fallbackLighter = fallbackHeavier;
                                }
                                matches = new ArrayList<>(candidates.size());
                                int fallbackMatchCount = candidateCollection.size();
                                for (int i = 0; i < fallbackMatchCount; i++) {
                                    Object font = candidates.get(i);
                                    if (h73.d(((sh5) font).b, fallbackLighter)) {
                                        matches.add(font);
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the first match is loaded. The cache is read under the lock held in
                // cache.c, checking cache.a and then cache.b; a hit breaks out of the lookup block
                // and skips loading and storing.
                m23 cache = asyncLoader.a;
                yt4 loadResult;
                if (matches.size() > 0) {
                    sh5 font = (sh5) matches.get(0);
                    v16 lock = (v16) cache.c;
                    Object typeface;
                    lookup: {
                        synchronized (lock) {
                            ax key = new ax(font);
                            zw entry = (zw) ((m46) cache.a).i(key);
                            if (entry == null) {
                                entry = (zw) ((pd4) cache.b).g(key);
                            }
                            if (entry != null) {
                                typeface = entry.a;
                                break lookup;
                            }
                        }
                        // The load runs outside the lock, so two threads that miss on the same
                        // font can both load it, and the later store replaces the earlier one. A
                        // load that throws is replaced by fallback.invoke(request), and that
                        // result is then stored under this font's key.
                        try {
                            Context context = platformLoader.a;
                            if (font instanceof sh5) {
                                Typeface loaded = ai5.a(context, font.a);
                                typeface = b94.D(loaded, font.c, context);
                            } else {
                                typeface = null;
                            }
                        } catch (Exception e) {
                            typeface = fallback.invoke(request);
                        }
                        ax key = new ax(font);
                        synchronized ((v16) cache.c) {
                            // A null typeface is stored in cache.b as zw(null), so a later lookup
                            // hits and goes straight to the fallback below without loading again.
                            if (typeface == null) {
                                ((pd4) cache.b).m(key, new zw(null));
                            } else {
                                ((m46) cache.a).n(key, new zw(typeface));
                            }
                        }
                    }
                    // A null typeface, whether new or from the cache, is replaced by the fallback
                    // before rx5.T adjusts it for request.d, the font and the requested weight and
                    // style.
                    Object resolved = typeface == null ? fallback.invoke(request) : typeface;
                    Object adjusted = rx5.T(request.d, resolved, font, request.b, request.c);
                    loadResult = new yt4(null, adjusted);
                } else {
                    Object resolved = fallback.invoke(request);
                    loadResult = new yt4(null, resolved);
                }
                List pendingFonts = (List) loadResult.a;
                Object initialTypeface = loadResult.b;
                // With no pending list, the typeface is wrapped in ay6 with true and returned at
                // once.
                if (pendingFonts == null) {
                    result = new ay6(initialTypeface, true);
                } else {
                    uv loadJob = new uv(pendingFonts, initialTypeface, request, asyncLoader.a, onAsyncLoaded, platformLoader);
                    n33.w(asyncLoader.b, null, f51.UNDISPATCHED, new ce(loadJob, null, 6), 1);
                    result = new zx6(loadJob);
                }
            }

            // Reached only for families other than ye2, because the ye2 path always sets result. A
            // null or af1 family calls f with weight and style, a kn2 family goes through l, and
            // any other family ends in the gc.q report with a null result.
            if (result == null) {
                r05 platformResolver = (r05) resolver.e.b;
                ue2 requestFamily = request.a;
                int requestStyle = request.c;
                xf2 requestWeight = request.b;
                resolve: {
                    Typeface typeface;
                    if (requestFamily != null && !(requestFamily instanceof af1)) {
                        if (!(requestFamily instanceof kn2)) {
                            result = null;
                            break resolve;
                        }
                        typeface = platformResolver.l((kn2) requestFamily, requestWeight, requestStyle);
                    } else {
                        typeface = platformResolver.f(requestWeight, requestStyle);
                    }
                    result = new ay6(typeface, true);
                }
                if (result == null) {
                    gc.q("Could not load font");
                    result = null;
                }
            }

            return result;
        }

        case 19: {

            return FriendsSearchScreenKt.searchResultItems((List) first, (jj2) second, (km3) arg);
        }

        // Plain forwarding: the result is whatever Ge.q returns; cases 21 and 24 to 26 forward the
        // same way to Ge.k and Hd.a.
        case 20: {

            return Ge.q((Ge) first, (qe5) second, (ue) arg);
        }
        case 21: {

            return Ge.k((Ge) first, (Context) second, (com.ironsource.se) arg);
        }
        case 22: {

            cr2 owner = (cr2) first;
            ka1 callback = (ka1) second;
            Throwable cause = (Throwable) arg;

            // Removes callback from owner.c with removeCallbacks whatever the Throwable is; a
            // callback that isn't queued there is simply not found.
            owner.c.removeCallbacks(callback);

            return rz6.a;
        }
        case 23: {

            oe5 start = (oe5) first;
            oe5 end = (oe5) second;
            a14 match = (a14) arg;

            // start keeps -1 as unset until the first match, so it records the first match's
            // start; end is overwritten on each match with that match's last index plus one, an
            // exclusive bound. Example: matches over 2..4 and then 7..9 leave start 2 and end 10.
            if (start.a == -1) {
                start.a = match.b().a;
            }
            end.a = match.b().b + 1;

            return "";
        }
        case 24: {

            return Hd.a((Hd) first, (InMobiAdRequestStatus) second, (InMobiNative) arg);
        }

        case 25: {

            return Hd.a((Hd) first, (AdMetaInfo) second, (InMobiNative) arg);
        }

        case 26: {

            return Hd.a((Hd) first, (com.inmobi.media.sm) second, (InMobiNative) arg);
        }

        case 27: {

            yr2 store = (yr2) first;
            String key = (String) second;
            ld4 writer = (ld4) arg;

            // Calls writer.c with yr2.d and key, then store.d with the same writer and key, in
            // that order; unlike most cases, this branch returns null.
            writer.c(yr2.d, key);
            store.d(writer, key);
            return null;
        }
        case 28: {

            return ImageSelectionPopupKt.imageSelectionContent((ImageSelectionUiState.Visible) first, (ProfileViewModel) second, (gk3) arg);
        }

        // Registers listener through holder.a.b, sets holder.b to true, and returns an o60 built
        // with 1 over the same pair.
        default: {

            j23 holder = (j23) first;
            h23 listener = (h23) second;
            em1 scope = (em1) arg;

            holder.a.b(listener);
            holder.b.setValue(Boolean.TRUE);

            return new o60(1, holder, listener);
        }
        }
    }
}
