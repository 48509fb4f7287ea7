/*
 * Gathers several unrelated callbacks in one class. Each interface method casts the same four
 * untyped fields to its own types, so the role of the arguments given to the constructor decides
 * which method may be called. handle settles a TaskCompletionSource once and sends later results
 * to a callback. get turns pending mutations into a numbered write batch, stores it in the SQL
 * tables mutations and document_mutations, and returns the document lookups together with the
 * batch id. create builds a SessionManager from container dependencies, and the three remaining
 * listeners hand their fields to static helpers.
 */
package unnamed;

import android.app.Activity;
import android.database.sqlite.SQLiteStatement;

import com.selrivio.inappmarket.data.entity.IAMTransaction;
import com.selrivio.inappmarket.data.service.IAMGoogleService;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.User;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MutationBatchWriter implements ResultHandler, TaskSupplier, ConsumeResponseListener, ComponentFactory, OnSuccessListener, OnCompleteListener {
    public final Object firstSource;
    public final Object seenFlags;
    public final Object pendingTask;
    public final Object callback;

    /**
     * Stores the values as given, with no checks. A method that casts fields built for another
     * role fails with ClassCastException.
     */
    public MutationBatchWriter(Object obj, Object obj2, Object obj3, Object obj4) {
        this.firstSource = obj;
        this.seenFlags = obj2;
        this.pendingTask = obj3;
        this.callback = obj4;
    }

    // The first result completes the pending task; later results are forwarded to the callback.
    @Override
    public void handle(Object obj) {
        SourceHolder firstSource = (SourceHolder) this.firstSource;
        AtomicBoolean seenFlags = (AtomicBoolean) this.seenFlags;
        TaskCompletionSource pendingTask = (TaskCompletionSource) this.pendingTask;
        ResultCallback callback = (ResultCallback) this.callback;
        UserResult it = (UserResult) obj;
        // compareAndSet lets exactly one call win, even when calls run concurrently. Every other
        // call builds a ResultEvent with code 12 that carries firstSource.
        if (seenFlags.compareAndSet(false, true)) {
            Preconditions.s(!pendingTask.getTask().isComplete(), "Already fulfilled first user task");
            pendingTask.setResult(it);
            return;
        }
        callback.accept(new ResultEvent(12, firstSource, it));
    }

    @Override
    public Object get() {
        MutationContext caller = (MutationContext) this.firstSource;
        HashSet keySet = (HashSet) this.seenFlags;
        List<MutationEntry> pendingTask = (List<MutationEntry>) this.pendingTask;
        Timestamp callback = (Timestamp) this.callback;
        // Keys whose state fails f() are collected in hashSet before anything is written, and
        // later their overlay is forced to null.
        HashMap<DocumentKey, DocumentState> documents = ((LocalStore) caller.e).q(keySet);
        HashSet hashSet = new HashSet();
        for (Map.Entry<DocumentKey, DocumentState> entry : documents.entrySet()) {
            if (!entry.getValue().f()) {
                hashSet.add(entry.getKey());
            }
        }
        DrawPopupBinding documentsView = (DrawPopupBinding) caller.f;
        HashMap hashMap = new HashMap();
        documentsView.W(hashMap, documents.keySet());
        // hashMap starts empty and is filled by W before E combines it with documents. Every
        // mutation key and every key of pendingBatch.b() must be present in lookupResults, because
        // .a is read without a null check.
        HashMap<DocumentKey, LookupResult> lookupResults = documentsView.E(documents, hashMap, new HashSet());
        ArrayList arrayList = new ArrayList();
        for (MutationEntry entry2 : pendingTask) {
            DocumentState documentState = lookupResults.get(entry2.a).a;
            ObjectValue objectValue = null;
            // Each transform is applied to the field's current value, and null results are
            // skipped. The ObjectValue is created only on the first non-null result, so a mutation
            // whose transforms all return null adds no patch.
            for (FieldTransform fieldTransform : (List<FieldTransform>) entry2.c) {
                FieldPath fieldPath = fieldTransform.a;
                FieldValue currentValue = documentState.e.e(fieldPath);
                FieldValue transformedValue = fieldTransform.b.a(currentValue);
                if (transformedValue != null) {
                    if (objectValue == null) {
                        objectValue = new ObjectValue();
                    }
                    objectValue.f(fieldTransform.a, transformedValue);
                }
            }
            if (objectValue != null) {
                // The patch targets the same key and carries only the transformed fields, with a
                // Precondition built from null and Boolean.TRUE.
                arrayList.add(new PatchMutation(entry2.a, objectValue, ObjectValue.c(objectValue.b().o()), new Precondition(null, Boolean.TRUE)));
            }
        }
        BatchContext batchContext = (BatchContext) caller.c;
        int i = batchContext.a;
        // Post-increment means the batch takes the counter's current value and leaves the next one
        // for later calls. For example, a = 7 gives batch 7 and leaves a at 8.
        batchContext.a = i + 1;
        PendingBatch pendingBatch = new PendingBatch(i, callback, arrayList, pendingTask);
        SerializerHolder serializerHolder = (SerializerHolder) batchContext.c;
        WriteBatchBuilder builder = WriteBatch.n();
        int i2 = pendingBatch.a;
        // Each direct edit of builder.instance is preceded by copyOnWrite, as protobuf-lite
        // builders require.
        builder.copyOnWrite();
        WriteBatch instance = (WriteBatch) builder.instance;
        instance.q(i2);
        com.google.protobuf.n localWriteTime = ProtoSerializer.w(pendingBatch.b);
        builder.copyOnWrite();
        WriteBatch instance2 = (WriteBatch) builder.instance;
        instance2.r(localWriteTime);
        // The list in pendingBatch.c is written with f and the list in pendingBatch.d with g, so
        // the two lists stay separate inside one WriteBatch.
        Iterator it = pendingBatch.c.iterator();
        while (it.hasNext()) {
            Write write = ((ProtoSerializer) serializerHolder.b).t((MutationEntry) it.next());
            builder.copyOnWrite();
            WriteBatch instance3 = (WriteBatch) builder.instance;
            instance3.f(write);
        }
        for (MutationEntry mutationEntry : (List<MutationEntry>) pendingBatch.d) {
            Write write2 = ((ProtoSerializer) serializerHolder.b).t(mutationEntry);
            builder.copyOnWrite();
            WriteBatch instance4 = (WriteBatch) builder.instance;
            instance4.g(write2);
        }
        WriteBatch mutations = (WriteBatch) builder.build();
        SqlDatabase database = (SqlDatabase) batchContext.b;
        Object[] objArr = new Object[3];
        String uid = (String) batchContext.e;
        objArr[0] = uid;
        objArr[1] = Integer.valueOf(i);
        objArr[2] = mutations.toByteArray();
        // Writes one row per batch: the uid, the batch id taken above and the serialized
        // WriteBatch bytes.
        database.b("INSERT INTO mutations (uid, batch_id, mutations) VALUES (?, ?, ?)", objArr);
        HashSet hashSet2 = new HashSet();
        // The statement is compiled once and rebound for each key, with clearBindings removing the
        // previous values. Through hashSet2, a document touched by several mutations gets one
        // document_mutations row and one ReferenceSet entry for this batch.
        SQLiteStatement statement = database.g.compileStatement("INSERT INTO document_mutations (uid, path, batch_id) VALUES (?, ?, ?)");
        for (MutationEntry mutationEntry2 : pendingTask) {
            DocumentKey documentKey = mutationEntry2.a;
            if (hashSet2.add(documentKey)) {
                Object[] args = {uid, PathEncoder.p(documentKey.a), Integer.valueOf(i)};
                statement.clearBindings();
                SqlDatabase.a(statement, args);
                statement.executeUpdateDelete();
                ((ReferenceSet) batchContext.d).a(documentKey.g());
            }
        }
        HashMap map = new HashMap();
        // An overlay is computed for each batch key from its state and the second part of its
        // lookup. Only non-null results of MutationEntry.c enter map, and states that still fail
        // f() are then given ExistenceState.b.
        for (DocumentKey key : (HashSet<DocumentKey>) pendingBatch.b()) {
            DocumentState state = lookupResults.get(key).a;
            Overlay overlay = pendingBatch.a(state, lookupResults.get(key).b);
            if (hashSet.contains(key)) {
                overlay = null;
            }
            MutationEntry overlayMutation = MutationEntry.c(state, overlay);
            if (overlayMutation != null) {
                map.put(key, overlayMutation);
            }
            if (!state.f()) {
                state.b(ExistenceState.b);
            }
        }
        ((ResultPopupBinding) caller.d).N(map, pendingBatch.a);
        // Returns lookupResults together with pendingBatch.a, the same value passed with map to
        // caller.d just before.
        return Result.a(lookupResults, pendingBatch.a);
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        Dependency dependency = (Dependency) this.firstSource;
        Dependency dependency2 = (Dependency) this.seenFlags;
        Dependency dependency3 = (Dependency) this.pendingTask;
        Dependency dependency4 = (Dependency) this.callback;
        // The four Dependency fields select, in order, three Executor instances and one
        // ScheduledExecutorService. AppContext is fetched by class through a, and EventPublisher
        // through f.
        return new SessionManager((AppContext) componentContainer.a(AppContext.class), componentContainer.f(EventPublisher.class), (Executor) componentContainer.d(dependency), (Executor) componentContainer.d(dependency2), (Executor) componentContainer.d(dependency3), (ScheduledExecutorService) componentContainer.d(dependency4));
    }

    @Override
    public void onComplete(Task task) {
        // Passes the four fields in constructor order, followed by the completed task, to the
        // static helper.
        SignInHelper.e((PlayerStore) this.firstSource, (Activity) this.seenFlags, (SignInHelper.SignInCallback) this.pendingTask, (GoogleSignInAccount) this.callback, task);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String str) {
        // Passes the fields, then the billing result and the purchase token string from the
        // billing library's consume callback.
        IAMGoogleService.a((IAMGoogleService) this.firstSource, (IAMTransaction) this.seenFlags, (List) this.pendingTask, (List) this.callback, billingResult, str);
    }

    @Override
    public void onSuccess(Object obj) {
        // Here the field order differs from onComplete: seenFlags holds the User and pendingTask
        // holds the Activity.
        SignInHelper.g((PlayerStore) this.firstSource, (User) this.seenFlags, (Activity) this.pendingTask, (SignInHelper.SignInCallback) this.callback, (Void) obj);
    }
}
