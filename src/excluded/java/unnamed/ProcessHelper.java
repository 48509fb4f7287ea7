/*
 * One class implements many unrelated interfaces, and typeId changes behavior only in parseValue,
 * so the shared static instances differ only by that id. It lists the running processes that share
 * the app's uid and finds the current one among them. It also acts as an empty tree node whose
 * insert creates a single EntryNode. Further roles: parsing colors, scaled floats and points from
 * a JSON reader; reading and writing SessionConfigs as JSON for a data store; adding child-data
 * alignment modifiers; wrapping an injected Executor; and fetching message info for zzqm
 * subclasses.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.datastore.core.CorruptionException;

import com.google.android.gms.internal.consent_sdk.zzqm;
import com.google.android.gms.internal.consent_sdk.zzqp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class ProcessHelper implements AlignmentScope, DensitySource, ValueParser, ComponentFactory, StoreSerializer, TreeNode, Traversable, Describable, zzqp, Cacheable, Provider {
    public static final ProcessHelper KIND_1 = new ProcessHelper(1);
    public static final ProcessHelper KIND_2 = new ProcessHelper(2);
    public static final ProcessHelper KIND_3 = new ProcessHelper(3);
    public static final ProcessHelper KIND_4 = new ProcessHelper(4);
    public static final ProcessHelper KIND_5 = new ProcessHelper(5);
    public static final ProcessHelper KIND_6 = new ProcessHelper(6);
    public static final ProcessHelper KIND_7 = new ProcessHelper(7);
    /**
     * A second instance with id 7, a separate object from KIND_7, so identity checks can tell the
     * two apart.
     */
    public static final ProcessHelper KIND_7_ALT = new ProcessHelper(7);
    public static final ProcessHelper KIND_8 = new ProcessHelper(8);
    public static final ProcessHelper KIND_9 = new ProcessHelper(9);
    public static final ModeFlag HELPER_ONE = new ModeFlag(1);
    public static final ModeFlag HELPER_ZERO = new ModeFlag(0);
    public static final ProcessHelper KIND_11 = new ProcessHelper(11);
    public static final ProcessHelper KIND_12 = new ProcessHelper(12);
    public static final ProcessHelper KIND_13 = new ProcessHelper(13);
    /**
     * The value getDefaultValue returns, with all five fields null.
     */
    public static final SessionConfigs EMPTY_SESSION_CONFIG = new SessionConfigs(null, null, null, null, null);
    public static final ProcessHelper KIND_14 = new ProcessHelper(14);
    public static final ProcessHelper KIND_15 = new ProcessHelper(15);
    public static final SharedDefaults DEFAULT_HELPER = new SharedDefaults();
    public static final ProcessHelper KIND_17 = new ProcessHelper(17);
    public static final ProcessHelper KIND_18 = new ProcessHelper(18);
    public static final ProcessHelper KIND_19 = new ProcessHelper(19);
    public static final ProcessHelper KIND_20 = new ProcessHelper(20);
    public static final ProcessHelper KIND_21 = new ProcessHelper(21);
    public static final ProcessHelper KIND_22 = new ProcessHelper(22);
    public static final ProcessHelper KIND_23 = new ProcessHelper(23);
    public static final ProcessHelper KIND_24 = new ProcessHelper(24);
    public static final ProcessHelper KIND_25 = new ProcessHelper(25);
    public static final ProcessHelper KIND_26 = new ProcessHelper(26);
    public static final ProcessHelper KIND_27 = new ProcessHelper(27);
    /**
     * Read only by parseValue: id 3 parses a color, id 6 parses a scaled float, and any other id
     * parses a scaled point.
     */
    public final int typeId;

    public ProcessHelper(int i) {
        this.typeId = i;
    }

    /**
     * Returns details for each running process whose uid matches the app's uid. If the activity
     * service is missing, is not an ActivityManager, or returns a null process list, the result is
     * an empty list.
     */
    public static ArrayList getSameUidProcesses(Context context) {
        context.getClass();
        int uid = context.getApplicationInfo().uid;
        String processName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService("activity");
        ActivityManager activityManager = null;
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        }
        List runningAppProcesses = null;
        if (activityManager != null) {
            runningAppProcesses = activityManager.getRunningAppProcesses();
        }
        if (runningAppProcesses == null) {
            runningAppProcesses = EmptyList.INSTANCE;
        }
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = ListExtensions.toArrayList((Iterable) runningAppProcesses);
        ArrayList<ActivityManager.RunningAppProcessInfo> arrayList = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            if (runningAppProcessInfo.uid == uid) {
                arrayList.add(runningAppProcessInfo);
            }
        }
        ArrayList arrayList2 = new ArrayList<>(CollectionsHelper.sizeOrDefault(arrayList, 10));
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo2 : arrayList) {
            ProcessInfoBuilder builder = new ProcessInfoBuilder();
            String name = runningAppProcessInfo2.processName;
            // A process without a name stops the whole listing through NullCheckThrower.raise.
            if (name == null) {
                NullCheckThrower.raise("Null processName");
                return null;
            }
            builder.processName = name;
            builder.pid = runningAppProcessInfo2.pid;
            // Each setFlags bit records one assigned field: 1 for pid, 2 for importance and 4 for
            // isDefaultProcess. All three are set here before build.
            builder.setFlags = (byte) (builder.setFlags | 1);
            builder.importance = runningAppProcessInfo2.importance;
            builder.setFlags = (byte) (builder.setFlags | 2);
            // A process is marked default only when its name equals the application's own
            // processName.
            builder.isDefaultProcess = NullChecks.areEqual(name, processName);
            builder.setFlags = (byte) (builder.setFlags | 4);
            arrayList2.add(builder.build());
        }
        return arrayList2;
    }

    @Override
    public TreeNode getLeft() {
        return this;
    }

    @Override
    public void traverse(NodeVisitor visitor) {
    }

    @Override
    public UiModifier withAlignment(UiModifier modifier, LayoutAlignment alignment) {
        // Wraps the alignment in a ChildDataElement with flag false. withDefaultSettings uses the
        // default alignment with flag true instead.
        return modifier.then(new ChildDataElement(alignment, false));
    }

    @Override
    public boolean isRed() {
        return false;
    }

    @Override
    public TreeNode insert(Object obj, Object obj2, Comparator comparator) {
        // Inserting into the empty node creates one EntryNode whose two children are both the
        // shared KIND_8 instance. No comparison is needed, so the comparator goes unused.
        ProcessHelper empty;
        return new EntryNode(obj, obj2, empty = KIND_8, empty);
    }

    @Override
    public TreeNode remove(Object obj, Comparator comparator) {
        // Removing from an empty node, or copying one, leaves it unchanged.
        return this;
    }

    @Override
    public TreeNode copy(int i, BranchNode left, BranchNode right) {
        return this;
    }

    @Override
    public Object getDefaultValue() {
        return EMPTY_SESSION_CONFIG;
    }

    @Override
    public Object getKey() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Object parseValue(JsonValueReader reader, float f) {
        switch (this.typeId) {
            case 3:
                // A peekToken value of 1 is treated as an opening array, so both bracketed and
                // bare number sequences are accepted. The array is closed again only in that case.
                boolean z = reader.peekToken() == 1;
                if (z) {
                    reader.beginArray();
                }
                double r = reader.nextDouble();
                double r2 = reader.nextDouble();
                double r3 = reader.nextDouble();
                // Alpha is read only when the next token is 7; otherwise it defaults to 1.0.
                double r4 = reader.peekToken() == 7 ? reader.nextDouble() : 1.0d;
                if (z) {
                    reader.endArray();
                }
                // Components given in the 0..1 range are scaled up to 0..255.
                if (r <= 1.0d && r2 <= 1.0d && r3 <= 1.0d) {
                    // For example, 0.5, 0.25 and 1.0 with no alpha become 127.5, 63.75 and 255,
                    // with alpha 255. The int casts then truncate them to 127, 63 and 255. Alpha
                    // is scaled only when the three colour channels were scaled too.
                    r *= 255.0d;
                    r2 *= 255.0d;
                    r3 *= 255.0d;
                    if (r4 <= 1.0d) {
                        r4 *= 255.0d;
                    }
                }
                // Color.argb takes alpha first, and the casts drop any fractional part.
                return Integer.valueOf(Color.argb((int) r4, (int) r, (int) r2, (int) r3));
            case 6:
                // Reads one float and multiplies it by the scale factor f.
                return JsonValues.readFloat(reader) * f;
            default:
                boolean z2 = reader.peekToken() == 1;
                if (z2) {
                    reader.beginArray();
                }
                double r5 = reader.nextDouble();
                double r6 = reader.nextDouble();
                // Only the first two numbers are used, and any further array values are skipped so
                // that endArray can close the array.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                if (z2) {
                    reader.endArray();
                }
                // Both numbers are treated as percentages of f. For example, 50 and 25 with f 2.0
                // give the point 1.0, 0.5.
                float f3 = (((float) r5) / 100.0f) * f;
                float f4 = (((float) r6) / 100.0f) * f;
                return new PointValue(f3, f4);
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public TreeNode getRight() {
        return this;
    }

    @Override
    public TreeNode getMin() {
        return this;
    }

    @Override
    public Object create(DependencyContainer container) {
        // Fetches the Executor registered under ExecutorQualifier and wraps it. The getClass call
        // throws NullPointerException if the container returns null.
        Object executor = container.get(new QualifiedType(ExecutorQualifier.class, Executor.class));
        executor.getClass();
        return ExecutorWrappers.wrap((Executor) executor);
    }

    @Override
    public TreeNode getMax() {
        return this;
    }

    /**
     * Finds this process by pid in getSameUidProcesses. If it is not there, the method builds an
     * entry from the platform's process name, with importance 0 and not marked as default.
     */
    public ProcessDetails getCurrentProcessInfo(Context context) {
        context.getClass();
        int myPid = android.os.Process.myPid();
        ArrayList<ProcessDetails> sameUidProcesses = getSameUidProcesses(context);
        Object obj = null;
        Iterator<ProcessDetails> it = sameUidProcesses.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // The cast assumes every listed entry is a ProcessDetailsImpl, since that type exposes
            // pid.
            if (((ProcessDetailsImpl) ((ProcessDetails) next)).pid == myPid) {
                obj = next;
                break;
            }
        }
        ProcessDetails current = (ProcessDetails) obj;
        if (current != null) {
            return current;
        }
        // The current process is not listed, so build an entry from its own name.
        int sdkInt = Build.VERSION.SDK_INT;
        String myProcessName;
        // API levels above 33 use Process.myProcessName. Levels 28 to 33 use
        // Application.getProcessName, with null mapped to an empty string, and older levels get an
        // empty name.
        if (sdkInt > 33) {
            myProcessName = android.os.Process.myProcessName();
            myProcessName.getClass();
        } else if (sdkInt >= 28) {
            myProcessName = Application.getProcessName();
            if (myProcessName == null) {
                myProcessName = "";
            }
        } else {
            myProcessName = "";
        }
        ProcessInfoBuilder fallback = new ProcessInfoBuilder();
        fallback.processName = myProcessName;
        fallback.pid = myPid;
        // All three flag bits are set, just as for listed processes, even though importance and
        // isDefaultProcess hold fixed values here.
        fallback.setFlags = (byte) (fallback.setFlags | 1);
        fallback.importance = 0;
        fallback.isDefaultProcess = false;
        fallback.setFlags = (byte) (fallback.setFlags | 2);
        fallback.setFlags = (byte) (fallback.setFlags | 4);
        return fallback.build();
    }

    public UiModifier withDefaultSettings(UiModifier modifier) {
        return modifier.then(new ChildDataElement(AnalyticsHelper.DEFAULT_ALIGNMENT, true));
    }

    @Override
    public Object readFrom(FileInputStream fileInputStream) throws CorruptionException {
        try {
            JsonFormat format = JsonFormat.DEFAULT;
            // Reads the whole stream and decodes it in CharsetConstants.DEFAULT as SessionConfigs
            // JSON. Any failure, whether I/O or parsing, is rethrown as CorruptionException with
            // the cause kept.
            byte[] bytes = StreamUtils.readAllBytes(fileInputStream);
            Charset charset = CharsetConstants.DEFAULT;
            return (SessionConfigs) format.decode(SessionConfigs.Companion.serializer(), new String(bytes, charset));
        } catch (Exception e) {
            throw new CorruptionException("Cannot parse session configs", e);
        }
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void writeTo(Object obj, OutputHolder holder) throws IOException {
        // Uses the same JsonFormat and charset as readFrom, so written data reads back. The
        // holder's stream must be a FileOutputStream.
        byte[] bytes = JsonFormat.DEFAULT.encode(SessionConfigs.Companion.serializer(), (SessionConfigs) obj).getBytes(CharsetConstants.DEFAULT);
        bytes.getClass();
        ((FileOutputStream) holder.stream).write(bytes);
    }

    @Override
    public boolean zzc(Class cls) {
        return zzqm.class.isAssignableFrom(cls);
    }

    @Override
    public MessageInfo zzb(Class cls) {
        // Applies the same test as zzc. An unsupported class is logged and yields null, and so
        // does any exception while fetching the info.
        if (zzqm.class.isAssignableFrom(cls)) {
            try {
                return (MessageInfo) zzqm.j(cls.asSubclass(zzqm.class)).g(3);
            } catch (Exception e) {
                ExceptionHelper.report("Unable to get message info for ".concat(cls.getName()), e);
                return null;
            }
        } else {
            ErrorLog.report("Unsupported message type: ".concat(cls.getName()));
            return null;
        }
    }
}
