/*
 * Holds one object in the single state field and plays a different role depending on which
 * constructor built it: a regex-to-instruction compiler, a subtitle with a fixed cue list, a
 * task-completion latch, a crash-report sender, a crypto engine picker, a view-change merger, a
 * network resource parser, and several thin delegating adapters. Each method casts the state to
 * the one type it needs, so a method only works on a holder built for that role and otherwise
 * throws ClassCastException. The regex methods share a Program in which compileNode recurses over
 * the node tree and joins the fragments that newInstruction, addRangeSet, addChar, addBitmask and
 * addQuantifier emit.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider$Factory;

import com.google.android.gms.internal.auth.zzfa;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public class MultiStateHolder implements ImageTarget, InsetsListener, OnSuccessListener, OnFailureListener, OnCanceledListener, CueSubtitle, ContentInfoBuilder, SuccessContinuation, DataSourceFactory, EnginePolicy, InstanceFactory {
    public static final int[] MULTI_RANGE_BOUNDS = {0, 9, 11, 1114111};
    public static final int[] FULL_RANGE_BOUNDS = {0, 1114111};
    public static final BasicInfoSource DEFAULT_FACTORY_ONE = new BasicInfoSource(1);
    public static final DeviceUtils DEFAULT_FACTORY_SEVEN = new DeviceUtils(7);
    public static final BasicShadedInfoSource DEFAULT_FACTORY_NINE = new BasicShadedInfoSource(1);
    /**
     * Shared by every role; its runtime type is set by the constructor and must match the cast in
     * whichever method is called.
     */
    public Object state;

    /**
     * Chooses the state from a role code; any code not listed falls to the regex program setup in
     * the default branch.
     */
    public MultiStateHolder(int i) {
        switch (i) {
            case 2: {
                MessageInfoSource descriptorSource;
                try {
                    // Looks up the descriptor-based factory by reflection, so any failure (class
                    // absent, method missing, wrong type) quietly falls back to the default
                    // source.
                    descriptorSource = (MessageInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception e) {
                    descriptorSource = DEFAULT_FACTORY_ONE;
                }
                // The generated-code source comes first, so it is consulted before the
                // descriptor-based one.
                MessageInfoSource[] sources = {BasicInfoSource.GENERATED, descriptorSource};
                CompositeInfoSource composite = new CompositeInfoSource();
                composite.sources = sources;
                Charset charset = ProtoSupport.CHARSET;
                this.state = composite;
                return;
            }
            case 4: {
                ShadedInfoSource descriptorSource;
                try {
                    descriptorSource = (ShadedInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", null).invoke(null, null);
                } catch (Exception e) {
                    descriptorSource = DEFAULT_FACTORY_NINE;
                }
                ShadedInfoSource[] sources = {BasicShadedInfoSource.GENERATED, descriptorSource};
                CompositeShadedInfoSource composite = new CompositeShadedInfoSource(sources);
                Charset charset = zzfa.a;
                this.state = composite;
                return;
            }
            case 5:
                int i2 = Build.VERSION.SDK_INT;
                // API level 26 and up gets the subclass built for it; older releases get the base
                // provider.
                if (i2 >= 26) {
                    this.state = new NodeProviderApi26(this);
                    return;
                } else {
                    this.state = new NodeProviderBase(this);
                    return;
                }
            case 7:
                this.state = null;
                return;
            case 9:
                this.state = new AtomicInteger(0);
                return;
            case 17:
                // A count of one means the first of onSuccess, onFailure or onCanceled releases
                // any waiter.
                this.state = new CountDownLatch(1);
                return;
            case 22:
                this.state = new BannerEventCallback((byte) 0, 22);
                return;
            case 23:
                this.state = SupportHelpers.createHandler(Looper.getMainLooper());
                return;
            case 25:
                this.state = new ConcurrentHashMap(16);
                return;
            case 26:
                this.state = new HashMap();
                return;
            default: {
                // Starts with room for 10 instructions and a capture count of 2, then pushes an
                // opcode-5 instruction at index 0, so no real fragment ever starts at 0 and start
                // 0 can serve as the "matches nothing" fragment.
                Program program = new Program(6);
                program.instructions = new Instruction[10];
                program.size = 0;
                program.captureCount = 2;
                this.state = program;
                newInstruction(5);
                return;
            }
        }
    }

    /**
     * Emits an opcode-4 instruction whose arg is the given bit; compileNode passes a single power
     * of two from 1 to 32.
     */
    public Fragment addBitmask(int i) {
        Fragment fragment = newInstruction(4);
        Program program = (Program) this.state;
        int start = fragment.start;
        ((Instruction[]) program.instructions)[start].arg = i;
        // A patch list holds an instruction index shifted left one bit; here the low bit is 0 and
        // the out slot is left for the next fragment.
        fragment.patchList = start << 1;
        return fragment;
    }

    /**
     * Emits an opcode-3 instruction carrying a capture slot number and grows the program's capture
     * count to cover it; for capture index 3 the slots are 6 and 7 and the count becomes 8.
     */
    public Fragment addChar(int i) {
        Fragment fragment = newInstruction(3);
        int start = fragment.start;
        fragment.patchList = start << 1;
        Program program = (Program) this.state;
        ((Instruction[]) program.instructions)[start].arg = i;
        int captureCount = program.captureCount;
        int next = i + 1;
        if (captureCount < next) {
            program.captureCount = next;
        }
        return fragment;
    }

    public Fragment addEmptyFragment() {
        Fragment fragment = newInstruction(7);
        fragment.patchList = fragment.start << 1;
        return fragment;
    }

    /**
     * Emits an opcode-1 instruction that branches into sub, then patches sub's exits back to it,
     * forming a loop. When z is set the arg slot takes sub and the out slot is left open;
     * otherwise out takes sub and the patch entry gets a low bit of 1 so the arg slot stays open.
     */
    public Fragment addQuantifier(Fragment sub, boolean z) {
        Fragment fragment = newInstruction(1);
        Program program = (Program) this.state;
        int start = fragment.start;
        Instruction instruction = ((Instruction[]) program.instructions)[start];
        if (z) {
            instruction.arg = sub.start;
            fragment.patchList = start << 1;
        } else {
            instruction.out = sub.start;
            fragment.patchList = (start << 1) | 1;
        }
        program.patch(sub.patchList, start);
        return fragment;
    }

    /**
     * Emits a rune-set instruction and narrows its opcode for common shapes: one rune without
     * folding, or a pair [a, a], becomes opcode 9; the full range [0, 1114111] becomes 10; [0, 9,
     * 11, 1114111], every code point except 10, becomes 11; anything else stays 8.
     */
    public Fragment addRangeSet(int i, int[] runes) {
        Fragment fragment = newInstruction(8);
        Program program = (Program) this.state;
        int start = fragment.start;
        Instruction instruction = ((Instruction[]) program.instructions)[start];
        instruction.runes = runes;
        // Only the lowest bit of the flags is kept as the fold flag.
        int foldCase = i & 1;
        // Case folding only matters for a single rune that has a fold partner.
        if (runes.length != 1 || DateUtils2.simpleFold(runes[0]) == runes[0]) {
            foldCase = 0;
        }
        instruction.arg = foldCase;
        fragment.patchList = start << 1;
        // For example [97] without fold, or [97, 97], both end up as opcode 9, while [97] with a
        // fold partner keeps opcode 8 and arg 1.
        if (((foldCase & 1) == 0 && runes.length == 1) || (runes.length == 2 && runes[0] == runes[1])) {
            instruction.op = 9;
            return fragment;
        }
        if (runes.length == 2 && runes[0] == 0 && runes[1] == 1114111) {
            instruction.op = 10;
            return fragment;
        }
        if (runes.length == 4 && runes[0] == 0 && runes[1] == 9 && runes[2] == 11 && runes[3] == 1114111) {
            instruction.op = 11;
        }
        return fragment;
    }

    /**
     * Recursively turns one node into a fragment, emitting instructions as it goes and linking
     * children through patch lists; a fragment with start 0 means nothing can match.
     */
    public Fragment compileNode(RegexNode node) {
        Program program = (Program) this.state;
        Fragment result = null;
        switch (EnumSupport.ordinal(node.op)) {
            case 0:
                return new Fragment(0, 0, 1);
            case 1:
                return addEmptyFragment();
            case 2: {
                int[] runes = node.runes;
                if (runes.length == 0) {
                    return addEmptyFragment();
                }
                // A literal string becomes one single-rune set per rune, joined left to right.
                for (int rune : runes) {
                    Fragment single = addRangeSet(node.flags, new int[]{rune});
                    if (result == null) {
                        result = single;
                    } else {
                        result = concatFragments(result, single);
                    }
                }
                return result;
            }
            case 3:
                return addRangeSet(node.flags, node.runes);
            case 4:
                return addRangeSet(0, MULTI_RANGE_BOUNDS);
            case 5:
                return addRangeSet(0, FULL_RANGE_BOUNDS);
            case 6:
                return addBitmask(1);
            case 7:
                return addBitmask(2);
            case 8:
                return addBitmask(4);
            case 9:
                return addBitmask(8);
            case 10:
                return addBitmask(16);
            case 11:
                return addBitmask(32);
            case 12: {
                // Capture slots come in pairs: capIndex << 1 marks the opening and (capIndex << 1)
                // | 1 the closing.
                Fragment open = addChar(node.capIndex << 1);
                Fragment body = compileNode(node.subs[0]);
                Fragment close = addChar((node.capIndex << 1) | 1);
                return concatFragments(concatFragments(open, body), close);
            }
            case 13:
                // Star: the branch instruction comes first, so zero repetitions are possible.
                return addQuantifier(compileNode(node.subs[0]), (node.flags & 32) != 0);
            case 14: {
                // Plus: the fragment starts at sub itself, so one match is required before the
                // branch back.
                Fragment sub = compileNode(node.subs[0]);
                boolean nonGreedy = (node.flags & 32) != 0;
                return new Fragment(sub.start, addQuantifier(sub, nonGreedy).patchList, 1);
            }
            // Optional: a branch into sub whose open slot and sub's exits are merged, with no loop
            // back.
            case 15: {
                Fragment sub = compileNode(node.subs[0]);
                boolean nonGreedy = (node.flags & 32) != 0;
                Fragment fragment = newInstruction(1);
                int start = fragment.start;
                Instruction instruction = ((Instruction[]) program.instructions)[start];
                int patchList;
                if (nonGreedy) {
                    instruction.arg = sub.start;
                    patchList = start << 1;
                    fragment.patchList = patchList;
                } else {
                    instruction.out = sub.start;
                    patchList = (start << 1) | 1;
                    fragment.patchList = patchList;
                }
                fragment.patchList = program.append(patchList, sub.patchList);
                return fragment;
            }
            case 17: {
                RegexNode[] subs = node.subs;
                if (subs.length == 0) {
                    return addEmptyFragment();
                }
                for (RegexNode child : subs) {
                    Fragment compiled = compileNode(child);
                    result = result == null ? compiled : concatFragments(result, compiled);
                }
                return result;
            }
            // Alternation folds left: for children a, b, c it builds a branch to (a or b), then a
            // branch from that to c, with out holding the earlier alternatives.
            case 18: {
                RegexNode[] subs = node.subs;
                if (subs.length == 0) {
                    return addEmptyFragment();
                }
                for (RegexNode child : subs) {
                    Fragment compiled = compileNode(child);
                    if (result != null) {
                        int start = result.start;
                        if (start != 0) {
                            // An empty alternative leaves the current fragment as it is.
                            if (compiled.start == 0) {
                                continue;
                            }
                            Fragment alternative = newInstruction(1);
                            Instruction instruction = ((Instruction[]) program.instructions)[alternative.start];
                            instruction.out = start;
                            instruction.arg = compiled.start;
                            alternative.patchList = program.append(result.patchList, compiled.patchList);
                            result = alternative;
                            continue;
                        }
                    }
                    // A first result, or one with start 0, is replaced outright by the compiled
                    // child, so a fragment that matches nothing drops out of the alternation.
                    result = compiled;
                }
                return result;
            }
            default:
                Logging.fail("regexp: unhandled case in compile");
                return null;
        }
    }

    /**
     * Joins two fragments by patching the first one's open exits to the second's start; if either
     * starts at 0 the whole sequence can match nothing, so the marker fragment is returned.
     */
    public Fragment concatFragments(Fragment first, Fragment second) {
        int start = first.start;
        if (start != 0) {
            int secondStart = second.start;
            if (secondStart != 0) {
                ((Program) this.state).patch(first.patchList, secondStart);
                return new Fragment(start, second.patchList, 1);
            }
        }
        return new Fragment(0, 0, 1);
    }

    public NodeInfo getEvent(int i) {
        return null;
    }

    @Override
    public Object get() {
        ProviderRef providerRef = (ProviderRef) this.state;
        ServiceProvider serviceProvider = (ServiceProvider) providerRef.target;
        return new ProvidedService(serviceProvider);
    }

    /**
     * Holds a single event at time 0: any non-negative time returns the stored cue list and
     * negative times return an empty list.
     */
    @Override
    public List getCues(long j) {
        if (j >= 0) {
            return (List) this.state;
        }
        return Collections.emptyList();
    }

    @Override
    public long getEventTime(int i) {
        // Index 0 is the only valid event index.
        Checks.checkArgument(i == 0);
        return 0L;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    public NodeInfo getSubtitle(int i) {
        return null;
    }

    /**
     * Keys the model by the fixed default-key prefix plus the class's qualified name; local and
     * anonymous classes have no such name and are rejected.
     */
    public ViewModelBase getViewModel(ModelClass modelClass) {
        ViewModelResolver resolver = (ViewModelResolver) this.state;
        String name = modelClass.qualifiedName();
        if (name != null) {
            return resolver.getKeyed(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
        }
        Logging.failArgument("Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public int getNextEventTimeIndex(long j) {
        // Before time 0 the next event is index 0; from time 0 on there is no later event, shown
        // as -1.
        return j < 0 ? 0 : -1;
    }

    @Override
    public DataSourceHandle createDataSource() {
        return new CallbackDataSource((BannerEventCallback) this.state);
    }

    /**
     * Runs once app settings are known: without settings nothing is sent; otherwise the controller
     * is prepared, cached reports are sent on the worker's executor, and reportsHandled is
     * completed only after sending starts.
     */
    @Override
    public Task then(Object obj) {
        AppSettings settings = (AppSettings) obj;
        ReportSendTask task = (ReportSendTask) this.state;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            return Tasks.forResult(null);
        }
        CrashController controller = (CrashController) task.controller;
        ReportFilter filter = CrashController.REPORT_FILTER;
        controller.prepare();
        controller.reportManager.sendReports(null, (ErrorSink) controller.worker.executor);
        controller.reportsHandled.trySetResult(null);
        return Tasks.forResult(null);
    }

    public boolean onAction(int i, int i2, Bundle bundle) {
        return false;
    }

    public void onSessionEvent(int i, NodeInfo nodeInfo, String str, Bundle bundle) {
    }

    /**
     * Tries the three named security providers in a fixed order, skipping any not installed, and
     * returns the first engine created without an exception.
     */
    @Override
    public Object createEngine(String str) {
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
        ArrayList arrayList = new ArrayList();
        for (String providerName : providerNames) {
            Provider provider = Security.getProvider(providerName);
            if (provider != null) {
                arrayList.add(provider);
            }
        }
        int size = arrayList.size();
        // Only the first failure is kept so the raised error points at the preferred provider; if
        // no provider is installed it stays null.
        Exception firstError = null;
        for (int i = 0; i < size; i++) {
            Provider provider = (Provider) arrayList.get(i);
            try {
                return ((EngineCreator) this.state).create(str, provider);
            } catch (Exception e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        ErrorHelpers.raise("No good Provider found.", firstError);
        return null;
    }

    /**
     * Appends an instruction with the given opcode and returns a fragment that starts there with
     * an empty patch list; a full array is doubled, e.g. 10 slots grow to 20 when the eleventh is
     * added.
     */
    public Fragment newInstruction(int i) {
        Program program = (Program) this.state;
        int size = program.size;
        Instruction[] instructions = (Instruction[]) program.instructions;
        if (size >= instructions.length) {
            instructions = Arrays.copyOf(instructions, instructions.length * 2);
            program.instructions = instructions;
        }
        int index = program.size;
        Instruction instruction = new Instruction();
        instruction.op = i;
        instructions[index] = instruction;
        program.size = index + 1;
        return new Fragment(index, 0, 1);
    }

    @Override
    public WindowInsetsInfo onApplyInsets(View view, WindowInsetsInfo insets) {
        WindowInsetsImpl impl = insets.impl;
        CoordinatorLayout layout = (CoordinatorLayout) this.state;
        // Work is done only when the insets differ from the last ones seen.
        if (!Objects.equals(layout.mLastInsets, insets)) {
            layout.mLastInsets = insets;
            // A positive top inset turns on the status bar background; with no background either,
            // the layout is marked as not drawing.
            boolean drawBackground = insets.topInset() > 0;
            layout.mDrawStatusBarBackground = drawBackground;
            layout.setWillNotDraw(!drawBackground && layout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap viewMap = ViewSupport.VIEW_MAP;
                    if (child.getFitsSystemWindows() && ((CoordinatorParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) this.state).countDown();
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.state).countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.state).countDown();
    }

    /**
     * Picks a parser from the content type, defaulting to JSON, or from the URL path with any
     * query removed: "anim.lottie?v=2" reduces to "anim.lottie" and is read as a zip. With a cache
     * key the body is first written to a temporary cache file and parsed from that file; without
     * one it is parsed straight from the stream with no cache key.
     */
    public CompositionResult parseResponse(Context context, String url, InputStream stream, String contentType, String cacheKey) throws IOException {
        CacheStore cache = (CacheStore) this.state;
        if (contentType == null) {
            contentType = "application/json";
        }
        CacheFileType fileType;
        CompositionResult result;
        if (!contentType.contains("application/zip") && !contentType.contains("application/x-zip")
                && !contentType.contains("application/x-zip-compressed") && !url.split("\\?")[0].endsWith(".lottie")) {
            // Gzip content types or a path ending in ".tgs" mean gzip-compressed JSON.
            if (!contentType.contains("application/gzip") && !contentType.contains("application/x-gzip")
                    && !url.split("\\?")[0].endsWith(".tgs")) {
                DebugLog.trace();
                fileType = CacheFileType.JSON;
                if (cacheKey != null) {
                    File file = cache.writeTempFile(url, stream, fileType);
                    result = CompositionFactory.fromJsonStream(new FileInputStream(file.getAbsolutePath()), url);
                } else {
                    result = CompositionFactory.fromJsonStream(stream, null);
                }
            } else {
                DebugLog.trace();
                fileType = CacheFileType.GZIP;
                if (cacheKey != null) {
                    File file = cache.writeTempFile(url, stream, fileType);
                    result = CompositionFactory.fromJsonStream(new GZIPInputStream(new FileInputStream(file)), url);
                } else {
                    result = CompositionFactory.fromJsonStream(new GZIPInputStream(stream), null);
                }
            }
        } else {
            DebugLog.trace();
            fileType = CacheFileType.ZIP;
            if (cacheKey != null) {
                File file = cache.writeTempFile(url, stream, fileType);
                result = CompositionFactory.fromZipStream(context, new ZipInputStream(new FileInputStream(file)), url);
            } else {
                result = CompositionFactory.fromZipStream(context, new ZipInputStream(stream), null);
            }
        }
        // A successful parse promotes the temporary cache file to its final name.
        if (cacheKey != null && result.value != null) {
            String fileName = CacheStore.fileNameFor(url, fileType, true);
            File tempFile = new File(cache.cacheDir(), fileName);
            // The final name is the temporary path with ".temp" removed; a failed rename only logs
            // a warning and the parsed result is still returned.
            String finalPath = tempFile.getAbsolutePath().replace(".temp", "");
            File finalFile = new File(finalPath);
            boolean renamed = tempFile.renameTo(finalFile);
            finalFile.toString();
            DebugLog.trace();
            if (!renamed) {
                DebugLog.warn("Unable to rename cache file " + tempFile.getAbsolutePath() + " to " + finalFile.getAbsolutePath() + ".");
            }
        }
        return result;
    }

    /**
     * Writes to the platform log only when the level's ordinal is at least that of 2 and either no
     * tag set is held, the ordinal is above 0, or the tag is in the set; ordinals 0 to 3 map to
     * debug, info, warn and error.
     */
    public void log(int level, String tag, String message) {
        HashSet tags = (HashSet) this.state;
        if (EnumSupport.ordinal(level) >= EnumSupport.ordinal(2) && (tags == null || EnumSupport.ordinal(level) > 0 || tags.contains(tag))) {
            switch (EnumSupport.ordinal(level)) {
                case 0:
                    Log.d(tag, message);
                    return;
                case 1:
                    Log.i(tag, message);
                    return;
                case 2:
                    Log.w(tag, message);
                    return;
                case 3:
                    Log.e(tag, message);
                    return;
                default:
                    Failures.unreachable("Should not reach here!");
                    return;
            }
        }
    }

    // Wire types 3 and 4 open and close a group.
    public void writeGroup(int fieldNumber, Object value, ProtoSchema schema) {
        ProtoOutput output = (ProtoOutput) this.state;
        com.google.crypto.tink.shaded.protobuf.a message = (com.google.crypto.tink.shaded.protobuf.a) value;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.writer);
        output.writeTag(fieldNumber, 4);
    }

    // Wire type 2 is a length-delimited message.
    public void writeMessage(int fieldNumber, Object value, ProtoSchema schema) {
        com.google.crypto.tink.shaded.protobuf.a message = (com.google.crypto.tink.shaded.protobuf.a) value;
        ProtoOutput output = (ProtoOutput) this.state;
        output.writeTag(fieldNumber, 2);
        // The body length is written before the body so a reader can bound the nested message; the
        // body is then written through this holder.
        output.writeVarint32(message.a(schema));
        schema.writeTo(message, this);
    }

    public MultiStateHolder(Object obj) {
        this.state = obj;
    }

    /**
     * Wraps the store, factory and extras in a resolver that getViewModel later uses.
     */
    public MultiStateHolder(ModelStore modelStore, ViewModelProvider$Factory viewModelProvider$Factory, ModelExtras modelExtras) {
        this.state = new ViewModelResolver(modelStore, viewModelProvider$Factory, modelExtras);
    }

    /**
     * Folds a new change into the pending change for the same document key so each key keeps one
     * net change. The checks run in order: a pending METADATA change is replaced by any non-ADDED
     * change; a new METADATA change keeps the pending kind unless it is REMOVED; MODIFIED after
     * ADDED stays ADDED; REMOVED after ADDED removes the entry; REMOVED after MODIFIED keeps the
     * earlier document; ADDED after REMOVED becomes MODIFIED.
     */
    public void mergeChange(ViewChange change) {
        StoredDocument document = change.document;
        DocKey key = document.key;
        HashMap changes = (HashMap) this.state;
        ViewChange previous = (ViewChange) changes.get(key);
        if (previous == null) {
            changes.put(key, change);
            return;
        }
        ChangeKind oldKind = previous.type;
        ChangeKind newKind = change.type;
        ChangeKind metadata = ChangeKind.METADATA;
        ChangeKind added = ChangeKind.ADDED;
        if (newKind != added && oldKind == metadata) {
            changes.put(key, change);
            return;
        }
        ChangeKind removed = ChangeKind.REMOVED;
        if (newKind == metadata && oldKind != removed) {
            changes.put(key, new ViewChange(oldKind, document));
            return;
        }
        ChangeKind modified = ChangeKind.MODIFIED;
        if (newKind == modified && oldKind == modified) {
            changes.put(key, new ViewChange(modified, document));
            return;
        }
        if (newKind == modified && oldKind == added) {
            changes.put(key, new ViewChange(added, document));
            return;
        }
        if (newKind == removed && oldKind == added) {
            changes.remove(key);
            return;
        }
        if (newKind == removed && oldKind == modified) {
            changes.put(key, new ViewChange(removed, previous.document));
            return;
        }
        if (newKind == added && oldKind == removed) {
            changes.put(key, new ViewChange(modified, document));
            return;
        }
        // Pairs that no rule covers, such as ADDED after ADDED, are reported as unsupported.
        SupportHelpers.failFormatted("Unsupported combination of changes %s after %s", newKind, oldKind);
        throw null;
    }

    /**
     * Needs a non-null context as state, then wires the providers in dependency order: executor,
     * context, registry, schema, database name, store, then the scheduler, uploader and work
     * initializer that the runtime provider is built from.
     */
    public RuntimeComponent buildGraph() {
        Context context = (Context) this.state;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        RuntimeComponent component = new RuntimeComponent();
        component.executor = CachedProviders.of(ExecutorModule.INSTANCE);
        ContextInstance contextInstance = new ContextInstance(context);
        component.context = contextInstance;
        CacheStore cacheStore = new CacheStore(contextInstance, 23);
        component.registry = CachedProviders.of(new BannerEventCallback(26, contextInstance, cacheStore));
        component.schema = new SchemaVersion(component.context, 0);
        InstanceProvider dbName = CachedProviders.of(new DbNameProvider(component.context, 1));
        // Each of these providers is wrapped by CachedProviders.of, and the same store provider is
        // passed to every consumer that takes one.
        InstanceProvider store = CachedProviders.of(new StoreProvider(6, component.schema, dbName));
        component.store = store;
        ClockProvider clock = new ClockProvider(29);
        ResultPopupBinding scheduler = new ResultPopupBinding(component.context, store, clock, 4);
        InstanceProvider executor = component.executor;
        InstanceProvider registry = component.registry;
        UploaderProvider uploader = new UploaderProvider(executor, registry, scheduler, store, store, 5);
        SchedulerProvider workInitializer = new SchedulerProvider(component.context, registry, store, scheduler, executor, store, store);
        ViewModelResolver initializer = new ViewModelResolver(executor, store, scheduler, store, 16);
        component.runtime = CachedProviders.of(new ResultPopupBinding(uploader, workInitializer, initializer, 15));
        return component;
    }

    /**
     * Builds a platform ContentInfo builder over the clip data; the setters and build below
     * forward to it.
     */
    public MultiStateHolder(ClipData clipData, int i) {
        this.state = ContentInfoCalls.newBuilder(clipData, i);
    }

    @Override
    public ContentInfoWrapper build() {
        return new ContentInfoWrapper(new BeadBinding(((ContentInfo.Builder) this.state).build()));
    }

    public MultiStateHolder() {
    }

    @Override
    public void onLoadError(Drawable drawable) {
    }

    /**
     * Shows the placeholder drawable while loading, or a loading state with no painter when the
     * drawable is null.
     */
    @Override
    public void onLoadStart(Drawable drawable) {
        ImagePainter painter = (ImagePainter) this.state;
        painter.updateState(new LoadingState(drawable != null ? painter.toPainter(drawable) : null));
    }

    @Override
    public void onLoadSuccess(Drawable drawable) {
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoCalls.setExtras((ContentInfo.Builder) this.state, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoCalls.setFlags((ContentInfo.Builder) this.state, i);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoCalls.setLinkUri((ContentInfo.Builder) this.state, uri);
    }
}
