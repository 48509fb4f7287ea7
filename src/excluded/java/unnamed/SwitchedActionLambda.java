/*
 * Bundles many small callbacks into one class: each instance holds up to three captured objects
 * and a case id, and invoke(arg) switches on that id. The chosen branch casts the captured objects
 * and the argument to the types it needs, then runs its behavior. Branches cover animation
 * clamping, text field value syncing, scroll-consumption checks that cancel a job, drawing
 * selection highlights and text, building context menus, registering effects that return a
 * disposal handle, pointer and key handling for a text editor with undo/redo, and span-style
 * mapping. Other branches pass the captured values and the argument to a static helper and return
 * its result. The captured values are only read, never reassigned, so an instance can be invoked
 * repeatedly with the same captures.
 */
package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.textclassifier.TextClassification;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.compose.DialogHostKt$DialogHost$1$2$invoke$lambda$2$lambda$1$$inlined$onDispose$1;
import androidx.navigation.compose.DialogNavigator;

import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator;
import com.selrivio.inappmarket.ui.navigation.SignInOverlayKt;
import com.selrivio.inappmarket.ui.screen.badges.BadgeRevealViewKt;
import com.selrivio.inappmarket.ui.screen.chat.GameChatSheetKt;
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen;
import com.selrivio.inappmarket.ui.screen.friends.SocialViewModel;
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen;
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreenKt;
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomResult;
import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultTabKt;
import com.selrivio.inappmarket.ui.screen.matchresult.OnlineMatchResultViewModel;
import com.selrivio.sdk.client.chat.GameChatUiConfig;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Hd;
import com.ironsource.Ge;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields are final and set once in a constructor. The case id alone decides how first, second and
 * third are cast, so pairing an id with a payload of other types fails with a ClassCastException
 * only when invoke runs, not at construction.
 */
