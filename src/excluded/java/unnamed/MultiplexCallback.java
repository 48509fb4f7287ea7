/*
 * Routes many unrelated callback interfaces through one class. Each instance holds a target object
 * and an integer id, and each interface method casts the target to the type its branch needs
 * before forwarding to a handler. Methods with several handlers switch on the id, while the others
 * ignore it and always use one cast, so the id and the target must agree or a ClassCastException
 * follows at call time. A few branches do the work in place: clearing dropped-event rows, checking
 * document versions inside a Firestore transaction, turning one looked-up document into a
 * snapshot, and posting a WebView start-up result to the main thread.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;

import com.selrivio.sdk.client.UserClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.CheckableImageButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.storage.StorageRegistrar;
import com.inmobi.media.V1;
import com.ironsource.B;
import com.ironsource.C;
import com.ironsource.E;
import com.ironsource.Gc;
import com.ironsource.I;
import com.mbridge.msdk.config.component.vc.VCCpt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class MultiplexCallback
    implements ValueConsumer,
        ComponentFactoryCallback,
        ActionJob,
        Continuation,
        EndIconListener,
        OnCompleteListener,
        OnSuccessListener,
        com.mbridge.msdk.config.activity.backdispatcher.b,
        WebViewCompat.WebViewStartUpCallback,
        com.mbridge.msdk.config.component.info.provider.listener.a,
        E,
        Gc,
        InsetsListener,
        com.ironsource.kg,
        com.vungle.ads.internal.ui.view.b {
    // Selects which of the merged callbacks this instance runs.
    public final int classId;
    /**
     * The object each branch casts and acts on; its real type is fixed by classId.
     */
    public final Object target;

    public MultiplexCallback(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public void a() {
        // Ignores classId and always treats the target as a VCCpt.
        VCCpt.f((VCCpt) this.target);
    }

    @Override
    public Object H() {
        switch (this.classId) {
            // Id 6 deletes every row of log_event_dropped and stamps last_metrics_upload_ms with
            // the store clock's current time in one transaction. If either statement throws,
            // setTransactionSuccessful is skipped and both changes are rolled back together.
            case 6:
                EventStore store = (EventStore) ((MetricsStoreHolder) this.target).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is concatenated into the SQL text as a number, so a time of
                    // 1500 produces last_metrics_upload_ms=1500.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    // Runs from finally so that the transaction is closed even when a statement
                    // throws.
                    database.endTransaction();
                }
                return null;
            default:
                // Any id other than 6 reads the pending event contexts from the store inside a
                // transaction and then schedules each of them with the arguments 1 and false.
                WorkInitializerTask initializer = (WorkInitializerTask) this.target;
                Iterable<EventContext> contexts = (Iterable<EventContext>) ((EventStore) initializer.store).inTransaction(new Logger2(2));
                for (EventContext context : contexts) {
                    ((UploadScheduler) initializer.scheduler).schedule(context, 1, false);
                }
                return null;
        }
    }

    @Override
    public B a(C request, I callback) {
        switch (this.classId) {
            // Id 17 forwards the request and callback to hc; every other id goes to q6.
            case 17:
                return com.ironsource.hc.l((com.ironsource.hc) this.target, request, callback);
            default:
                return com.ironsource.q6.c((com.ironsource.q6) this.target, request, callback);
        }
    }

    @Override
    public void accept(Object obj) {
        ((ResultHandler) this.target).handle((ResultEvent) obj);
    }

    @Override
    public void b() {
        // Re-applies the end icon state using the button's current content description, which is
        // read at call time rather than cached.
        EndIconHelper helper = (EndIconHelper) this.target;
        CheckableImageButton iconButton = helper.iconButton;
        BitMixer.applyIconState(iconButton, helper.owner, iconButton.getContentDescription());
    }

    @Override
    public Object l(ComponentLookup lookup) {
        return StorageRegistrar.a((StorageRegistrar) this.target, lookup);
    }

    @Override
    public WindowInsetsImpl o(View view, WindowInsetsImpl windowInsets) {
        return com.vungle.ads.internal.ui.l.a((com.vungle.ads.internal.ui.l) this.target, view, windowInsets);
    }

    @Override
    public void onComplete(Task task) {
        // Id 7 hands the task to UserClient. Id 11 handles the stored Intent without looking at
        // the task. Any other id completes the target's completion with null.
        switch (this.classId) {
            case 7:
                UserClient.a((UserClient.PlayerProfileCallback) this.target, task);
                break;
            case 11:
                IntentTasks.handleIntent((Intent) this.target);
                break;
            default:
                ((PendingTask) this.target).completion.trySetResult(null);
                break;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.classId) {
            // Id 9 passes the raw result to V1; every other id expects the result to be an
            // AppSetIdInfo.
            case 9:
                V1.a((SuccessHandler) this.target, obj);
                break;
            default:
                com.vungle.ads.internal.platform.c.a((com.vungle.ads.internal.platform.c) this.target, (AppSetIdInfo) obj);
                break;
        }
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (this.classId) {
            // Id 4 records the version of each document read in a transaction: an existing
            // document gives its own version, a missing one gives VersionStamp.NONE, and any other
            // kind fails. A key that is read twice must report the same version, otherwise the
            // read aborts with ABORTED. For example, key A read at version 3 and then at 4 throws,
            // while reading it again at 3 passes.
            case 4:
                TransactionTracker transaction = (TransactionTracker) this.target;
                transaction.getClass();
                if (task.isSuccessful()) {
                    for (DocumentRecord document : (List<DocumentRecord>) task.getResult()) {
                        HashMap map = transaction.readVersions;
                        VersionStamp version;
                        if (document.exists()) {
                            version = document.version;
                        } else {
                            if (!document.isMissing()) {
                                Checks.fail("Unexpected document type in transaction: " + document);
                                throw null;
                            }
                            version = VersionStamp.NONE;
                        }
                        DocumentKeyRef key = document.key;
                        if (map.containsKey(key)) {
                            if (!((VersionStamp) map.get(key)).equals(document.version)) {
                                throw new FirebaseFirestoreException("Document version changed between two reads.", FirestoreCode.ABORTED);
                            }
                        } else {
                            map.put(key, version);
                        }
                    }
                    return task;
                }
                // A failed task is returned as it is, leaving its error to whatever continues from
                // it.
                return task;
            // Id 5 expects exactly one document from the lookup. An existing document becomes a
            // snapshot with data, a missing one becomes a snapshot with null data, and any other
            // kind fails.
            case 5:
                DocumentLookup lookup = (DocumentLookup) this.target;
                FirebaseFirestore firestore = lookup.firestore;
                if (task.isSuccessful()) {
                    List list = (List) task.getResult();
                    // Zero results and several results both fail, so a size of 2 is handled the
                    // same way as an empty list.
                    if (list.size() != 1) {
                        Checks.fail("Mismatch in docs returned from document lookup.");
                        throw null;
                    }
                    DocumentRecord document = (DocumentRecord) list.get(0);
                    DocumentView snapshot = document.exists() ? new DocumentView(firestore, document.key, document, false, false) : document.isMissing() ? new DocumentView(firestore, document.key, null, false, false) : null;
                    if (snapshot != null) {
                        return snapshot;
                    }
                    Checks.fail("BatchGetDocumentsRequest returned unexpected document type: " + DocumentRecord.class.getCanonicalName());
                    throw null;
                }
                // A failed lookup rethrows the task's own exception to the caller of the
                // continuation.
                throw task.getException();
            // Any other id releases one count of the stored latch and returns null, so a thread
            // waiting on that latch can continue.
            default:
                ((CountDownLatch) this.target).countDown();
                return null;
        }
    }

    @Override
    public void onSuccess(WebViewStartUpResult webViewStartUpResult) {
        Uri uri = WebViewCompat.a;
        // Posts the result to the stored callback through a main-looper Handler, so that callback
        // runs on the main thread whatever thread reported the start-up.
        new Handler(Looper.getMainLooper()).post(new MultiplexRunnable(9, (WebViewCompat.WebViewStartUpCallback) this.target, webViewStartUpResult));
    }

    @Override
    public void a(float f, float f2) {
        // Forwards both float values unchanged to the stored view handler.
        com.vungle.ads.internal.ui.view.m.a((com.vungle.ads.internal.ui.view.m) this.target, f, f2);
    }

    @Override
    public void a(ActionBlock action) {
        switch (this.classId) {
            // Id 21 expects the target to be a Handler; every other id expects the ironSource
            // thread wrapper.
            case 21:
                com.ironsource.lg.b((Handler) this.target, action);
                break;
            default:
                com.ironsource.lg.d((com.ironsource.environment.thread.b) this.target, action);
                break;
        }
    }

    @Override
    public void a(Map map) {
        // Forwards the map to the stored provider without inspecting it.
        com.mbridge.msdk.config.component.info.provider.a.a((com.mbridge.msdk.config.component.info.provider.a) this.target, map);
    }

    @Override
    public void a(boolean z) {
        // Forwards the flag to the stored j9 instance.
        com.ironsource.j9.c((com.ironsource.j9) this.target, z);
    }
}
