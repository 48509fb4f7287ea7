/*
 * Packs many small deferred actions into one Thunk class. Each instance captures a case number, a
 * receiver and an argument. invoke() switches on the case, casts both captured objects to the
 * types that case needs, and runs the action. Cases that only cause effects return
 * VoidResult.INSTANCE, and the rest return a computed value. Because the casts happen only inside
 * invoke(), a case number paired with the wrong object types fails there with ClassCastException
 * and not at construction.
 */
package unnamed;

import android.view.View;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.compose.DialogNavigator;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.view.BadgeDetailPopupHost;
import com.selrivio.badges.view.BadgeRevealPopupHost;
import com.selrivio.inappmarket.ui.component.animation.BounceAnimationKt;
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator;
import com.selrivio.inappmarket.ui.navigation.BaseScreen;
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen;
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreenKt;
import com.selrivio.inappmarket.ui.screen.badges.BadgeListViewModel;
import com.selrivio.inappmarket.ui.screen.badges.BadgeRowUi;
import com.selrivio.inappmarket.ui.screen.badges.UnlockedBadgeRowUi;
import com.selrivio.inappmarket.ui.screen.friends.FriendsSearchScreenKt;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.view.SelriVioReactionView;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.Gp;
import com.inmobi.media.Hp;
import com.ironsource.I;
import com.ironsource.U0;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlinx.serialization.json.internal.JsonException;

public final class DispatchingThunk2 implements Thunk {

    // Selects which captured action invoke() runs
    public final int caseId;

    /**
     * The first captured object, cast per case; in most cases it is the object acted on.
     */
    public final Object receiver;

    public final Object argument;

    /**
     * Always case 24; the view is stored as the argument and gp as the receiver, which matches the
     * casts in case 24.
     */
    public DispatchingThunk2(View view, Gp gp) {
        this.caseId = 24;
        this.argument = view;
        this.receiver = gp;
    }

