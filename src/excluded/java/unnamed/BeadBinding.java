/*
 * Adapts one object to many callback and helper roles: `kind`, fixed at construction, says which
 * role an instance plays, and `data` holds the object that role works on. Each interface method
 * casts `data` to the type it needs, so an instance must come from the constructor that stores
 * that type, or the cast fails. The roles include protocol-buffer schema factory setup,
 * crash-report settings and uncaught-exception handling, breadcrumb logging, menu and content-info
 * callbacks, cipher provider lookup, canvas transforms, color lookup and group message writing. A
 * tree-cache merge chain also runs here: `mergeChildren` calls `applyChildUpdate` per child, which
 * rewrites the server cache and then calls `applyUpdate` to rebuild the event cache.
 */
package unnamed;

import android.content.ClipData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivio.bead12.view.activity.BaseGamePlayActivity;
import com.selrivio.sdk.client.EditProfileCallback;
import com.selrivio.sdk.client.EditProfileError;
import com.selrivio.sdk.entity.User;
import com.google.android.gms.internal.consent_sdk.zzqs;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BeadBinding implements Visitable, EditProfileCallback, BreadcrumbRegistrar, PageScrollListener, ContentInfoWrapper, EventCounter, AdConfig2, SuspendSource, AnalyticsLogger, EnginePolicy, TreeVisitor, InsetsListener, AnalyticsEventSink, MenuCallback, ChangeObserver {
    /**
     * Role selector, read only by the int constructor's switch and by `toString`, where kind 0 and
     * kind 21 give their own text.
     */
    public final int kind;
    /**
     * The role's working object; it is not final because `setAnalyticsReceiver` replaces it after
     * construction.
     */
    public Object data;

    /**
     * Built with kind 0, so its `toString` returns the fixed name, and its data is the
     * nine-element float array.
     */
    public static final BeadBinding IDENTITY_COLOR_MATRIX = new BeadBinding(new float[]{0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f}, 0);
    public static final BuiltInInfoFactory EMPTY_INFO_FACTORY = new BuiltInInfoFactory(1);
    public static final EmptyChildSource NO_CHILD_SOURCE = new EmptyChildSource(7);
    public static final SchemaFactoryStub EMPTY_SCHEMA_FACTORY = new SchemaFactoryStub(17);
    public static final MessageFactoryStub EMPTY_MESSAGE_FACTORY = new MessageFactoryStub(17);

    /**
     * Chooses `data` by kind: kinds 3, 4, 7 and 11 get their own objects and every other value
     * falls to the default composite info factory.
     */
    public BeadBinding(int n)
    {
        kind = n;
        switch (n) {
            case 3:
                int schemaMarker = SchemaInternal.DEFAULT_VALUE;
                SchemaInfoFactory[] schemaFactories = new SchemaInfoFactory[]{ApplicationContextProvider.FACTORY, EMPTY_SCHEMA_FACTORY};
                // Pairs the application factory with the empty schema factory in one composite,
                // passed 20 as its second argument.
                CompositeSchemaFactory schemaFactory = new CompositeSchemaFactory(schemaFactories, 20);
                this.data = schemaFactory;
                return;
            case 4:
                int messageMarker = MessageInternal.DEFAULT_VALUE;
                MessageInfoProvider[] providers = new MessageInfoProvider[]{ProcessHelper.KIND_27, EMPTY_MESSAGE_FACTORY};
                SignInHost signInHost = new SignInHost(providers, 29);
                Charset consentCharset = zzqs.a;
                this.data = signInHost;
                return;
            case 7:
                Looper mainLooper = Looper.getMainLooper();
                // A handler on the main looper, so work posted through it runs on the UI thread.
                this.data = new Handler(mainLooper);
                return;
            case 11:
                // Starts at zero; `incrementCounter` adds one atomically, so calls from several
                // threads never lose a count.
                AtomicLong counter = new AtomicLong();
                this.data = counter;
                return;
            default:
                ProtoRuntime runtime = ProtoRuntime.INSTANCE;
                MessageSchemaFactory descriptorFactory;
                // The descriptor-based factory is optional; use the empty one when it is missing.
                try {
                    // Looks the class up by name and calls its static no-argument `getInstance` by
                    // reflection. Any failure, such as a missing class or method, lands in the
                    // catch and selects the empty factory.
                    descriptorFactory = (MessageSchemaFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", (Class<?>[]) null).invoke(null, (Object[]) null);
                } catch (Exception e) {
                    descriptorFactory = EMPTY_INFO_FACTORY;
                }
                // The built-in factory is placed first in the array, ahead of the descriptor or
                // empty factory.
                MessageSchemaFactory[] factories = new MessageSchemaFactory[]{BuiltInInfoFactory.DEFAULT, descriptorFactory};
                CompositeInfoFactory composite = new CompositeInfoFactory();
                composite.factories = factories;
                Charset utf8 = ProtoInternal.UTF_8;
                this.data = composite;
                return;
        }
    }

    public BeadBinding(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * Sets only the kind and leaves `data` null until something assigns it, as
     * `setAnalyticsReceiver` does.
     */
    public BeadBinding(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * Kind 28 wraps the text view in a `TextViewHelper`.
     */
    public BeadBinding(TextView view) {
        this.kind = 28;
        this.data = new TextViewHelper(view);
    }

    public BeadBinding(ContentInfo contentinfo) {
        this.kind = 21;
        // `getClass()` throws NullPointerException on a null argument, so a null ContentInfo fails
        // here and not later in `getSource2`, `getClip2` or `getFlags2`.
        contentinfo.getClass();
        this.data = contentinfo;
    }

    public BeadBinding(FileStore fileStore) {
        this.kind = 16;
        // Points at the settings cache file in the store's files directory; `readCachedSettings`
        // reads it.
        this.data = new File((File) fileStore.filesDir, "com.crashlytics.settings.json");
    }

    public BeadBinding(CodedOutput output) {
        this.kind = 18;
        // Rejects a null output before the back-link below is written into it.
        Checks.checkNotNull(output, "output");
        this.data = output;
        // Back-links the output to this binding, so `schema.writeTo(message, output.writer)` in
        // `writeMessageTo` writes through this instance.
        output.writer = this;
    }

    public BeadBinding(ImageView imageView, ImageView imageView2) {
        this.kind = 14;
        this.data = imageView;
    }

    /**
     * Wraps the bundle in an event object, storing each value as `bundle.get` returns it. For
     * example, name "win" with bundle {level: 3} gives {"name":"win","parameters":{"level":3}},
     * though JSON key order can differ.
     */
    public static String eventToJson(Bundle bundle, String str) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String str2 : bundle.keySet()) {
            jSONObject2.put(str2, bundle.get(str2));
        }
        jSONObject.put("name", str);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    /**
     * Holds the controller's lock, so two crashing threads are handled one after the other. It
     * submits the report task to the controller's worker and blocks until it ends. A timeout or
     * any other failure is only logged, so this method does not throw from the await.
     */
    public void handleUncaughtException(SettingsSource settings, Thread thread, Throwable e) {
        CrashController controller = (CrashController) this.data;
        synchronized (controller) {
            String message = "Handling uncaught exception \"" + e + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            WorkerChecks.checkBlockingThread();
            // The time is taken before submitting, so the task receives the moment of handling
            // rather than the moment the worker gets to it.
            long currentTimeMillis = System.currentTimeMillis();
            Task task = ((TaskWorker) controller.workers.worker).submit(new UncaughtExceptionTask(controller, currentTimeMillis, e, thread, settings));
            try {
                TaskAwaiter.await(task);
            } catch (TimeoutException timeout) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception failure) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", failure);
            }
        }
    }

    /**
     * Returns null both when the file is missing and when reading or parsing fails. The stream is
     * handed to `closeOrLog` on every path, including the missing-file return, where it is still
     * null.
     */
    public JSONObject readCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream stream = null;
        try {
            File file = (File) this.data;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            stream = new FileInputStream(file);
            return new JSONObject(IoUtils.readFully(stream));
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            IoUtils.closeOrLog(stream, "Error while closing settings cache file.");
        }
    }

    @Override
    public void setAnalyticsReceiver(BreadcrumbLogger logger) {
        // Replacing `data` makes later `logBreadcrumbEvent` calls use this logger; until then a
        // null `data` makes them do nothing.
        this.data = logger;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public void onEventCountChanged(int i) {
    }

    /**
     * A closing submenu first closes its whole root menu, then the event goes to the presenter's
     * callback, if one is set.
     */
    @Override
    public void onChildEvent(MenuModel menu, boolean z) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        Visitable callback = ((MenuPresenterHost) this.data).callback;
        if (callback != null) {
            callback.onChildEvent(menu, z);
        }
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.data;
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.data).getSource();
    }

    @Override
    public void onProgress(int i, float f2) {
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) this.data).getClip();
    }

    @Override
    public void onInterstitialClosed(boolean z) {
        BaseGamePlayActivity baseGamePlayActivity = (BaseGamePlayActivity) this.data;
        baseGamePlayActivity.hideAdLoaderView("Interstitial");
        if (z) {
            baseGamePlayActivity.interstitialShown = true;
        }
        baseGamePlayActivity.onInterstitialFinished();
    }

    @Override
    public void incrementCounter() {
        ((AtomicLong) this.data).getAndAdd(1L);
    }

    /**
     * Returns false for the presenter's own root menu. For any other menu it asks the callback,
     * and returns false when no callback is set.
     */
    @Override
    public boolean isHandled(MenuModel menu) {
        MenuPresenterHost presenter = (MenuPresenterHost) this.data;
        if (menu != presenter.menu) {
            MenuItemModel item = ((SubMenuModel) menu).item;
            Visitable callback = presenter.callback;
            if (callback != null) {
                return callback.isHandled(menu);
            }
        }
        return false;
    }

    @Override
    public Object collectFlow(CoroutineContinuation continuation) {
        StateSource source = ((FlowWrapper) this.data).source;
        return StringDecoder.runBlock(new FlowBlock(source, 0), continuation);
    }

    /**
     * Tries the two named security providers in that order, skipping any that are not installed,
     * and returns the first instance one of them yields. If neither exists or both throw, it asks
     * the engine once more with a null provider, and that call's exceptions propagate.
     */
    @Override
    public Object getCipherInstance(String str) throws NoSuchAlgorithmException, NoSuchPaddingException {
        CipherEngine engine = (CipherEngine) this.data;
        String[] strArr = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 2; i++) {
            Provider provider = Security.getProvider(strArr[i]);
            if (provider != null) {
                arrayList.add(provider);
            }
        }
        Exception e = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Provider provider2 = (Provider) it.next();
            try {
                return engine.getInstance(str, provider2);
            } catch (Exception e2) {
                if (e == null) {
                    e = e2;
                }
            }
        }
        return engine.getInstance(str, null);
    }

    @Override
    public void logBreadcrumbEvent(Bundle bundle, String str) {
        BreadcrumbLogger logger = (BreadcrumbLogger) this.data;
        if (logger != null) {
            try {
                // The "$A$:" prefix marks the breadcrumb as an analytics event. The time is
                // relative to the reporter's start: a start of 1000 ms and a current time of 4500
                // ms give 3500.
                String str2 = "$A$:" + eventToJson(bundle, str);
                ErrorReporter breadcrumbSource2 = logger.reporter;
                long elapsed = System.currentTimeMillis() - breadcrumbSource2.startTime;
                ((TaskWorker) breadcrumbSource2.workers.worker).submit(new BreadcrumbTask(breadcrumbSource2, elapsed, str2));
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * Records the node as a write in the accumulated update, at the child of the stored base path
     * given by `path`.
     */
    @Override
    public Object mergeNode(NodePath path, Object obj, Object obj2) {
        TreeNode node = (TreeNode) obj;
        return ((CompoundUpdate) obj2).addWrite(((NodePath) this.data).child(path), node);
    }

    @Override
    public WindowInsetsImpl onApplyWindowInsets(View view, WindowInsetsImpl windowInsetsImpl) {
        // Copies the left, top and right insets into the view, reapplies them, and hands back the
        // same insets object.
        InsetPaddingView insetView = (InsetPaddingView) this.data;
        insetView.insetLeft = windowInsetsImpl.getLeft();
        insetView.insetTop = windowInsetsImpl.getTop();
        insetView.insetRight = windowInsetsImpl.getRight();
        insetView.applyInsets();
        return windowInsetsImpl;
    }

    /**
     * Reports failure as FALSE to the stored callback; a null callback means the result is
     * ignored.
     */
    @Override
    public void onFailure(EditProfileError editProfileError, String str) {
        ResultCallback callback = (ResultCallback) this.data;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
    }

    /**
     * Reports success as TRUE to the same callback that `onFailure` uses.
     */
    @Override
    public void onSuccess(User user) {
        ResultCallback callback = (ResultCallback) this.data;
        if (callback != null) {
            callback.invoke(Boolean.TRUE);
        }
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.data).getFlags();
    }

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        ((AnalyticsBridgeImpl) this.data).logEvent("clx", "_ae", bundle);
    }

    @Override
    public void setDialogContentView(Object owner) {
        // Acts only when an owner is given and the fragment's `f` flag is set. A view that already
        // has a parent is rejected with an illegal-state error. Otherwise the view becomes the
        // dialog's content, provided the dialog `j` exists.
        LifecycleSource source = (LifecycleSource) owner;
        androidx.fragment.app.g fragment = (androidx.fragment.app.g) this.data;
        if (source != null && fragment.f) {
            View view = fragment.requireView();
            if (view.getParent() == null) {
                if (fragment.j != null) {
                    if (androidx.fragment.app.t.F(3)) {
                        StringBuilder message = new StringBuilder("DialogFragment ");
                        message.append(this);
                        message.append(" setting the content view on ");
                        message.append(fragment.j);
                        Log.d("FragmentManager", message.toString());
                    }
                    fragment.j.setContentView(view);
                }
            } else {
                ErrorHelper.throwIllegalState("DialogFragment can not be attached to a container view");
            }
        }
    }

    /**
     * Applies a children-only merge to the server cache, one child at a time. Children the server
     * node already has are updated in a first pass, and children it lacks are added in a second
     * pass.
     */
    public CacheSnapshot mergeChildren(CacheSnapshot cache, NodePath path, CompoundUpdate merge, WriteTreeView writes, TreeNode serverCache, boolean filterServerNode, ChangeAccumulator accumulator) {
        CacheSnapshot result = cache;
        CompoundUpdate actualMerge = merge;
        CacheState serverState = (CacheState) cache.serverCache;
        // There is nothing to merge into when the server cache is empty and was never fully
        // initialized, so the snapshot is returned unchanged.
        if (serverState.indexedNode.node.isEmpty() && !serverState.fullyInitialized) {
            return cache;
        }
        // A merge carries values only at its children; a value at the root would be a full
        // overwrite and belongs to a different path.
        Assertions.hardAssert("Can't have a merge that is an overwrite", (TreeNode) merge.tree.value == null);
        if (!path.isEmpty()) {
            // Re-roots the merge under `path`, so the keys of the root's children are the first
            // components, relative to the cache root.
            actualMerge = CompoundUpdate.EMPTY.addWrites(path, merge);
        }
        TreeNode serverNode = serverState.indexedNode.node;
        HashMap map = new HashMap<>();
        for (Map.Entry entry : (Iterable<Map.Entry>) actualMerge.tree.children) {
            map.put((ChildName) entry.getKey(), new CompoundUpdate((ImmutableTreeNode) entry.getValue()));
        }
        // Children that already exist on the server node are updated first.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            ChildName key = (ChildName) entry.getKey();
            if (serverNode.hasChild(key)) {
                TreeNode childNode = serverNode.getImmediateChild(key);
                TreeNode updatedChild = ((CompoundUpdate) entry.getValue()).apply(childNode);
                result = applyChildUpdate(result, new NodePath(key), updatedChild, writes, serverCache, filterServerNode, accumulator);
            }
        }
        // A child the server node lacks is added only when the server cache is complete for it, or
        // when the merge overwrites that child wholesale. Otherwise a partial merge would fill
        // unknown data with invented values.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            ChildName key = (ChildName) entry.getKey();
            CompoundUpdate childMerge = (CompoundUpdate) entry.getValue();
            boolean incomplete = !serverState.isCompleteForChild(key) && (TreeNode) childMerge.tree.value == null;
            if (!serverNode.hasChild(key) && !incomplete) {
                TreeNode childNode = serverNode.getImmediateChild(key);
                TreeNode updatedChild = ((CompoundUpdate) entry.getValue()).apply(childNode);
                result = applyChildUpdate(result, new NodePath(key), updatedChild, writes, serverCache, filterServerNode, accumulator);
            }
        }
        return result;
    }

    /**
     * Writes one node into the server cache and then recomputes the event cache. When
     * `filterServerNode` is false, the unfiltered indexed variant of the stored filter is used.
     */
    public CacheSnapshot applyChildUpdate(CacheSnapshot cache, NodePath path, TreeNode node, WriteTreeView writes, TreeNode serverCache, boolean filterServerNode, ChangeAccumulator accumulator) {
        CacheState serverState = (CacheState) cache.serverCache;
        IndexedTreeNode serverNode = serverState.indexedNode;
        NodeFilterStrategy baseFilter = (NodeFilterStrategy) this.data;
        // Picks the whole-node, filtered-rebuild or single-child branch below by path and filter
        // state.
        NodeFilterStrategy filter = !filterServerNode ? baseFilter.getIndexedFilter() : baseFilter;
        IndexedTreeNode updated;
        if (path.isEmpty()) {
            NodeIndex index = filter.getIndex();
            updated = filter.updateFullNode(serverNode, new IndexedTreeNode(node, index), null);
        } else if (filter.filtersNodes() && !serverState.filtered) {
            Assertions.hardAssert("An empty path should have been caught in the other branch", !path.isEmpty());
            ChildName front = path.front();
            NodePath rest = path.popFront();
            updated = filter.updateFullNode(serverNode, serverNode.withChild(front, serverNode.node.getImmediateChild(front).updateChild(rest, node)), null);
        } else {
            ChildName front = path.front();
            // A path deeper than one level into server data that is incomplete there cannot be
            // applied, so the snapshot is returned unchanged.
            if (!serverState.isCompleteForPath(path) && path.size() > 1) {
                return cache;
            }
            NodePath rest = path.popFront();
            TreeNode newChild = serverNode.node.getImmediateChild(front).updateChild(rest, node);
            boolean isPriority = front.equals(ChildName.PRIORITY_KEY);
            IndexedTreeNode current = serverState.indexedNode;
            updated = isPriority ? filter.updatePriority(current, newChild) : filter.updateChild(current, front, newChild, rest, NO_CHILD_SOURCE, null);
        }
        // The server cache is complete if it already was, or if this update replaced the whole
        // node.
        boolean complete = serverState.fullyInitialized || path.isEmpty();
        boolean filtered = filter.filtersNodes();
        CacheSnapshot next = new CacheSnapshot(11, (CacheState) cache.eventCache, new CacheState(updated, complete, filtered));
        // Builds a child source over the new snapshot, so event-cache recomputation can read the
        // server data just written.
        return applyUpdate(next, path, writes, new WriteTreeChildSource(writes, next, serverCache, 21), accumulator);
    }

    /**
     * Applies a write directly to the event cache. An empty path replaces the whole node, and the
     * priority key replaces only the priority. A deeper path rebuilds the affected child.
     */
    public CacheSnapshot applyPriorityUpdate(CacheSnapshot cache, NodePath path, TreeNode node, WriteTreeView writes, TreeNode serverCache, ChangeAccumulator accumulator) {
        CacheSnapshot result = cache;
        TreeNode newChild = node;
        NodeFilterStrategy filter = (NodeFilterStrategy) this.data;
        CacheState eventState = (CacheState) cache.eventCache;
        boolean complete = eventState.fullyInitialized;
        IndexedTreeNode eventNode = eventState.indexedNode;
        WriteTreeChildSource source = new WriteTreeChildSource(writes, cache, serverCache, 21);
        if (path.isEmpty()) {
            NodeIndex index = filter.getIndex();
            return cache.withEventCache(filter.updateFullNode(eventNode, new IndexedTreeNode(node, index), accumulator), true, filter.filtersNodes());
        }
        ChildName front = path.front();
        ChildName priorityKey = ChildName.PRIORITY_KEY;
        if (front.equals(priorityKey)) {
            return cache.withEventCache(filter.updatePriority(eventState.indexedNode, node), complete, eventState.filtered);
        }
        NodePath rest = path.popFront();
        TreeNode current = eventState.indexedNode.node.getImmediateChild(front);
        // A deeper path needs the complete child before the write goes in. It comes from the event
        // cache if that is complete for the child, otherwise from the writes over the supplied
        // server node, or over the stored server cache when none is supplied.
        if (!rest.isEmpty()) {
            if (eventState.isCompleteForChild(front)) {
                newChild = eventNode.node.getImmediateChild(front);
            } else {
                newChild = writes.calcCompleteChild(front, serverCache != null ? new CacheState(new IndexedTreeNode(serverCache, PriorityOrder.INSTANCE), true, false) : (CacheState) cache.serverCache);
            }
            if (newChild != null) {
                // A priority write under a child that is empty at that point is not applied, so
                // setting a priority alone does not create a node.
                if (!rest.back().equals(priorityKey) || !newChild.getChild(rest.parent()).isEmpty()) {
                    newChild = newChild.updateChild(rest, node);
                }
            } else {
                // When no complete child can be computed, the child is treated as empty.
                newChild = EmptyTreeNode.INSTANCE;
            }
        }
        // A new snapshot is built only when the child actually changed; otherwise the same
        // snapshot object is returned.
        return !current.equals(newChild) ? cache.withEventCache(filter.updateChild(eventState.indexedNode, front, newChild, rest, source, accumulator), complete, filter.filtersNodes()) : result;
    }

    /**
     * Recomputes the event cache at `path` from the server cache plus pending writes. An empty
     * path rebuilds the whole node, the priority key rebuilds just the priority, and any other
     * path rebuilds one child.
     */
    public CacheSnapshot applyUpdate(CacheSnapshot cache, NodePath path, WriteTreeView writes, ChildSource source, ChangeAccumulator accumulator) {
        NodeFilterStrategy filter = (NodeFilterStrategy) this.data;
        CacheState eventState = (CacheState) cache.eventCache;
        IndexedTreeNode eventNode = eventState.indexedNode;
        CacheState serverState = (CacheState) cache.serverCache;
        IndexedTreeNode serverNode = serverState.indexedNode;
        // A pending write shadows this path, so the event cache stays as it is.
        if (writes.shadowingWrite(path) != null) {
            return cache;
        }
        if (path.isEmpty()) {
            Assertions.hardAssert("If change path is empty, we must have complete server data", serverState.fullyInitialized);
            TreeNode completeChildren;
            // A filtered server cache offers only its children node, and a non-children node is
            // replaced by an empty one. An unfiltered cache goes through the full write-tree
            // computation, with an empty list of excluded writes.
            if (serverState.filtered) {
                TreeNode serverSnap = cache.completeServerNode();
                completeChildren = writes.calcCompleteEventChildren(!(serverSnap instanceof ChildrenTreeNode) ? EmptyTreeNode.INSTANCE : serverSnap);
            } else {
                TreeNode serverSnap = cache.completeServerNode();
                List list = Collections.EMPTY_LIST;
                completeChildren = ((DrawingContext) writes.writeTree).calcCompleteEventCache((NodePath) writes.path, serverSnap, list, false);
            }
            NodeIndex index = filter.getIndex();
            IndexedTreeNode completeNode = new IndexedTreeNode(completeChildren, index);
            eventNode = filter.updateFullNode(eventState.indexedNode, completeNode, accumulator);
        } else {
            ChildName front = path.front();
            if (front.equals(ChildName.PRIORITY_KEY)) {
                // The priority key must be the whole path; deeper components under it are a caller
                // error.
                Assertions.hardAssert("Can't have a priority with additional path components", path.size() == 1);
                TreeNode updatedPriority = writes.calcEventCacheAfterServerOverwrite(path, eventNode.node, serverNode.node);
                if (updatedPriority != null) {
                    eventNode = filter.updatePriority(eventNode, updatedPriority);
                }
            } else {
                NodePath rest = path.popFront();
                TreeNode newChild;
                // If the event cache is complete for this child, the server overwrite is applied
                // at the rest of the path, when one exists. Otherwise the complete child is
                // computed from the writes, and a null result leaves the event node as it was.
                if (eventState.isCompleteForChild(front)) {
                    TreeNode serverChildren = serverNode.node;
                    TreeNode overwrite = writes.calcEventCacheAfterServerOverwrite(path, eventNode.node, serverChildren);
                    TreeNode eventChildren = eventNode.node;
                    newChild = overwrite != null ? eventChildren.getImmediateChild(front).updateChild(rest, overwrite) : eventChildren.getImmediateChild(front);
                } else {
                    newChild = writes.calcCompleteChild(front, serverState);
                }
                if (newChild != null) {
                    eventNode = filter.updateChild(eventState.indexedNode, front, newChild, rest, source, accumulator);
                }
            }
        }
        // The event cache counts as complete if it already was or if the whole node was rebuilt.
        return cache.withEventCache(eventNode, eventState.fullyInitialized || path.isEmpty(), filter.filtersNodes());
    }

    /**
     * If the loader's state is 1, returns an already-true state. Otherwise it returns a state that
     * starts false and registers a callback, which receives that state and this binding.
     */
    public ValueState waitForInit() {
        LibraryLoader loader = LibraryLoader.getInstance();
        int i = loader.getLoadState();
        if (i == 1) {
            return new FixedBooleanState(true);
        }
        Boolean bVOf = Boolean.FALSE;
        MutableValueState state = StateFactory.createState(bVOf);
        loader.registerInitCallback(new InitCallback(state, this));
        return state;
    }

    /**
     * Rotates by `degrees` around a pivot packed as two float bit patterns, x in the high 32 bits
     * and y in the low 32. It translates to the pivot, rotates, and translates back. For example,
     * x 10 and y 20 rotate around (10, 20).
     */
    public void applyScaleAt(long pivot, float degrees) {
        CanvasTransform transform = ((DrawingContext) this.data).getTransform();
        int xBits = (int) (pivot >> 32);
        float pivotX = Float.intBitsToFloat(xBits);
        int yBits = (int) (pivot & 0xffffffffL);
        transform.translate(pivotX, Float.intBitsToFloat(yBits));
        transform.rotate(degrees);
        transform.translate(-Float.intBitsToFloat(xBits), -Float.intBitsToFloat(yBits));
    }

    /**
     * Scales by (f, f2) around the packed pivot, using the same translate, apply and
     * translate-back steps as `applyScaleAt`.
     */
    public void applyTranslationAt(float f, float f2, long pivot) {
        CanvasTransform transform = ((DrawingContext) this.data).getTransform();
        int xBits = (int) (pivot >> 32);
        float pivotX = Float.intBitsToFloat(xBits);
        int yBits = (int) (pivot & 0xffffffffL);
        transform.translate(pivotX, Float.intBitsToFloat(yBits));
        transform.scale(f, f2);
        transform.translate(-Float.intBitsToFloat(xBits), -Float.intBitsToFloat(yBits));
    }

    /**
     * Shrinks the drawing size by the insets and moves the origin to the top-left inset. For
     * example, a 100x50 size with left 10, right 5, top 2 and bottom 3 becomes 85x45, translated
     * by (10, 2).
     */
    public void setBounds(float left, float top, float right, float bottom) {
        DrawingContext context = (DrawingContext) this.data;
        CanvasTransform transform = context.getTransform();
        float width = Float.intBitsToFloat((int) (context.getSize() >> 32)) - (right + left);
        float height = Float.intBitsToFloat((int) (context.getSize() & 0xffffffffL)) - (bottom + top);
        // Width in the high 32 bits, height in the low 32 bits.
        long widthBits = Float.floatToRawIntBits(width);
        long size = Float.floatToRawIntBits(height) & 0xffffffffL | widthBits << 32;
        // The negated `>=` comparisons also reject NaN, not only negative sizes.
        if (!(Float.intBitsToFloat((int) (size >> 32)) >= 0.0F)
                || !(Float.intBitsToFloat((int) (size & 0xffffffffL)) >= 0.0F)) {
            InlineChecks.throwIllegalArgument("Width and height must be greater than or equal to zero");
        }
        // The size is set before the translate, and only after the checks have passed.
        context.setSize(size);
        transform.translate(left, top);
    }

    public void translate(float f, float f2) {
        ((DrawingContext) this.data).getTransform().translate(f, f2);
    }

    /**
     * Resolves a color in three steps: the node's own color, then the local color override, then
     * the local content color. The value 16 counts as unset at each of the first two steps.
     */
    public long getColorValue() {
        ColorNode node = (ColorNode) this.data;
        long color = ((ColorValue) node.colorHolder.value).color;
        // 16 marks an unspecified color.
        if (color != 16L) {
            return color;
        }
        ColorOverride override = (ColorOverride) CompositionLocalReader.readLocal(node, ColorLocals.LOCAL_COLOR);
        if (override != null) {
            long overrideColor = override.color;
            if (overrideColor != 16L) {
                return overrideColor;
            }
        }
        return ((ColorBox) CompositionLocalReader.readLocal(node, ContentLocals.LOCAL_CONTENT_COLOR)).value;
    }

    /**
     * Writes the message as a protobuf group: a start-group tag (wire type 3), the message's
     * fields through the back-linked writer, then an end-group tag (wire type 4) with the same
     * field number.
     */
    public void writeMessageTo(int i, Object obj, MessageSchema schema) throws IOException {
        CodedOutput output = (CodedOutput) this.data;
        ProtoMessage message = (ProtoMessage) obj;
        output.writeTag(i, 3);
        schema.writeTo(message, output.writer);
        output.writeTag(i, 4);
    }

    /**
     * Kind 21 prints the wrapped ContentInfo; every other kind except 0 uses Object's default
     * text.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "Bradford";
            case 21:
                return "ContentInfoCompat{" + this.data + "}";
        }
        return super.toString();
    }
}