public final class SwitchedActionLambda implements BlockFunction {
    /**
     * Selects the branch in invoke: ids 0 to 22 each have a branch, and any other value, negative
     * or larger, falls through to the default branch.
     */
    public final int caseId;
    /**
     * The three payload slots hold whatever the chosen case casts them to. A slot may be null only
     * where that case allows it, such as the null style in case 19 or the null context in case 5.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * General constructor for most cases: the case id comes last, and the first three arguments
     * map directly onto first, second and third.
     */
    public SwitchedActionLambda(Object first, Object second, Object third, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes the id at 3 and places the container in first, the job in second and the scope holder
     * in third, the slots that branch casts them from.
     */
    public SwitchedActionLambda(ScrollableContainer container, ScrollOptions options, CancellableJob job, ScrollScopeHolder scopeHolder) {
        this.caseId = 3;
        this.first = container;
        this.second = job;
        this.third = scopeHolder;
    }

    /**
     * Fixes the id at 19. The slot order differs from the parameter order: the range goes into
     * first, the style into second and the flag into third, to match the casts in that branch.
     */
    public SwitchedActionLambda(BooleanBox flag, StyleRange range, TextSpanStyle style) {
        this.caseId = 19;
        this.third = flag;
        this.first = range;
        this.second = style;
    }

    /**
     * The return value depends on the case: Unit for pure side effects, a disposal handle from the
     * effect-registration cases 6 and 12, a handle or null from case 14, the mapped range from
     * case 19, or whatever a delegated helper returns.
     */
    @Override
    public final Object invoke(Object arg) {
        int caseId = this.caseId;
        // Both start as null. Case 5 fills them per menu item and clears them after each pass.
        // Case 14 returns result unchanged on a duplicate key, and the default branch of case 21
        // does the same, so both depend on this initial null.
        ComposableBlock iconContent = null;
        Object result = null;
        Unit unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (caseId) {
            // Applies one animation frame, then checks it against the animatable's bounds. If
            // clampToBounds returns a value unequal to the frame's value (for example 100 for a
            // frame value of 120), the animation is forced to stop at the returned value and the
            // shared flag reports that this happened.
            case 0: {
                ClampedAnimatable animatable = (ClampedAnimatable) first;
                EndState endState = (EndState) second;
                BooleanBox clamped = (BooleanBox) third;
                AnimationFrame frame = (AnimationFrame) arg;
                // The frame is copied into the internal state before clamping, so the later write
                // to valueState overrides only the value and leaves the rest of the frame's data
                // in place.
                FinderViewfinderView.updateState(frame, animatable.internalState);
                ParcelableMutableState frameValue = frame.valueState;
                Object bounded = animatable.clampToBounds(frameValue.getValue());
                // Equality here means the frame stayed within bounds, so the animation keeps
                // running and the flag is left untouched.
                if (!NullChecks.areEqual(bounded, frameValue.getValue())) {
                    animatable.internalState.valueState.setValue(bounded);
                    endState.valueState.setValue(bounded);
                    // The frame is marked as not running before onCancel fires, so the cancel
                    // callback sees the animation already stopped.
                    frame.runningState.setValue(Boolean.FALSE);
                    frame.onCancel.invoke();
                    clamped.value = true;
                }
                return unit;
            }
            case 1:
                // Passes the captured state list, callback and list, plus the Integer argument, to
                // the badge reveal helper and returns its result.
                return BadgeRevealViewKt.onRevealIndex((StateList) first, (BlockFunction) second, (List) third, (Integer) arg);
            case 2: {
                // Keeps a field's full editor value (text plus selection) in valueState, but
                // notifies onTextChange only when the text itself changed. A selection-only
                // change, such as moving the cursor inside "abc", stores the new value and fires
                // no callback.
                BlockFunction onTextChange = (BlockFunction) first;
                MutableValueState valueState = (MutableValueState) second;
                MutableValueState lastText = (MutableValueState) third;
                EditorValue newValue = (EditorValue) arg;
                valueState.setValue(newValue);
                // The comparison has to happen before lastText is overwritten. Otherwise it would
                // always compare the new text with itself and the callback would never fire.
                boolean same = NullChecks.areEqual((String) lastText.getValue(), newValue.annotatedText.text);
                AnnotatedText text = newValue.annotatedText;
                lastText.setValue(text.text);
                if (!same) {
                    onTextChange.invoke(text.text);
                }
                return unit;
            }
            case 3: {
                // Runs one scroll step of an animation through the scroll scope. If the scope
                // consumed less than requested, it cancels the animation's job so the animation
                // stops instead of pushing against an edge.
                ScrollableContainer container = (ScrollableContainer) first;
                CancellableJob job = (CancellableJob) second;
                ScrollScopeHolder scopeHolder = (ScrollScopeHolder) third;
                float floatValue = (Float) arg;
                // The requested value is negated unless reverseDirection is set, and the same sign
                // is applied again to the consumed amount, so consumed ends up in the same
                // direction as floatValue.
                float sign = container.reverseDirection ? 1.0f : -1.0f;
                float delta = sign * floatValue;
                Pipeline pipeline = container.scrollLogic;
                long offset = pipeline.reverseIfNeeded(pipeline.toOffset(delta));
                Pipeline scopeLogic = scopeHolder.logic;
                // The offset goes through reverseIfNeeded both before dispatch and after it, so
                // the dispatch works in the scope's orientation while consumed is measured back in
                // this container's orientation.
                float consumed = pipeline.toFloat(pipeline.reverseIfNeeded(scopeLogic.dispatchScroll(scopeLogic.scrollScope, offset, 1))) * sign;
                // Magnitudes are compared so that the test works for both directions. Example: a
                // request of 10.0 with 4.0 consumed gives 4.0 < 10.0, and the job is cancelled
                // with the message "(4.0 < 10.0)". When the full 10.0 is consumed, nothing
                // happens.
                if (Math.abs(consumed) < Math.abs(floatValue)) {
                    String str = "Scroll animation cancelled because scroll was not consumed (" + consumed + " < " + floatValue + ')';
                    CancellationException cancellationException = new CancellationException(str);
                    // An explicit null cause is set on the exception, so it carries no underlying
                    // cause.
                    cancellationException.initCause(null);
                    job.cancel(cancellationException);
                }
                return unit;
            }
            case 4: {
                ApplicationContextProvider unspecified = ApplicationContextProvider.unspecified;
                // Draws a text field's content: at most one highlight, then the text itself,
                // clipped when the layout overflows. Nothing at all is drawn until a layout result
                // exists.
                EditorLayoutState layoutState = (EditorLayoutState) first;
                long selection = ((EditorValue) second).selection;
                OffsetValidator validator = (OffsetValidator) third;
                DrawingScope drawScope = (DrawingScope) arg;
                LayoutResultHolder resultHolder = layoutState.layoutResult();
                if (resultHolder != null) {
                    DrawCanvas canvas = drawScope.getDrawContext().getCanvas();
                    long primary = ((TextSelectionRange) layoutState.primaryHighlight.getValue()).packed;
                    long secondary = ((TextSelectionRange) layoutState.secondaryHighlight.getValue()).packed;
                    TextLayout layout = resultHolder.layout;
                    ParagraphSet paragraphs = layout.paragraphs;
                    LayoutInput input = layout.input;
                    HighlightPaint paint = layoutState.highlightPaint;
                    long selectionColor = layoutState.selectionColor;
                    // Only one highlight range is drawn, in this priority: primary highlight, then
                    // secondary highlight, then the editor selection. A collapsed range (start
                    // equal to end) is skipped and the next one is tried.
                    if (!TextSelectionRange.isCollapsed(primary)) {
                        paint.setColor(selectionColor);
                        int start = TextSelectionRange.min(primary);
                        // Both ends of a highlight pass through the validator before a path is
                        // requested, so an offset the validator rejects never reaches
                        // pathForRange.
                        validator.check(start);
                        int end = TextSelectionRange.max(primary);
                        validator.check(end);
                        // The range is normalized with min and max, so a reversed selection such
                        // as 7..3 draws the same path as 3..7. An empty range draws nothing.
                        if (start != end) {
                            canvas.drawPath(layout.pathForRange(start, end), paint);
                        }
                    } else if (!TextSelectionRange.isCollapsed(secondary)) {
                        // The secondary highlight uses the text's own color at one fifth of its
                        // alpha instead of the selection color.
                        long textColor = input.style.getColor();
                        ColorValue color = new ColorValue(textColor);
                        // A packed color equal to 16 is treated as absent, and the code falls back
                        // to ColorValue.defaultColor.
                        if (textColor == 16L) {
                            color = null;
                        }
                        long baseColor = color != null ? color.packed : ColorValue.defaultColor;
                        // Example: an opaque base color with alpha 1.0 gets alpha 0.2, and a base
                        // alpha of 0.5 gets 0.1.
                        paint.setColor(ColorValue.withAlpha(baseColor, ColorValue.alpha(baseColor) * 0.2f));
                        int start = TextSelectionRange.min(secondary);
                        validator.check(start);
                        int end = TextSelectionRange.max(secondary);
                        validator.check(end);
                        if (start != end) {
                            canvas.drawPath(layout.pathForRange(start, end), paint);
                        }
                    } else if (!TextSelectionRange.isCollapsed(selection)) {
                        // The plain selection uses the same selection color as the primary
                        // highlight.
                        paint.setColor(selectionColor);
                        int start = TextSelectionRange.min(selection);
                        validator.check(start);
                        int end = TextSelectionRange.max(selection);
                        validator.check(end);
                        if (start != end) {
                            canvas.drawPath(layout.pathForRange(start, end), paint);
                        }
                    }
                    // Clipping is applied only when the text overflows its layout and the input's
                    // overflow mode is not 3. Otherwise, glyphs may draw outside the layout
                    // bounds.
                    boolean clip = layout.hasVisualOverflow() && input.overflow != 3;
                    if (clip) {
                        long size = layout.size;
                        // The layout size holds width in the high 32 bits and height in the low 32
                        // bits. Each half is converted to a float and its raw bits are packed
                        // again, so the clip rectangle runs from the origin to the layout size.
                        // For example, 200 by 50 gives a rectangle from 0,0 to 200.0,50.0.
                        RectBounds bounds = Geometry.rectOf(0L,
                                (long) Float.floatToRawIntBits((int) (size >> 32)) << 32
                                | Float.floatToRawIntBits((int) (size & 0xffffffffL)) & 0xffffffffL);
                        // The canvas is saved before clipping so that the clip can be undone once
                        // painting finishes, leaving later drawing on the same canvas unclipped.
                        canvas.save();
                        DrawCanvas.clipRect(canvas, bounds);
                    }
                    TextSpanStyle spanStyle = input.style.spanStyle;
                    TextDecorationValue decoration = spanStyle.textDecoration;
                    ForegroundStyle foreground = spanStyle.foreground;
                    // Missing decoration, shadow and draw style are replaced with their defaults,
                    // so the paint calls below always receive non-null values.
                    TextDecorationValue decorationOrDefault = decoration == null ? TextDecorationValue.defaultDecoration : decoration;
                    ShadowStyle shadow = spanStyle.shadow;
                    ShadowStyle shadowOrDefault = shadow == null ? ShadowStyle.defaultShadow : shadow;
                    DrawStyleSpec drawStyle = spanStyle.drawStyle;
                    DrawStyleSpec drawStyleOrDefault = drawStyle == null ? DrawStyles.defaultDrawStyle : drawStyle;
                    // The restore sits in a finally block so the saved canvas state is popped even
                    // if painting throws. It runs only when a save was actually made, keeping save
                    // and restore paired.
                    try {
                        BrushPaint brush = foreground.getBrush();
                        if (brush != null) {
                            // A brush foreground paints with the brush. Its alpha is used unless
                            // the foreground is the unspecified marker, in which case full alpha
                            // 1.0 is used.
                            ParagraphSet.paintWithBrush(paragraphs, canvas, brush, foreground != unspecified ? foreground.getAlpha() : 1.0f, shadowOrDefault, decorationOrDefault, drawStyleOrDefault);
                        } else {
                            long foregroundColor = foreground != unspecified ? foreground.getColor() : ColorValue.defaultColor;
                            ParagraphSet.paintWithColor(paragraphs, canvas, foregroundColor, shadowOrDefault, decorationOrDefault, drawStyleOrDefault);
                        }
                    } finally {
                        // Matches the conditional save above: restoring without a save would
                        // unbalance the canvas stack.
                        if (clip) {
                            canvas.restore();
                        }
                    }
                }
                return unit;
            }
            case 5: {
                // Turns the menu model's entries into menu builder items in order. Action items
                // and classifier items become clickable rows, dividers become separators, and
                // entries of any other type are skipped.
                ContextMenuModel menu = (ContextMenuModel) first;
                Context context = (Context) second;
                MenuSession session = (MenuSession) third;
                MenuScopeBuilder builder = (MenuScopeBuilder) arg;
                List items = menu.items;
                int size = items.size();
                int index = 0;
                while (index < size) {
                    MenuEntry entry = (MenuEntry) items.get(index);
                    if (entry instanceof MenuActionItem) {
                        MenuActionItem item = (MenuActionItem) entry;
                        TextLambda label = new TextLambda(item, 5);
                        // An icon block is built only when iconRes is nonzero. Otherwise
                        // iconContent stays null and the row has no icon.
                        if (item.iconRes != 0) {
                            IconLambda icon = new IconLambda(item, 0);
                            iconContent = new ComposableBlock(-1930700965, icon, true);
                            result = iconContent;
                        }
                        MenuScopeBuilder.addItem(builder, label, iconContent, new ActionLambda(18, item, session), 6);
                    } else if (entry instanceof ClassifierMenuItem) {
                        // Classifier items are added only on API 28 or newer and only when a
                        // context is present. Otherwise they are dropped silently, and the loop
                        // simply moves to the next entry.
                        if (Build.VERSION.SDK_INT >= 28) {
                            ClassifierMenuItem classifierItem = (ClassifierMenuItem) entry;
                            if (context != null) {
                                int actionIndex = classifierItem.actionIndex;
                                TextClassification textClassification = classifierItem.classification;
                                // A negative actionIndex means the row uses the classification's
                                // own label, icon and click handler, which receives the context. A
                                // non-negative index selects one of the classification's remote
                                // actions.
                                if (actionIndex < 0) {
                                    TextLambda label = new TextLambda(textClassification, 18);
                                    Drawable icon = textClassification.getIcon();
                                    ComposableBlock classificationIcon;
                                    if (icon != null) {
                                        IconLambda iconLambda = new IconLambda(icon, 1);
                                        classificationIcon = new ComposableBlock(-1123224187, iconLambda, true);
                                    } else {
                                        classificationIcon = null;
                                    }
                                    MenuScopeBuilder.addItem(builder, label, classificationIcon, new DualArgLambda(18, context, textClassification), 6);
                                } else {
                                    // List.get throws IndexOutOfBoundsException if actionIndex is
                                    // not below the number of actions, so the index must come from
                                    // the same classification.
                                    RemoteAction remoteAction = (RemoteAction) textClassification.getActions().get(actionIndex);
                                    boolean primaryAction = actionIndex == 0;
                                    TextLambda label = new TextLambda(remoteAction, 19);
                                    ComposableBlock actionIcon;
                                    // The first action (index 0) always shows its icon. Later
                                    // actions show one only when shouldShowIcon returns true.
                                    if (!primaryAction && !remoteAction.shouldShowIcon()) {
                                        actionIcon = null;
                                    } else {
                                        IconLambda iconLambda = new IconLambda(remoteAction, 2);
                                        actionIcon = new ComposableBlock(-1261173016, iconLambda, true);
                                    }
                                    MenuScopeBuilder.addItem(builder, label, actionIcon, new SingleArgLambda(remoteAction, 27), 6);
                                }
                            }
                        }
                    } else if (entry instanceof MenuDivider) {
                        // A divider adds the shared separator object directly to the builder's
                        // entry list, without going through addItem.
                        builder.entries.add(MenuSeparators.separator);
                    }
                    index++;
                    // Clearing both after each entry stops an icon built for one action item from
                    // being attached to a later item that has no icon resource.
                    iconContent = null;
                    result = null;
                }
                return unit;
            }
            case 6: {
                // Adds the dialog's back-stack entry to the shown-dialog list while the effect is
                // active. It returns a disposal handle that captures the navigator, the entry and
                // the list, for use when the effect is disposed.
                StateList dialogEntries = (StateList) first;
                NavBackStackEntry navBackStackEntry = (NavBackStackEntry) second;
                DialogNavigator dialogNavigator = (DialogNavigator) third;
                DisposableScope scope = (DisposableScope) arg;
                // The entry is added at registration time, before the handle exists. Each
                // registration therefore appends once, and a repeated registration appends the
                // entry again.
                dialogEntries.add(navBackStackEntry);
                return new DialogHostKt$DialogHost$1$2$invoke$lambda$2$lambda$1$$inlined$onDispose$1(dialogNavigator, navBackStackEntry, dialogEntries);
            }
            case 7:
                // Renders the chat messages by passing the list, a Long value and the chat UI
                // config to the sheet helper along with the compose context.
                return GameChatSheetKt.renderMessages((List) first, (Long) second, (GameChatUiConfig) third, (ComposeContext) arg);
            case 8:
                // Passes the captured values and the argument straight to Ge.o and returns its
                // result.
                return Ge.o((Ge) first, (MutableStateHolder) second, (Context) third, (com.ironsource.se) arg);
            case 9:
                // Passes the captured values and the argument straight to Hd.a and returns its
                // result.
                return Hd.a((Hd) first, (com.inmobi.media.cf) second, (AdMetaInfo) third, (InMobiNative) arg);
            case 10:
                // Forwards a join-room result to the invitation inbox screen's handler, together
                // with the captured AtomicBoolean, navigator and state.
                return InvitationInboxScreen.onJoinRoomResult((AtomicBoolean) first, (SelriVioNavigator) second, (MutableValueState) third, (JoinRoomResult) arg);
            case 11:
                // Renders the invitation list with the two captured callbacks and the compose
                // context.
                return InvitationInboxScreenKt.renderInvitations((List) first, (BlockFunction) second, (BlockFunction) third, (ComposeContext) arg);
            case 12: {
                // Registers a lifecycle observer built from the observer state, a fresh holder and
                // the callback. It then returns a disposal handle that captures the same owner,
                // observer and holder.
                LifecycleOwner lifecycleOwner = (LifecycleOwner) first;
                ObserverState observerState = (ObserverState) second;
                BlockFunction callback = (BlockFunction) third;
                DisposableScope scope = (DisposableScope) arg;
                MutableStateHolder holder = new MutableStateHolder();
                EventObserver observer = new EventObserver(observerState, holder, callback);
                // The observer is added before the handle is created, so the handle always refers
                // to an observer that is already registered with this owner's lifecycle.
                lifecycleOwner.getLifecycle().addObserver(observer);
                return new DisposableLambda(lifecycleOwner, observer, holder, 1);
            }
            case 13:
                // Passes lifecycle observation for the match result tab to its helper, with the
                // captured boolean array and view model.
                return OnlineMatchResultTabKt.observeLifecycle((LifecycleOwner) first, (boolean[]) second, (OnlineMatchResultViewModel) third, (DisposableScope) arg);
            case 14: {
                // Registers an entry under a key in the saveable registry for as long as the
                // effect lives. Here second is the key itself, used without a cast.
                SaveableRegistry registry = (SaveableRegistry) first;
                RegistryEntry registryEntry = (RegistryEntry) third;
                DisposableScope scope = (DisposableScope) arg;
                KeyedMap entries = registry.entries;
                // Only a key that is not yet registered is accepted. Any restored value for it is
                // dropped first, so the new entry starts from its own state rather than a stale
                // restored one.
                if (!entries.containsKey(second)) {
                    registry.restoredValues.remove(second);
                    entries.put(second, registryEntry);
                    result = new DisposableLambda(registry, second, registryEntry, 2);
                } else {
                    // For a key that is already present, the message is built from the key and the
                    // text pieces, and the case returns null because result is still null here.
                    Messages.joinMessage(second, " was used multiple times ", "Key ");
                }
                return result;
            }
            case 15: {
                // Handles a pointer change for text selection. It consumes the event only when the
                // selection manager actually handled it, so unhandled events stay available to
                // other handlers.
                TaggedHolder taggedHolder = (TaggedHolder) first;
                Logger2 logger2 = (Logger2) second;
                BooleanBox consumed = (BooleanBox) third;
                PointerChange change = (PointerChange) arg;
                long position = change.position;
                SelectionManager manager = (SelectionManager) taggedHolder.secondary;
                EditorLayoutState layoutState;
                boolean handled;
                // Four conditions must all hold: the manager is enabled, the text is non-empty,
                // the manager has a layout state, and that state has a layout result. Empty text,
                // for example, leaves the event unconsumed.
                if (manager.isEnabled() && manager.currentValue().annotatedText.text.length() != 0
                        && (layoutState = manager.layoutState) != null && layoutState.layoutResult() != null) {
                    taggedHolder.writeValue(manager.currentValue(), position, false, logger2);
                    handled = true;
                } else {
                    handled = false;
                }
                if (handled) {
                    // The change is consumed and the shared flag is set together, so the caller
                    // can tell from the flag that this pointer event was used.
                    change.consume();
                    consumed.value = true;
                }
                return unit;
            }
            case 16:
                // Passes a sign-in result to the overlay's handler along with the captured
                // AtomicBoolean, callback and state.
                return SignInOverlayKt.onSignInResult((AtomicBoolean) first, (BlockFunction) second, (MutableValueState) third, (Boolean) arg);
            case 17:
                // Forwards a join-room result to the social screen's handler, together with the
                // captured AtomicBoolean, navigator and view model.
                return SocialScreen.onJoinRoomResult((AtomicBoolean) first, (SelriVioNavigator) second, (SocialViewModel) third, (JoinRoomResult) arg);
            case 18:
                // Passes a changed query string to the social screen together with its view model
                // and two state holders.
                return SocialScreen.onQueryChanged((SocialViewModel) first, (MutableValueState) second, (MutableValueState) third, (String) arg);
            case 19: {
                // Maps one style range in a sequence. It replaces a span-style range only when the
                // call just before it saw a range equal to previous and this range has the same
                // start and end. The flag carries that fact from one call to the next.
                BooleanBox flag = (BooleanBox) third;
                StyleRange previous = (StyleRange) first;
                TextSpanStyle style = (TextSpanStyle) second;
                StyleRange range = (StyleRange) arg;
                StyleRange mapped;
                // The flag holds the result of the previous call's comparison, not this one's.
                // Example: with previous as 2..5 holding span A, the range 2..5 with A passes
                // through unchanged and sets the flag. A following range 2..5 with span B is then
                // replaced and clears the flag again.
                if (flag.value) {
                    Object item = range.item;
                    int end = range.end;
                    int start = range.start;
                    if (item instanceof TextSpanStyle && start == previous.start && end == previous.end) {
                        mapped = new StyleRange(start, end,
                                style == null
                                ? new TextSpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535)
                                : style);
                    } else {
                        mapped = range;
                    }
                } else {
                    mapped = range;
                }
                // Updated only after mapping, so this range's equality affects the next call only.
                // Because equals compares whole ranges, a matching start and end alone do not set
                // the flag.
                flag.value = previous.equals(range);
                return mapped;
            }
            case 20: {
                // Applies a batch of edit commands through the processor and publishes the
                // resulting value. An active input session is updated first, then onValueChange
                // runs.
                EditProcessor processor = (EditProcessor) first;
                BlockFunction onValueChange = (BlockFunction) second;
                MutableStateHolder sessionHolder = (MutableStateHolder) third;
                List commands = (List) arg;
                InputSession session = (InputSession) sessionHolder.value;
                EditorValue newValue = processor.apply(commands);
                // A null session means no input connection is active. The new value is then only
                // reported to the callback.
                if (session != null) {
                    session.updateState(null, newValue);
                }
                // Called even when the processor's result equals the previous value, so listeners
                // get one call per command batch.
                onValueChange.invoke(newValue);
                return unit;
            }
            case 21: {
                // Carries out one editor key command on the edit buffer, using the command's
                // ordinal. Plain movement cases collapse the selection to a point. Selection
                // variants run the same movement and then call selectMovement. Every handled
                // ordinal returns Unit.
                KeyCommand command = (KeyCommand) first;
                KeyInputHandler handler = (KeyInputHandler) second;
                BooleanBox consumed = (BooleanBox) third;
                EditCommandBuffer buffer = (EditCommandBuffer) arg;
                // Ordinals 0 to 16 move the cursor, 17 to 19 copy, paste and cut, 20 to 25 delete,
                // 26 selects all, 27 to 42 extend the selection, 43 collapses it, 44 and 45 handle
                // newline and tab, 46 and 47 undo and redo, and 12 and 48 do nothing.
                switch (command.ordinal()) {
                    case 0:
                        // Horizontal moves clear the cached x before acting. The vertical line and
                        // page moves (10, 11, 13, 14 and their selecting forms) leave it in place.
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            // With a collapsed selection, the cursor moves one step left. With a
                            // selection, it collapses to the start in left-to-right text and to
                            // the end in right-to-left text, without moving further. Empty text
                            // does nothing.
                            if (TextSelectionRange.isCollapsed(buffer.selection)) {
                                buffer.moveLeft();
                            } else {
                                boolean ltr = buffer.isLtr();
                                long selection = buffer.selection;
                                if (ltr) {
                                    int start = TextSelectionRange.min(selection);
                                    buffer.setSelection(start, start);
                                } else {
                                    int end = TextSelectionRange.max(selection);
                                    buffer.setSelection(end, end);
                                }
                            }
                        }
                        break;
                    case 1:
                        // The mirror of ordinal 0: a selection collapses to its end in
                        // left-to-right text and to its start in right-to-left text.
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            if (TextSelectionRange.isCollapsed(buffer.selection)) {
                                buffer.moveRight();
                            } else {
                                boolean ltr = buffer.isLtr();
                                long selection = buffer.selection;
                                if (ltr) {
                                    int end = TextSelectionRange.max(selection);
                                    buffer.setSelection(end, end);
                                } else {
                                    int start = TextSelectionRange.min(selection);
                                    buffer.setSelection(start, start);
                                }
                            }
                        }
                        break;
                    case 2: {
                        // A word step toward the start of left-to-right text, taken as the
                        // previous word boundary in left-to-right text and the next one in
                        // right-to-left text. A null boundary leaves the cursor where it is.
                        ColumnCache columnCache = buffer.columnCache;
                        columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        String text1 = text.text;
                        String text2 = text.text;
                        if (text1.length() > 0) {
                            if (buffer.isLtr()) {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.previousWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            } else {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.nextWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        ColumnCache columnCache = buffer.columnCache;
                        columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        String text1 = text.text;
                        String text2 = text.text;
                        if (text1.length() > 0) {
                            if (buffer.isLtr()) {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.nextWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            } else {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.previousWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 4:
                        // Paragraph and line moves are left entirely to the buffer, with no
                        // empty-text check or cache clearing here.
                        buffer.movePreviousParagraph();
                        break;
                    case 5:
                        buffer.moveNextParagraph();
                        break;
                    case 6:
                        buffer.moveLineStart();
                        break;
                    case 7:
                        buffer.moveLineEnd();
                        break;
                    case 8:
                        // Line start and end are chosen by text direction, so in right-to-left
                        // text ordinal 8 goes to the line end and ordinal 9 to the line start.
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            if (buffer.isLtr()) {
                                buffer.moveLineStart();
                            } else {
                                buffer.moveLineEnd();
                            }
                        }
                        break;
                    case 9:
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            if (buffer.isLtr()) {
                                buffer.moveLineEnd();
                            } else {
                                buffer.moveLineStart();
                            }
                        }
                        break;
                    case 10:
                        // Vertical line moves need a laid-out text. Without a layout they do
                        // nothing, and so does empty text. An offset of -1 moves one line up and 1
                        // moves one line down.
                        if (buffer.text.text.length() > 0) {
                            TextLayout layout = buffer.layout;
                            if (layout != null) {
                                int offset = buffer.lineOffset(layout, -1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        break;
                    case 11:
                        if (buffer.text.text.length() > 0) {
                            TextLayout layout = buffer.layout;
                            if (layout != null) {
                                int offset = buffer.lineOffset(layout, 1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        break;
                    case 12:
                    case 48:
                        break;
                    case 13:
                        // Page moves work like line moves but go through the layout holder, with
                        // -1 for up and 1 for down, and do nothing while no holder is present.
                        if (buffer.text.text.length() > 0) {
                            LayoutResultHolder layoutHolder = buffer.layoutHolder;
                            if (layoutHolder != null) {
                                int offset = buffer.pageOffset(layoutHolder, -1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        break;
                    case 14:
                        if (buffer.text.text.length() > 0) {
                            LayoutResultHolder layoutHolder = buffer.layoutHolder;
                            if (layoutHolder != null) {
                                int offset = buffer.pageOffset(layoutHolder, 1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        break;
                    case 15:
                        buffer.columnCache.cachedX = null;
                        // Jumps to offset 0 (ordinal 15) or to the text length (ordinal 16),
                        // collapsing any selection. For "hello", ordinal 16 places the cursor at
                        // 5.
                        if (buffer.text.text.length() > 0) {
                            buffer.setSelection(0, 0);
                        }
                        break;
                    case 16: {
                        buffer.columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        if (text.text.length() > 0) {
                            int length = text.text.length();
                            buffer.setSelection(length, length);
                        }
                        break;
                    }
                    case 17:
                        // Copy is called with false. Paste and cut below take no arguments, and
                        // all three go through the handler's selection actions rather than the
                        // buffer.
                        handler.selectionActions.copy(false);
                        break;
                    case 18:
                        handler.selectionActions.paste();
                        break;
                    case 19:
                        handler.selectionActions.cut();
                        break;
                    case 20: {
                        // Each delete ordinal passes its own DeleteLambda id (4 to 9) to the
                        // buffer. A null command list means nothing is deleted and the handler is
                        // not called.
                        List commands = buffer.deleteWith(new DeleteLambda(4));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 21: {
                        List commands = buffer.deleteWith(new DeleteLambda(5));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 22: {
                        List commands = buffer.deleteWith(new DeleteLambda(6));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 23: {
                        List commands = buffer.deleteWith(new DeleteLambda(7));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 24: {
                        List commands = buffer.deleteWith(new DeleteLambda(8));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 25: {
                        List commands = buffer.deleteWith(new DeleteLambda(9));
                        if (commands != null) {
                            handler.applyCommands(commands);
                        }
                        break;
                    }
                    case 26: {
                        buffer.columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        if (text.text.length() > 0) {
                            // Select all spans 0 to the text length, so "hello" becomes the
                            // selection 0..5. Empty text leaves the selection unchanged.
                            buffer.setSelection(0, text.text.length());
                        }
                        break;
                    }
                    // Ordinals 27 to 42 repeat the moves of 0 to 11 and 13 to 16. Each then calls
                    // selectMovement, which in this branch is always called last, after any move,
                    // even when the move itself was skipped.
                    case 27:
                        buffer.moveLeft();
                        buffer.selectMovement();
                        break;
                    case 28:
                        buffer.moveRight();
                        buffer.selectMovement();
                        break;
                    case 29:
                        if (buffer.text.text.length() > 0) {
                            TextLayout layout = buffer.layout;
                            if (layout != null) {
                                int offset = buffer.lineOffset(layout, -1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        // Called even when the text is empty or no layout exists, so the selection
                        // step still runs after a skipped move.
                        buffer.selectMovement();
                        break;
                    case 30:
                        if (buffer.text.text.length() > 0) {
                            TextLayout layout = buffer.layout;
                            if (layout != null) {
                                int offset = buffer.lineOffset(layout, 1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        buffer.selectMovement();
                        break;
                    case 31:
                        if (buffer.text.text.length() > 0) {
                            LayoutResultHolder layoutHolder = buffer.layoutHolder;
                            if (layoutHolder != null) {
                                int offset = buffer.pageOffset(layoutHolder, -1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        buffer.selectMovement();
                        break;
                    case 32:
                        if (buffer.text.text.length() > 0) {
                            LayoutResultHolder layoutHolder = buffer.layoutHolder;
                            if (layoutHolder != null) {
                                int offset = buffer.pageOffset(layoutHolder, 1);
                                buffer.setSelection(offset, offset);
                            }
                        }
                        buffer.selectMovement();
                        break;
                    case 33:
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            buffer.setSelection(0, 0);
                        }
                        buffer.selectMovement();
                        break;
                    case 34: {
                        buffer.columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        if (text.text.length() > 0) {
                            int length = text.text.length();
                            buffer.setSelection(length, length);
                        }
                        buffer.selectMovement();
                        break;
                    }
                    case 35: {
                        ColumnCache columnCache = buffer.columnCache;
                        columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        String text1 = text.text;
                        String text2 = text.text;
                        if (text1.length() > 0) {
                            if (buffer.isLtr()) {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.nextWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            } else {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.previousWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            }
                        }
                        buffer.selectMovement();
                        break;
                    }
                    case 36: {
                        ColumnCache columnCache = buffer.columnCache;
                        columnCache.cachedX = null;
                        AnnotatedText text = buffer.text;
                        String text1 = text.text;
                        String text2 = text.text;
                        if (text1.length() > 0) {
                            if (buffer.isLtr()) {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.previousWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            } else {
                                columnCache.cachedX = null;
                                if (text2.length() > 0) {
                                    Number number = buffer.nextWordBoundary();
                                    if (number != null) {
                                        int intValue = number.intValue();
                                        buffer.setSelection(intValue, intValue);
                                    }
                                }
                            }
                        }
                        buffer.selectMovement();
                        break;
                    }
                    case 37:
                        buffer.movePreviousParagraph();
                        buffer.selectMovement();
                        break;
                    case 38:
                        buffer.moveNextParagraph();
                        buffer.selectMovement();
                        break;
                    case 39:
                        buffer.moveLineStart();
                        buffer.selectMovement();
                        break;
                    case 40:
                        buffer.moveLineEnd();
                        buffer.selectMovement();
                        break;
                    case 41:
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            if (buffer.isLtr()) {
                                buffer.moveLineStart();
                            } else {
                                buffer.moveLineEnd();
                            }
                        }
                        buffer.selectMovement();
                        break;
                    case 42:
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            if (buffer.isLtr()) {
                                buffer.moveLineEnd();
                            } else {
                                buffer.moveLineStart();
                            }
                        }
                        buffer.selectMovement();
                        break;
                    case 43:
                        // Collapses the selection onto one end. Empty text leaves it unchanged.
                        // Example: a packed selection whose low 32 bits hold 7 becomes the cursor
                        // 7..7.
                        buffer.columnCache.cachedX = null;
                        if (buffer.text.text.length() > 0) {
                            long selection = buffer.selection;
                            int marker = TextSelectionRange.emptyMarker;
                            // collapses the selection onto its packed lower 32 bits
                            int end = (int) (selection & 0xffffffffL);
                            buffer.setSelection(end, end);
                        }
                        break;
                    case 44: {
                        // In a multi-line field, Enter inserts "\n" as an edit command. In a
                        // single-line field, it runs the configured IME action, and the flag
                        // reports whether that action was handled.
                        if (!handler.singleLine) {
                            handler.applyCommands(NullChecks.listOf(new InsertTextCommand("\n", 1)));
                            break;
                        }
                        KeyboardActionRunner keyboardActions = handler.textState.keyboardActions;
                        int imeAction = handler.imeAction;
                        // A false return from the IME handler leaves the key event unconsumed, so
                        // it can reach other handlers.
                        consumed.value = keyboardActions.handler.imeHandler.performImeAction(imeAction);
                        break;
                    }
                    case 45:
                        // Tab inserts "\t" only in multi-line fields. Single-line fields clear the
                        // flag so the key stays unconsumed and can move focus elsewhere.
                        if (!handler.singleLine) {
                            handler.applyCommands(NullChecks.listOf(new InsertTextCommand("\t", 1)));
                            break;
                        }
                        consumed.value = false;
                        break;
                    case 46: {
                        // The current buffer state is recorded first, so the undo below operates
                        // on a history that includes the latest edit.
                        handler.history.record(EditorValue.copyOf(buffer.currentValue, buffer.text, buffer.selection, 4));
                        UndoHistory history = handler.history;
                        StackNode undoTop = history.undoTop;
                        if (undoTop != null) {
                            // Undo needs a node below the top. With only one recorded state,
                            // nothing is popped, result stays null and no value is emitted.
                            StackNode previous = (StackNode) undoTop.next;
                            if (previous != null) {
                                history.undoTop = previous;
                                // storedChars is reduced by the popped value's text length,
                                // keeping the count equal to the total text length on the undo
                                // stack. For example, popping "hello" subtracts 5.
                                history.storedChars -= ((EditorValue) undoTop.value).annotatedText.text.length();
                                EditorValue undone = (EditorValue) undoTop.value;
                                StackNode redoTop = history.redoTop;
                                // The popped value moves onto the redo stack, and the value
                                // beneath it becomes the one emitted through onValueChange.
                                history.redoTop = new StackNode(10, redoTop, undone);
                                result = (EditorValue) previous.value;
                            }
                        }
                        if (result != null) {
                            handler.onValueChange.invoke(result);
                        }
                        break;
                    }
                    case 47: {
                        // Redo pops the top redo value, pushes it back onto the undo stack, adds
                        // its text length to storedChars and emits it. An empty redo stack does
                        // nothing.
                        UndoHistory history = handler.history;
                        StackNode redoTop = history.redoTop;
                        if (redoTop != null) {
                            history.redoTop = (StackNode) redoTop.next;
                            EditorValue redone = (EditorValue) redoTop.value;
                            StackNode undoTop = history.undoTop;
                            history.undoTop = new StackNode(10, undoTop, redone);
                            int storedChars = history.storedChars;
                            history.storedChars = redone.annotatedText.text.length() + storedChars;
                            result = (EditorValue) redoTop.value;
                        }
                        if (result != null) {
                            handler.onValueChange.invoke(result);
                        }
                        break;
                    }
                    default:
                        // An ordinal without a branch is reported through noBranchMatched. If that
                        // call returns, the case returns null instead of Unit.
                        WhenErrors.noBranchMatched();
                        return result;
                }
                // All handled ordinals, including those that changed nothing, arrive here and
                // return Unit.
                result = unit;
                return result;
            }
            case 22: {
                // Builds the text context menu: a divider, then cut, copy, paste, select all and,
                // on API 26 or newer, autofill, then a closing divider. Each item is added only
                // when its condition holds for the current selection and editability.
                SelectionManager manager = (SelectionManager) first;
                CoroutineScope coroutineScope = (CoroutineScope) second;
                Context context = (Context) third;
                MenuBuilderScope menuScope = (MenuBuilderScope) arg;
                EntryList entries = menuScope.entries;
                EntryList items = menuScope.entries;
                MenuDivider divider = MenuDivider.instance;
                entries.add(divider);
                TextContextMenuItem cutKind = TextContextMenuItem.Autofill;
                // Cut requires a non-empty selection, an editable field and a clipboard. Copy
                // drops only the editable condition, so read-only text can still be copied.
                boolean canCut = !TextSelectionRange.isCollapsed(manager.currentValue().selection) && manager.isEditable() && manager.clipboard != null;
                SelectionTask cutTask = new SelectionTask(manager, null, 1);
                DualArgLambda cutAction = new DualArgLambda(coroutineScope, cutTask, 19);
                Resources resources = context.getResources();
                // Every handler is built whether or not its item is shown. Only adding the item
                // depends on the condition.
                MenuClickHandler cutHandler = new MenuClickHandler(1, cutAction, null);
                if (canCut) {
                    Object cutKey = MenuKeys.cutKey;
                    String label = resources.getString(android.R.string.cut);
                    items.add(new MenuActionItem(cutKey, label, android.R.attr.actionModeCutDrawable, cutHandler));
                }
                TextContextMenuItem copyKind = TextContextMenuItem.Autofill;
                boolean canCopy = !TextSelectionRange.isCollapsed(manager.currentValue().selection) && manager.clipboard != null;
                SelectionTask copyTask = new SelectionTask(manager, null, 2);
                DualArgLambda copyAction = new DualArgLambda(coroutineScope, copyTask, 19);
                Resources resources2 = context.getResources();
                MenuClickHandler copyHandler = new MenuClickHandler(1, copyAction, null);
                if (canCopy) {
                    Object copyKey = MenuKeys.copyKey;
                    String label = resources2.getString(android.R.string.copy);
                    items.add(new MenuActionItem(copyKey, label, android.R.attr.actionModeCopyDrawable, copyHandler));
                }
                TextContextMenuItem pasteKind = TextContextMenuItem.Autofill;
                // Paste depends on editability, the paste-available state and a clipboard, not on
                // the current selection.
                boolean canPaste = manager.isEditable() && ((Boolean) manager.pasteAvailable.getValue()).booleanValue() && manager.clipboard != null;
                SelectionTask pasteTask = new SelectionTask(manager, null, 3);
                DualArgLambda pasteAction = new DualArgLambda(coroutineScope, pasteTask, 19);
                Resources resources3 = context.getResources();
                MenuClickHandler pasteHandler = new MenuClickHandler(1, pasteAction, null);
                if (canPaste) {
                    Object pasteKey = MenuKeys.pasteKey;
                    String label = resources3.getString(android.R.string.paste);
                    items.add(new MenuActionItem(pasteKey, label, android.R.attr.actionModePasteDrawable, pasteHandler));
                }
                TextContextMenuItem selectAllKind = TextContextMenuItem.Autofill;
                // Select all is offered only while the selection does not already cover the whole
                // text. Example: in "hello", 0..5 hides it and 1..3 shows it. Empty text with a
                // collapsed selection (0 equals 0) also hides it.
                boolean canSelectAll = TextSelectionRange.length(manager.currentValue().selection) != manager.currentValue().annotatedText.text.length();
                SelectionLambda selectAllDone = new SelectionLambda(manager, 0);
                SelectionLambda selectAllAction = new SelectionLambda(manager, 1);
                Resources resources4 = context.getResources();
                MenuClickHandler selectAllHandler = new MenuClickHandler(1, selectAllAction, selectAllDone);
                if (canSelectAll) {
                    Object selectAllKey = MenuKeys.selectAllKey;
                    String label = resources4.getString(android.R.string.selectAll);
                    items.add(new MenuActionItem(selectAllKey, label, android.R.attr.actionModeSelectAllDrawable, selectAllHandler));
                }
                // Autofill is offered only on API 26 or newer, in an editable field with a
                // collapsed selection. Its key, title resource and icon attribute come from the
                // Autofill item.
                if (Build.VERSION.SDK_INT >= 26) {
                    TextContextMenuItem autofill = TextContextMenuItem.Autofill;
                    boolean canAutofill = manager.isEditable() && TextSelectionRange.isCollapsed(manager.currentValue().selection);
                    SelectionLambda autofillAction = new SelectionLambda(manager, 2);
                    Resources resources5 = context.getResources();
                    MenuClickHandler autofillHandler = new MenuClickHandler(1, autofillAction, null);
                    if (canAutofill) {
                        Object autofillKey = autofill.key;
                        String label = resources5.getString(autofill.titleRes);
                        int iconAttr = autofill.iconAttr;
                        items.add(new MenuActionItem(autofillKey, label, iconAttr, autofillHandler));
                    }
                }
                // The same divider object closes the group, so the menu items sit between two
                // separators.
                items.add(divider);
                return unit;
            }
            default:
                // Every id outside 0 to 22 lands here. It passes the captured values and the
                // Throwable argument to xb.a, so a mismatched id fails at these casts.
                return com.inmobi.media.xb.a((com.inmobi.media.xb) first, (String) second, (AdLoadCallback) third, (Throwable) arg);
        }
    }
}