    @Override
    public final Object invoke() {
        int i = this.caseId;
        switch (i) {
            case 0:
                return SelriVioReactionView.scheduleAnchorTracking((SelriVioReactionView) this.receiver, (View) this.argument);
            case 1:
                ((MutableStateHolder) this.receiver).value = ((Thunk) this.argument).invoke();
                return VoidResult.INSTANCE;
            case 2: {
                ValueConsumer consumer = (ValueConsumer) this.receiver;
                consumer.accept(this.argument);
                return VoidResult.INSTANCE;
            }
            case 3:
                ((CallbackOwner) this.receiver).callback = (Thunk) this.argument;
                return VoidResult.INSTANCE;
            case 4: {
                ShapeBackgroundNode node = (ShapeBackgroundNode) this.receiver;
                NodeDrawScope scope = (NodeDrawScope) this.argument;
                // Rebuilds the node's outline from the scope's canvas size and layout direction,
                // and passes the scope itself as the third argument.
                node.outline = node.shape.createOutline_Pq9zytI(scope.canvasScope.size(), scope.getLayoutDirection(), scope);
                return VoidResult.INSTANCE;
            }
            case 5:
                return BadgeDetailPopupHost.dismissThenInvoke((BadgeDetailPopupHost) this.receiver, (Thunk) this.argument);
            case 6:
                return BadgeListScreen.openQuickMatch((SelriVioNavigator) this.receiver, (BadgeListViewModel) this.argument);
            case 7:
                return BadgeListScreenKt.onUnlockedBadgeClick((Callback) this.receiver, (UnlockedBadgeRowUi) this.argument);
            case 8:
                return BadgeListScreenKt.onBadgeClick((Callback) this.receiver, (BadgeRowUi) this.argument);
            case 9:
                return BadgeRevealPopupHost.dismissThenInvoke((BadgeRevealPopupHost) this.receiver, (Thunk) this.argument);
            case 10: {
                ListenerHandle handle = (ListenerHandle) this.receiver;
                Listener listener = (Listener) this.argument;
                ListenerRegistry registry = handle.registry;
                // Removing and checking for emptiness under one lock keeps an add from slipping in
                // between. onAllRemoved runs only when this call really removed the listener and
                // left the set empty. Removing a listener that is not present does nothing.
                synchronized (registry.lock) {
                    if (registry.listeners.remove(listener) && registry.listeners.isEmpty()) {
                        registry.onAllRemoved();
                    }
                }
                return VoidResult.INSTANCE;
            }
            case 11:
                return BaseScreen.onNavigate((BaseScreen) this.receiver, (SelriVioNavigator) this.argument);
            case 12: {
                FieldValue fieldValue = (FieldValue) this.receiver;
                ObservableValue state = (ObservableValue) this.argument;
                // Writes the state only when the range or the composition differs from the current
                // value, so an equal value causes no update.
                if (!Equality.equals(fieldValue.range, ((FieldValue) state.getValue()).range) || !NullChecks.areEqual(fieldValue.composition, ((FieldValue) state.getValue()).composition)) {
                    state.setValue(fieldValue);
                }
                return VoidResult.INSTANCE;
            }
            case 13: {
                TransformedValue transformed = (TransformedValue) this.receiver;
                ValueItem fallback = (ValueItem) this.argument;
                // A null transformed value returns the fallback unchanged. Otherwise each
                // transform runs in list order on one scope seeded with the current result. The
                // final scope value is stored back, and it replaces the fallback only if it is not
                // null.
                if (transformed != null) {
                    ItemList transforms = transformed.transforms;
                    boolean empty = transforms.isEmpty();
                    ValueItem result = transformed.result;
                    if (!empty) {
                        TransformScope scope = new TransformScope(result);
                        int size = transforms.size();
                        for (int i2 = 0; i2 < size; i2++) {
                            ((BlockFunction) transforms.get(i2)).invoke(scope);
                        }
                        result = scope.value;
                    }
                    transformed.result = result;
                    if (result != null) {
                        fallback = result;
                    }
                }
                return fallback;
            }
            case 14:
                return BounceAnimationKt.clickGuardedAction(this.receiver, (Thunk) this.argument);
            case 15: {
                WorkRuntime runtime = (WorkRuntime) this.receiver;
                UUID uuid = (UUID) this.argument;
                WorkStore store = runtime.database;
                store.getClass();
                // setTransactionSuccessful is reached only if cancelById returns normally.
                // endTransaction runs in the finally block either way. Scheduling runs only after
                // the transaction has closed.
                store.beginTransaction();
                try {
                    String uuidString = uuid.toString();
                    uuidString.getClass();
                    WorkCancellation.cancelById(runtime, uuidString);
                    store.setTransactionSuccessful();
                } finally {
                    store.endTransaction();
                }
                SchedulerDispatch.schedule(runtime.config, runtime.database, runtime.schedulers);
                return VoidResult.INSTANCE;
            }
            case 16: {
                CompositionLookup lookup = (CompositionLookup) this.receiver;
                Object target = this.argument;
                CompositionState composition = lookup.composition;
                SlotStore slots = composition.slots;
                SlotCursor cursor = slots.openReader();
                IndexPair found;
                // Find the first group whose node or one of its slots holds the target
                try {
                    // Groups are scanned in index order. Each group's node is checked before its
                    // slots. A match is the target itself, by identity, or a WrappedValue whose
                    // value is the target.
                    int group = 0;
                    outer:
                    while (true) {
                        int groupCount = slots.groupCount;
                        found = null;
                        if (group >= groupCount) {
                            break;
                        }
                        nodeCheck:
                        {
                            if (cursor.isNode(group)) {
                                Object node = cursor.node(group);
                                if (node != target) {
                                    WrappedValue wrapped;
                                    if (node instanceof WrappedValue) {
                                        wrapped = (WrappedValue) node;
                                    } else {
                                        wrapped = null;
                                    }
                                    if ((wrapped != null ? wrapped.value : null) != target) {
                                        break nodeCheck;
                                    }
                                }
                                // A node match has no slot index, so the null slot marks the group
                                // itself as the hit.
                                found = new IndexPair(group, null);
                                break;
                            }
                        }
                        int[] groups = cursor.groups;
                        int slotStart = SlotMath.slotAnchor(group, groups);
                        int next = group + 1;
                        // The count is the next group's entry at next*5+4, or slotsSize for the
                        // last group, minus this group's anchor. For example, anchor 10 and next
                        // entry 13 give slots 0 to 2.
                        int slotCount = (next < cursor.groupsSize ? groups[next * 5 + 4] : cursor.slotsSize) - slotStart;
                        int slot = 0;
                        while (slot < slotCount) {
                            Object value = cursor.slot(group, slot);
                            if (value != target) {
                                WrappedValue wrapped;
                                if (value instanceof WrappedValue) {
                                    wrapped = (WrappedValue) value;
                                } else {
                                    wrapped = null;
                                }
                                if ((wrapped != null ? wrapped.value : null) != target) {
                                    slot++;
                                    continue;
                                }
                            }
                            found = new IndexPair(group, slot);
                            break outer;
                        }
                        group = next;
                    }
                } finally {
                    // The reader is closed even if the scan throws; the path step below opens and
                    // closes its own reader.
                    cursor.close();
                }
                List path;
                // The result path is the composition's ancestors followed by the path inside the
                // slots down to the match. With no match, the path is the empty list.
                if (found != null) {
                    int groupIndex = found.groupIndex;
                    Integer slotIndex = found.slotIndex;
                    SlotCursor pathCursor = slots.openReader();
                    ArrayList groupPath;
                    try {
                        groupPath = DateUtils2.pathTo(pathCursor, groupIndex, slotIndex);
                    } finally {
                        pathCursor.close();
                    }
                    path = ListExtensions.plus((Iterable) composition.ancestors(), groupPath);
                } else {
                    path = EmptyListHolder.INSTANCE;
                }
                return new CompositionInfo(path, composition.owner);
            }
            case 17: {
                // Runs the dimension thunk, converts the result with the receiver, and wraps the
                // packed long in a PackedSize.
                long packed = DateUtils2.toPacked(((UnitConverter) this.receiver).convert((Dimension) ((Thunk) this.argument).invoke()));
                return new PackedSize(packed);
            }
            case 18: {
                EventRelay relay = (EventRelay) this.receiver;
                Event event = (Event) this.argument;
                relay.handler.invoke(event);
                return VoidResult.INSTANCE;
            }
            case 19:
                ((DialogNavigator) this.receiver).dismiss$navigation_compose_release((NavBackStackEntry) this.argument);
                return VoidResult.INSTANCE;
            case 20: {
                EnumTypeAdapter adapter = (EnumTypeAdapter) this.receiver;
                String serialName = (String) this.argument;
                Enum[] values;
                // Builds a descriptor named serialName with one element per enum constant, in the
                // order of the values array. Each element is added with the flag false.
                GeneratedDescriptor descriptor = new EnumTypeDescriptor(serialName, (values = adapter.values).length);
                for (Enum value : values) {
                    descriptor.addElement(value.name(), false);
                }
                return descriptor;
            }
            case 21:
                ((MutableStateHolder) this.receiver).value = NodeLookup.find((SimpleNode) this.argument, LookupKey.INSTANCE);
                return VoidResult.INSTANCE;
            case 22:
                return FriendsSearchScreenKt.onPlayerSelected((BlockFunction) this.receiver, (PlayerInfo) this.argument);
            case 23:
                return GameRootActivity.ignoreOnlineInvitation((GameRootActivity) this.receiver, (String) this.argument);
            case 24:
                return Hp.a((View) this.argument, (Gp) this.receiver);
            case 25:
                return I.b((U0) this.receiver, (I) this.argument);
            case 26:
                return InMobiBanner.a((InMobiBanner) this.receiver, (byte[]) this.argument);
            case 27: {
                TypeDescriptor descriptor = (TypeDescriptor) this.receiver;
                JsonConfig config = (JsonConfig) this.argument;
                // LinkedHashMap keeps the names in the order they are found. Each key is an
                // alternative name and its value is the index of the element that declared it.
                Map nameIndex = new LinkedHashMap<>();
                JsonNamingChecks.validate(config, descriptor);
                int count = descriptor.elementCount();
                for (int index = 0; index < count; index++) {
                    Iterable annotations = (Iterable) descriptor.elementAnnotations(index);
                    ArrayList matching = new ArrayList<>();
                    for (Object annotation : annotations) {
                        if (annotation instanceof AlternativeNames) {
                            matching.add(annotation);
                        }
                    }
                    // Only a single AlternativeNames annotation on an element is used; the result
                    // is null when none is found.
                    AlternativeNames alternative = (AlternativeNames) ListExtensions.singleOrNull(matching);
                    if (alternative != null) {
                        String[] names = alternative.names();
                        if (names != null) {
                            for (String name : names) {
                                String label;
                                if (NullChecks.areEqual(descriptor.kind(), KindConstants.ENUM_KIND)) {
                                    label = "enum value";
                                } else {
                                    label = "property";
                                }
                                // A name already in the map, from an earlier element or from the
                                // same element, throws an error that names both elements. For
                                // example, element 0 with names a and b, and element 2 with b,
                                // fails on element 2's b and reports element 0 as the first owner.
                                if (nameIndex.containsKey(name)) {
                                    throw new JsonException("The suggested name '" + name + "' for " + label + " "
                                            + descriptor.elementName(index) + " is already one of the names for " + label + " "
                                            + descriptor.elementName(((Number) MapUtil.getValue(name, nameIndex)).intValue()) + " in " + descriptor);
                                }
                                nameIndex.put(name, index);
                            }
                        }
                    }
                }
                // When no element has alternative names, DefaultSpacing.INSTANCE is returned
                // instead of the empty map.
                return nameIndex.isEmpty() ? DefaultSpacing.INSTANCE : nameIndex;
            }
            case 28: {
                ValueProvider provider = (ValueProvider) this.receiver;
                ScreenState state = (ScreenState) this.argument;
                LayoutInfo layoutInfo = (LayoutInfo) provider.getValue();
                // Reads the layout info from the provider and the current viewport size from the
                // state's host, then builds the result from them.
                ImmutableMapBuilder builder = new ImmutableMapBuilder((ViewportSize) state.host.sizeState.getValue(), layoutInfo);
                return new LayoutResult(state, layoutInfo, builder);
            }
            default: {
                SaverValidator validator = (SaverValidator) this.receiver;
                StateRegistry registry = (StateRegistry) this.argument;
                // Any case number not listed above, including negatives and values above 28, ends
                // up here.
                return new StateEntry(validator, DefaultSpacing.INSTANCE, registry);
            }
        }
    }

    /**
     * The caller must pair the case number with a receiver and argument of the types that case
     * casts to.
     */
    public DispatchingThunk2(int i, Object obj, Object obj2) {
        this.caseId = i;
        this.receiver = obj;
        this.argument = obj2;
    }
}
