/*
 * Bundles several unrelated helpers into one class whose three Object fields and boolean flag mean
 * something different for each constructor, with kind recording which one built the instance. The
 * helpers cover interstitial ad loading, a messaging auto-init lookup, spatial audio checks,
 * product selection, cache-entry editing, a key=value toString builder, reflective calls and
 * Base64 output. Each method casts the fields to the types one constructor stored, so a method
 * fits only instances built for it: canSpatialize needs the Spatializer constructor, call the
 * product constructor, getEntry and commit the editor constructor, isAutoInitEnabled and
 * initialize the messaging constructor, and toString with addEntry and addObject the String-tag
 * constructor. Some steps share state in order: initialize caches the flag in secondary before
 * isAutoInitEnabled reads it, and the add methods extend the list that toString later walks.
 */
package unnamed;

import ads_mobile_sdk.dj0;
import ads_mobile_sdk.fr;
import ads_mobile_sdk.hr;
import ads_mobile_sdk.iu0;
import ads_mobile_sdk.le;
import ads_mobile_sdk.tn3;
import ads_mobile_sdk.z6;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.os.BaseBundle;
import android.util.Base64;
import android.view.MotionEvent;

import com.selrivio.bead12.model.Callback;
import com.selrivio.inappmarket.data.entity.IAMUserProduct;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class InterstitialAdSet implements Callback, EventCallback {
    /**
     * Set once by every constructor; toString switches on it, and only value 7 gets the custom
     * format.
     */
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public boolean flag;

    /**
     * The marker byte is ignored and serves only to tell this constructor apart from the others.
     * Kind 5 gets a fresh lock object, two empty lists and flag true; any other kind leaves the
     * fields null and the flag false.
     */
    public InterstitialAdSet(byte marker, int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                primary = new Object();
                secondary = new ArrayList();
                tertiary = new ArrayList();
                flag = true;
                return;
            default:
                return;
        }
    }

    /**
     * The boolean is stored as its text, so true prints as "true".
     */
    public void addBoolean(String key, boolean value) {
        addEntry(key, String.valueOf(value));
    }

    /**
     * Appends to the singly linked list whose tail is kept in tertiary, while secondary keeps the
     * head sentinel, so appending is O(1). Using ValueNodeSubclass makes toString print the entry
     * even when the value is null and omit-empty is on. Example: after addEntry("a", "1") on a tag
     * "T", toString gives "T{a=1}".
     */
    public void addEntry(String key, String value) {
        ValueNode node = new ValueNodeSubclass(18, false);
        ((ValueNode) tertiary).next = node;
        tertiary = node;
        node.value = value;
        node.key = key;
    }

    /**
     * Parameters are value first, then key, the reverse of addEntry.
     */
    public void addLong(long value, String key) {
        addEntry(key, String.valueOf(value));
    }

    /**
     * Same append as addEntry, but with a plain ValueNode, so toString skips it when the value is
     * null and the flag is set.
     */
    public void addObject(Object value, String key) {
        ValueNode node = new ValueNode(18, false);
        ((ValueNode) tertiary).next = node;
        tertiary = node;
        node.value = value;
        node.key = key;
    }

    /**
     * Invokes the no-argument method named "close" on primary by reflection, then passes the
     * elapsed milliseconds with code 3001 to the z6 in tertiary. Any failure, from lookup,
     * invocation or the report, is rethrown as tn3 with code 2003.
     */
    public synchronized void closeWithReport() throws tn3 {
        try {
            long startTime = System.currentTimeMillis();
            Object o = this.primary;
            String methodName = "close";
            Method destroyMethod = o.getClass().getDeclaredMethod(methodName);
            destroyMethod.invoke(o);
            z6 metrics = (z6) this.tertiary;
            metrics.a.a(3001, System.currentTimeMillis() - startTime, null, null);
            TaskCompletionSource tcs = new TaskCompletionSource();
            tcs.setResult(true);
            tcs.getTask();
        } catch (Exception ex) {
            throw new tn3(2003, ex);
        }
    }

    /**
     * Calls primary's two-Map method "xss" by reflection with null as the first map and the given
     * map as the second, and returns its result as bytes. On any failure it reports code 2007 with
     * the elapsed time and returns null instead of throwing, so callers must handle null.
     */
    public synchronized byte[] computeSignature(HashMap map) {
        long startTime = System.currentTimeMillis();
        try {
            Object o = this.primary;
            Method xssMethod = o.getClass().getDeclaredMethod("xss", Map.class, Map.class);
            Object result = xssMethod.invoke(this.primary, null, map);
            return (byte[]) result;
        } catch (Exception ex) {
            ((z6) this.tertiary).a(2007, System.currentTimeMillis() - startTime, ex);
            return null;
        }
    }

    public synchronized boolean isAutoInitEnabled() {
        // Runs first so secondary holds the value stored in preferences or the manifest before it
        // is read.
        initialize();
        Boolean enabled = (Boolean) this.secondary;
        if (enabled != null) {
            return enabled.booleanValue();
        }
        // Neither source set a value, so the app-level default decides.
        FirebaseMessaging messaging = (FirebaseMessaging) this.tertiary;
        FirebaseAppInfo appInfo = messaging.a;
        return appInfo.isDefaultAutoInitEnabled();
    }

    public void loadInterstitial(Context context) {
        // Throws NullPointerException at once on a null context.
        context.getClass();
        LoadCallback callback = new LoadCallback(this, 0);
        // When flag is set, only the primary unit of type GS_INTERSTITIAL is used. Otherwise the
        // primary unit is only checked and the secondary INTERSTITIAL unit is the one created and
        // loaded.
        boolean flag = this.flag;
        InterstitialAdUnit primaryUnit = (InterstitialAdUnit) this.primary;
        LoadStatus loadingStatus = LoadStatus.LOADING;
        if (flag) {
            if (primaryUnit == null || !primaryUnit.isLoaded()) {
                InterstitialAdUnit gsUnit = (InterstitialAdUnit) this.primary;
                // A unit that is already loading is left alone, so repeated calls do not start a
                // second load.
                if (gsUnit != null && gsUnit.status == loadingStatus) {
                    return;
                }
                if (gsUnit == null) {
                    LoadCallback gsCallback = new LoadCallback(this, 1);
                    AdType gsInterstitialAdType = AdType.GS_INTERSTITIAL;
                    gsUnit = new InterstitialAdUnit(gsInterstitialAdType, gsCallback, callback);
                    this.primary = gsUnit;
                    // The listener from tertiary is attached only when the unit is created; later
                    // changes to tertiary do not reach an existing unit.
                    InterstitialListener adListener = (InterstitialListener) this.tertiary;
                    if (adListener != null) {
                        gsUnit.listener = adListener;
                    }
                }
                gsUnit.load(context);
                return;
            }
        } else {
            if (primaryUnit == null || !primaryUnit.isLoaded()) {
                InterstitialAdUnit secondaryUnit = (InterstitialAdUnit) this.secondary;
                // Nothing is loaded while either unit already holds a loaded ad.
                if (secondaryUnit == null || !secondaryUnit.isLoaded()) {
                    InterstitialAdUnit primaryUnit2 = (InterstitialAdUnit) this.primary;
                    if (primaryUnit2 != null && primaryUnit2.status == loadingStatus) {
                        return;
                    }
                    InterstitialAdUnit secondaryUnit2 = (InterstitialAdUnit) this.secondary;
                    if (secondaryUnit2 != null && secondaryUnit2.status == loadingStatus) {
                        return;
                    }
                    if (secondaryUnit2 == null) {
                        AdType normalAdType = AdType.INTERSTITIAL;
                        secondaryUnit2 = new InterstitialAdUnit(normalAdType, null, callback);
                        this.secondary = secondaryUnit2;
                        InterstitialListener adListener = (InterstitialListener) this.tertiary;
                        if (adListener != null) {
                            secondaryUnit2.listener = adListener;
                        }
                    }
                    secondaryUnit2.load(context);
                    return;
                }
            }
        }
    }

    public synchronized void reportMotionEvent(MotionEvent event) throws tn3 {
        try {
            long startTime = System.currentTimeMillis();
            ((dj0) this.secondary).getClass();
            Map args = new HashMap();
            // The map passed to "he" carries a fresh Throwable under "t", a null "aid" and the
            // event under "evt". Elapsed time is reported with code 3003, and failures become tn3
            // with code 2005.
            args.put("t", new Throwable());
            args.put("aid", null);
            args.put("evt", event);
            Object o = this.primary;
            String methodName = "he";
            Method reportEventMethod = o.getClass().getDeclaredMethod(methodName, Map.class);
            reportEventMethod.invoke(this.primary, args);
            z6 metrics = (z6) this.tertiary;
            metrics.a.a(3003, System.currentTimeMillis() - startTime, null, null);
            TaskCompletionSource tcs = new TaskCompletionSource();
            tcs.setResult(true);
            tcs.getTask();
        } catch (Exception ex) {
            throw new tn3(2005, ex);
        }
    }

    public boolean canSpatialize(AudioCapabilities audioCapabilities, StreamState streamState) {
        String mimeType = streamState.mimeType;
        int i = streamState.channelCount;
        // E-AC-3 JOC with 16 channels is checked as 12 channels. For example, a 16-channel stream
        // gets the mask for 12.
        if ("audio/eac3-joc".equals(mimeType) && i == 16) {
            i = 12;
        }
        int channelMask = AudioChannelMapper.channelMaskFor(i);
        // A channel count with no known mask cannot be spatialized, so the platform is not asked.
        if (channelMask == 0) {
            return false;
        }
        Spatializer spatializer = (Spatializer) this.primary;
        AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
        int sampleRate = streamState.sampleRate;
        // -1 means the sample rate is unknown, so the format is built without one.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }
        AudioAttributes capabilitiesAudioAttributes = (AudioAttributes) audioCapabilities.platformAttributes().audioAttributes;
        boolean result = spatializer.canBeSpatialized(capabilitiesAudioAttributes, builder.build());
        return result;
    }

    @Override
    public void call(Object... args) {
        IAMUserProduct purchaseResult = (IAMUserProduct) this.secondary;
        ProductPurchaseState state = (ProductPurchaseState) this.primary;
        args.getClass();
        // With flag set, every invocation counts as a click and selection state is untouched.
        // Otherwise selecting the already selected product id does nothing.
        if (this.flag) {
            PurchaseListener listener = state.listener;
            if (listener != null) {
                listener.onProductClicked(purchaseResult);
            }
        } else {
            String productId = purchaseResult.getProductId();
            String selectedProductId = state.selectedProductId;
            boolean match = NullChecks.areEqual(productId, selectedProductId);
            if (!match) {
                PurchaseListener listener2 = state.listener;
                if (listener2 != null) {
                    // The listener is told before selectedProductId and the entries change, so it
                    // still sees the old selection in state.
                    listener2.onProductSelected(purchaseResult);
                }
                state.selectedProductId = purchaseResult.getProductId();
                ProductDetailsEntry disableOutputEntry = state.selectedEntry;
                // The previously selected entry is cleared before the new one is marked, so at
                // most one entry stays selected.
                if (disableOutputEntry != null) {
                    ProductPurchaseState.setEntrySelected(disableOutputEntry, false);
                }
                ProductDetailsEntry enableOutputEntry = (ProductDetailsEntry) this.tertiary;
                state.selectedEntry = enableOutputEntry;
                ProductPurchaseState.setEntrySelected(state.selectedEntry, true);
            }
        }
    }

    /**
     * Runs under the host's lock, the same lock commit uses, so it cannot interleave with
     * completing the edit. The written-marker array has two slots, so index must be 0 or 1.
     */
    public CacheEntry getEntry(int index) {
        EditorHost host = (EditorHost) this.tertiary;
        CacheEntry entry;
        synchronized (host) {
            if (!this.flag) {
                ((boolean[]) this.secondary)[index] = true;
                SnapshotState state = (SnapshotState) this.primary;
                Object file = state.dirtyFiles.get(index);
                FileStore fileStore = host.fileStore;
                CacheEntry path = (CacheEntry) file;
                // Opening the path for writing and closing it at once leaves an existing file for
                // the caller, even if nothing is ever written.
                if (!fileStore.exists(path)) {
                    IoUtils.closeQuietly(fileStore.openWrite(path));
                }
                entry = (CacheEntry) file;
            } else {
                throw new IllegalStateException("editor is closed");
            }
        }
        return entry;
    }

    public synchronized void initialize() {
        // The flag makes this run once; later calls keep the cached value in secondary.
        if (flag) {
            return;
        }
        Object field = readAutoInitFlag();
        this.secondary = field;
        // When no explicit value exists, the dispatcher is subscribed with a callback factory
        // built from 21.
        if (field == null) {
            ErrorCallbackFactory factory = new ErrorCallbackFactory(21);
            ProviderHolder holder = (ProviderHolder) this.primary;
            AdCallbackDispatcher dispatcher = (AdCallbackDispatcher) holder;
            dispatcher.getClass();
            dispatcher.subscribe(DefaultContext.INSTANCE, factory);
        }
        flag = true;
    }

    /**
     * Completes the edit through the host only if this object is still the snapshot's current
     * editor. It marks itself closed either way, so a second commit or a later getEntry throws
     * IllegalStateException.
     */
    public void commit(boolean writeQueueEmpty) {
        EditorHost host = (EditorHost) this.tertiary;
        synchronized (host) {
            if (!this.flag) {
                SnapshotState entry = (SnapshotState) this.primary;
                boolean result = NullChecks.areEqual(entry.currentEditor, this);
                if (result) {
                    host.completeEdit(this, writeQueueEmpty);
                }
                this.flag = true;
            } else {
                throw new IllegalStateException("editor is closed");
            }
        }
    }

    /**
     * Preferences win over the manifest. The result is null when neither holds the key or the
     * package cannot be found, and isAutoInitEnabled then falls back to the app default.
     */
    public Boolean readAutoInitFlag() {
        FirebaseMessaging messaging = (FirebaseMessaging) this.tertiary;
        FirebaseAppInfo appInfo = messaging.a;
        // Called before the application context is read.
        appInfo.ensureActive();
        Context context = appInfo.applicationContext;
        SharedPreferences manifestSharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        if (manifestSharedPreferences.contains("auto_init")) {
            return Boolean.valueOf(manifestSharedPreferences.getBoolean("auto_init", false));
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                String packageName = context.getPackageName();
                int flags = 128;
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, flags);
                if (applicationInfo != null) {
                    BaseBundle bundle = applicationInfo.metaData;
                    String key = "firebase_messaging_auto_init_enabled";
                    if (bundle != null && bundle.containsKey(key)) {
                        // Read only when the meta-data bundle exists and has the key, so a missing
                        // key gives null rather than false.
                        boolean booleanValue = applicationInfo.metaData.getBoolean(key);
                        return Boolean.valueOf(booleanValue);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }
        return null;
    }

    @Override
    public void start() {
        long period;
        boolean enabled = this.flag;
        // With flag set the interval is 300000, five times the 60000 used otherwise. The
        // messaging-holder constructor sets flag false, so those instances use 60000.
        if (enabled) {
            long chatEnabledLong = 300000;
            period = chatEnabledLong;
        } else {
            long chatDisabledLong = 60000;
            period = chatDisabledLong;
        }

        long interval = period;
        TaskScheduler taskScheduler = (TaskScheduler) this.primary;
        ViewEndAction action = new ViewEndAction(this, 22);
        // The action is built with this instance and 22, and is scheduled as the
        // GARBAGE_COLLECTION task.
        taskScheduler.schedule(ScheduledTaskType.GARBAGE_COLLECTION, interval, action);
    }

    @Override
    public String toString() {
        StringBuilder res;
        switch (kind) {
            case 7:
                String className = (String) primary;
                boolean omitEmpty = flag;
                res = new StringBuilder(32);
                res.append(className);
                res.append('{');
                // Starts after the head sentinel that the tag constructor stores in secondary, so
                // the sentinel itself is never printed.
                ValueNode current = (ValueNode) ((ValueNode) this.secondary).next;
                // Empty before the first printed entry, so no leading comma appears even when
                // earlier nodes were skipped.
                String separator = "";
                while (current != null) {
                    Object val = current.value;
                    // Null values are skipped when omitEmpty is set, except for nodes that always print
                    if (current instanceof ValueNodeSubclass || val != null || !omitEmpty) {
                        res.append(separator);
                        String name = (String) current.key;
                        // A node without a key prints only its value.
                        if (name != null) {
                            res.append(name);
                            res.append('=');
                        }
                        if (val != null && val.getClass().isArray()) {
                            // Arrays are wrapped in a one-element array for deepToString, and its
                            // outer brackets are cut off. For example, int[]{1, 2} gives "[[1,
                            // 2]]" and is appended as "[1, 2]".
                            String elementClassName = Arrays.deepToString(new Object[]{val});
                            res.append(elementClassName, 1, elementClassName.length() - 1);
                        } else {
                            res.append(val);
                        }
                        separator = ", ";
                    }
                    current = (ValueNode) current.next;
                }
                res.append('}');
                return res.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Stores the given kind and all four fields unchanged; the caller must pass types matching the
     * methods it will call.
     */
    public InterstitialAdSet(int kind, Object primary, Object secondary, Object tertiary, boolean flag) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.flag = flag;
    }

    public InterstitialAdSet(Spatializer spatializer) {
        this.kind = 2;
        this.primary = spatializer;
        int immersiveAudioLevel = spatializer.getImmersiveAudioLevel();
        // flag is true when the spatializer reports a nonzero immersive audio level.
        this.flag = immersiveAudioLevel != 0;
    }

    public InterstitialAdSet(FirebaseMessaging messaging,
                             ProviderHolder holder) {
        // secondary stays null until initialize stores the value read by readAutoInitFlag.
        this.kind = 4;
        this.tertiary = messaging;
        this.primary = holder;
    }

    public InterstitialAdSet(FirebaseMessagingHolder holder,
                             TaskScheduler scheduler,
                             ResultHolder secondary) {
        this.kind = 6;
        this.tertiary = holder;
        this.flag = false;
        this.primary = scheduler;
        this.secondary = secondary;
    }

    /**
     * The two-slot boolean array records which entry indexes getEntry has handed out; flag false
     * means the editor is open.
     */
    public InterstitialAdSet(EditorHost sParticle,
                             SnapshotState cParticle) {
        this.kind = 3;
        this.tertiary = sParticle;
        this.primary = cParticle;
        this.secondary = new boolean[2];
    }

    public InterstitialAdSet(ProductDetailsEntry productDetailsEntry,
                             ProductPurchaseState productPurchaseState,
                             IAMUserProduct iamUserProduct,
                             boolean skipDuplicateCheck) {
        this.kind = 1;
        // When true, call reports a click instead of changing the selection.
        this.flag = skipDuplicateCheck;
        this.primary = productPurchaseState;
        this.secondary = iamUserProduct;
        this.tertiary = productDetailsEntry;
    }

    public InterstitialAdSet(int initialCapacity) {
        this.kind = 8;
        this.primary = new ReentrantLock();
        // The lock guards two arrays of the same length, one long and one boolean slot per index.
        this.secondary = new long[initialCapacity];
        this.tertiary = new boolean[initialCapacity];
    }

    public InterstitialAdSet(String tag) {
        // One node acts as both head (secondary) and tail (tertiary) until the first add moves the
        // tail.
        ValueNode valueNode = new ValueNode(18, false);
        this.tertiary = valueNode;
        this.secondary = valueNode;
        this.flag = false;
        this.kind = 7;
        this.primary = tag;
    }

    public InterstitialAdSet(ConfigProvider provider,
                             boolean gzipCompressionEnabled) {
        AtomicReference<Object> referenceAtomicReference = new AtomicReference<>(null);
        int initCapacity = 1024;
        if (gzipCompressionEnabled) {
            // With gzip compression the pool starts at 8192 instead of 1024.
            initCapacity *= 8;
        }
        ByteBufferPool bufferPool = new ByteBufferPool(initCapacity);

        this.kind = 10;
        this.tertiary = provider;
        this.secondary = referenceAtomicReference;
        this.flag = gzipCompressionEnabled;
        // The pool starts unmarked, and secondary starts as an empty reference.
        this.primary = new AtomicMarkableReference<>(bufferPool, false);
    }

    public InterstitialAdSet(ReportHandler reportHandler,
                             TokenHolder tokenHolder,
                             ApiHandle apiHandle) {
        this.kind = 9;
        this.primary = reportHandler;
        this.secondary = tokenHolder;
        this.tertiary = apiHandle;
        this.flag = true;
    }

    public static String encodeBase64(byte[] bytes) {
        // Null input gives null output rather than an empty string.
        if (bytes == null) {
            return null;
        }
        iu0 builder = le.o();
        builder.b$1();
        le message = (le) builder.b;
        message.getClass();
        le.f(message, ContextProvider.forCode(5));
        // ORs 4 into the message's value read through le.c.
        le.d(message, le.c(message) | 4);
        fr payload = hr.a(bytes, 0, bytes.length);
        // b$1 is called on the builder before each write to its message, here before the payload
        // is set.
        builder.b$1();
        ((le) builder.b).a(payload);
        int flags = 11;
        le built = (le) builder.a();
        // The serialized message, not the raw input bytes, is what gets Base64-encoded, using
        // flags 11.
        return Base64.encodeToString(built.a(), flags);
    }
}
