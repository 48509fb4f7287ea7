/*
 * Packs several unrelated roles into one object: a kind tag set by each constructor, two untyped
 * slots and a boolean flag that every method reinterprets by casting. The roles here are a
 * broadcast receiver registration, a query engine that answers queries from SQLite field indexes
 * and merges in local documents, field-name validation, text selection state, transport shutdown
 * and termination reporting, typeface application and a sign-in retry continuation. A method works
 * only on a holder whose slots hold the types it casts to. Several methods share the flag as a
 * state switch.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.games.internal.zzf;
import com.google.android.gms.internal.games_v2.zzfn;
import com.google.android.gms.internal.games_v2.zzi;
import com.google.android.gms.internal.games_v2.zzq;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * Also serves as a Tasks Continuation through then(), which reads a sign-in state from primary and
 * a request from secondary.
 */
public final class TaggedHolder implements HolderContract, Continuation {
    /**
     * Fixed by each constructor, with the first one taking any value; only toString reads it,
     * giving kinds 2 and 7 their own text.
     */
    public final int kind;
    /**
     * Untyped slot that each method casts to the type its role expects, so calling a method meant
     * for another role fails with a ClassCastException or works on null.
     */
    public Object primary;
    public Object secondary;
    /**
     * Role-dependent switch: receiver registered, future assignment closed, transport shut down,
     * start handle, typeface still wanted or saved range still current.
     */
    public boolean flag;

    public TaggedHolder(Object primary, boolean flag, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.flag = flag;
    }

    /**
     * Keeps the application context rather than the passed one; flag starts false, so
     * unregisterReceiver does nothing until something else marks the receiver registered.
     */
    public TaggedHolder(Context context, Handler handler, BroadcastEventListener listener) {
        this.kind = 0;
        this.primary = context.getApplicationContext();
        this.secondary = new HandlerBroadcastReceiver(this, handler, listener);
    }

    /**
     * Starts from an empty set ordered by the query's comparator and adds each map value the query
     * matches; add returns a new set, so the variable is reassigned every time.
     */
    public static DocumentSet filterByPredicate(QueryOrPipeline query, DocumentMap documents) {
        DocumentSet queryResult = new DocumentSet(Collections.EMPTY_LIST, query.comparator());
        Iterator it = documents.iterator();
        while (it.hasNext()) {
            Document document = (Document) ((Map.Entry) it.next()).getValue();
            if (query.matches(document)) {
                queryResult = queryResult.add(document);
            }
        }
        return queryResult;
    }

    /**
     * Returns true when queryUsingIndexes must re-run without the limit. For pipelines it is true
     * as soon as any stage is named "limit". For a standard query without a limit (-1) it is
     * false. With a limit it is true when the count differs from expectedDocumentCount, e.g. limit
     * 10 expecting 10 but holding 8. Otherwise the boundary document decides: it is true if that
     * document has local mutations, if its documentType matches 2, or if its version is newer than
     * limboFreeVersion. An empty map gives false.
     */
    public static boolean hasLimitReached(QueryOrPipeline query, int expectedDocumentCount, DocumentSet documentSet, SnapshotVersion limboFreeVersion) {
        DocumentMap documents = documentSet.keyedDocuments;
        if (query instanceof PipelineQuery) {
            Iterator it = ((PipelineQuery) query).pipeline.getStages().iterator();
            while (it.hasNext()) {
                if (((PipelineStage) it.next()).name.equals("limit")) {
                    return true;
                }
            }
        } else {
            CoreQuery coreQuery = ((StandardQuery) query).query;
            if (coreQuery.limit != -1) {
                if (expectedDocumentCount != documents.size()) {
                    return true;
                }
                // limitType 1 checks the map's last value, and any other type checks its first.
                Document document = coreQuery.limitType == 1 ? (Document) documents.tailValue() : (Document) documents.headValue();
                if (document == null) {
                    return false;
                }
                return document.hasLocalMutations() || ContextProvider.isSame(document.documentType, 2) || document.version.compareTo(limboFreeVersion) > 0;
            }
        }
        return false;
    }

    /**
     * Scans the list in the bundle's first slot for the first entry whose key matches id. The loop
     * resets entry to null on each miss, so a full miss returns false instead of reading the last
     * entry's flag.
     */
    public final boolean isEntrySelected(long id) {
        SelectableEntry entry = null;
        ArrayList data = (ArrayList) ((ObjectBundle) this.secondary).first;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            entry = (SelectableEntry) data.get(i);
            if (SelectionKeys.matches(entry.key, id)) {
                break;
            }
            entry = null;
        }
        SelectableEntry target = entry;
        return target != null && target.selected;
    }

    /**
     * Starts from what the local store matches for the query after offset, then inserts every
     * document of the index-based set, keeping each insert's return value, so the map is treated
     * as immutable.
     */
    public final DocumentMap applyFilters(DocumentSet documentSet, QueryOrPipeline query, IndexOffset offset) {
        DocumentMap result = ((LocalDocuments) this.primary).getDocumentsMatchingQuery(query, offset, null);
        DocumentSetIterator iterator = (DocumentSetIterator) documentSet.iterator();
        while (iterator.delegate.hasNext()) {
            Document doc = (Document) iterator.next();
            result = result.insert(doc.key, doc);
        }
        return result;
    }

    /**
     * Builds the exception without throwing it, so callers write "throw invalidDataError(...)".
     * The field path in secondary is named only when it is non-null and non-empty.
     */
    public final IllegalArgumentException invalidDataError(String str) {
        FieldPath fieldPath = (FieldPath) this.secondary;
        String fieldDescription = (fieldPath == null || fieldPath.isEmpty()) ? "" : " (found in field " + fieldPath.canonicalString() + ")";
        return new IllegalArgumentException(StringFormatter.concat("Invalid data. ", str, fieldDescription));
    }

    /**
     * Compares raw handle offsets: start before end is NOT_CROSSED, after is CROSSED and equal is
     * COLLAPSED, so start 5 and end 2 give CROSSED.
     */
    public final CrossStatus getCrossState() {
        SelectableInfo info = (SelectableInfo) this.secondary;
        return info.rawStartHandleOffset < info.rawEndHandleOffset ? CrossStatus.NOT_CROSSED : info.rawStartHandleOffset > info.rawEndHandleOffset ? CrossStatus.CROSSED : CrossStatus.COLLAPSED;
    }

    /**
     * Maps the builder's data source through ordinalOf: 0 to 2 return true and 3 or 4 return
     * false. Any other ordinal ends in an exception, after naming sources 1 to 5 for the failure
     * message.
     */
    public final boolean isKnownCase() {
        ImmutableMapBuilder immutableMapBuilder = (ImmutableMapBuilder) this.primary;
        int source = immutableMapBuilder.dataSource;
        int ordinal = ContextProvider.ordinalOf(source);
        if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
            return true;
        }
        if (ordinal == 3 || ordinal == 4) {
            return false;
        }
        String name;
        switch (source) {
            case 1:
                name = "Set";
                break;
            case 2:
                name = "MergeSet";
                break;
            case 3:
                name = "Update";
                break;
            case 4:
                name = "Argument";
                break;
            case 5:
                name = "ArrayArgument";
                break;
            default:
                throw null;
        }
        EncodingSupport.fail("Unexpected case for UserDataSource: %s", name);
        throw null;
    }

    /**
     * Restores the range held in primary through the selection manager only while flag is set.
     */
    public final void releaseIfAttached() {
        if (this.flag) {
            ((SelectionManager) this.secondary).restoreSelection((TextRangeValue) primary);
        }
    }

    /**
     * Answers a standard query from the field indexes, or returns null so the caller takes another
     * path. First it grades index coverage over all subtargets and re-runs without the limit for
     * partial coverage. It then builds one SQL UNION over every subtarget, loads the matching
     * keys' documents and filters them again. It recurses without the limit when hasLimitReached
     * rejects the limited result.
     */
    public final DocumentMap queryUsingIndexes(QueryOrPipeline query) {
        if (query instanceof PipelineQuery) {
            LogUtil.log(1, "QueryEngine", "Skipping using indexes for pipelines.");
            return null;
        }
        CoreQuery queryInternal = ((StandardQuery) query).query;
        // A query that matches all documents gets no help from an index, so null is returned.
        if (queryInternal.matchesAllDocuments()) {
            return null;
        }
        Target targetInner = queryInternal.toTarget();
        SqliteIndexManager indexManager = (SqliteIndexManager) this.secondary;
        List subTargets = indexManager.getSubTargets(targetInner);
        Iterator it = subTargets.iterator();
        // 1: no usable index, 2: partial index, 3: full index
        int indexType = 3;
        // A subtarget with no index makes the grade 1, which returns null below. Otherwise an
        // index is downgraded to partial when it has fewer segments than the fields it must cover.
        while (it.hasNext()) {
            Target subTarget = (Target) it.next();
            FieldIndex index = indexManager.getFieldIndex(subTarget);
            if (index == null) {
                indexType = 1;
                break;
            }
            // Counts distinct non-key filter and order-by fields, plus one slot if any
            // array-contains filter exists. Filters on a and b, an order by c and array-contains
            // on d need 4 segments, so a 3-segment index is partial.
            int indexSegmentCount = index.segments.size();
            HashSet hashSet = new HashSet<>();
            boolean hasArrayOrContainsAny = false;
            Iterator filterIterator = subTarget.filters.iterator();
            while (filterIterator.hasNext()) {
                for (FieldFilter filter : (List<FieldFilter>) ((Filter) filterIterator.next()).getFlattenedFilters()) {
                    BasePath field = filter.field;
                    FilterOperator operator = filter.operator;
                    if (!field.equals(FieldPath.KEY_PATH)) {
                        if (operator.equals(FilterOperator.ARRAY_CONTAINS) || operator.equals(FilterOperator.ARRAY_CONTAINS_ANY)) {
                            hasArrayOrContainsAny = true;
                        } else {
                            hashSet.add(filter.field);
                        }
                    }
                }
            }
            Iterator orderIterator = subTarget.orderBys.iterator();
            while (orderIterator.hasNext()) {
                OrderBy orderBy = (OrderBy) orderIterator.next();
                if (!orderBy.field.equals(FieldPath.KEY_PATH)) {
                    hashSet.add(orderBy.field);
                }
            }
            if (indexSegmentCount < hashSet.size() + (hasArrayOrContainsAny ? 1 : 0)) {
                indexType = 2;
            }
        }
        // A limited query split into more than one subtarget is downgraded from full to partial,
        // and the next check then handles it like any partial index.
        if (targetInner.limit != -1 && subTargets.size() > 1 && indexType == 3) {
            indexType = 2;
        }
        if (ContextProvider.isSame(indexType, 1)) {
            return null;
        }
        // The recursive call gets limit -1, so it can never take this branch again.
        if (queryInternal.limit != -1 && ContextProvider.isSame(indexType, 2)) {
            return queryUsingIndexes(new StandardQuery(queryInternal.withLimit(-1L)));
        }
        SqliteIndexManager manager = (SqliteIndexManager) this.secondary;
        EncodingSupport.hardAssert(manager.started, "IndexManager not started");
        ArrayList subQueries = new ArrayList<>();
        ArrayList queryArgs = new ArrayList<>();
        ArrayList matchingTargetIndices = new ArrayList<>();
        ArrayList matchingKeys = null;
        boolean allIndexed = true;
        // Pairs each subtarget with its index again. If one is missing, allIndexed stays false and
        // matchingKeys stays null, which the assertion after this block rejects.
        for (Target t : (List<Target>) manager.getSubTargets(targetInner)) {
            FieldIndex p = manager.getFieldIndex(t);
            if (p == null) {
                allIndexed = false;
                break;
            }
            matchingTargetIndices.add(Pair.create(t, p));
        }
        if (allIndexed) {
            int includeLimitRefTargets = matchingTargetIndices.size();
            for (int i = 0; i < includeLimitRefTargets; i++) {
                Pair pair = (Pair) matchingTargetIndices.get(i);
                Target target = (Target) pair.first;
                FieldIndex index2 = (FieldIndex) pair.second;
                IndexSegment arraySegment = index2.getArraySegment();
                List arrayValues = null;
                // With an array segment, the first filter on that field with operator ordinal 6
                // supplies one value and ordinal 7 supplies its list of values. Each of those
                // values later gets its own group of UNION terms.
                if (arraySegment != null) {
                    ArrayList constraints = target.getFieldFiltersFor(arraySegment.fieldPath);
                    int size = constraints.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        FieldFilter filter2 = (FieldFilter) constraints.get(i2);
                        FilterOperator op = filter2.operator;
                        ProtoValue filterValue = filter2.value;
                        int ordinal = op.ordinal();
                        if (ordinal == 6) {
                            arrayValues = Collections.singletonList(filterValue);
                            break;
                        } else if (ordinal == 7) {
                            arrayValues = filterValue.getArrayValue().getValuesList();
                            break;
                        }
                    }
                }
                // Walks the directional segments, recording filter values for ordinals 2 and 8.
                // The first filter with ordinal 3 or 9 records its value too, takes every value
                // collected so far as notInValues and ends the walk.
                LinkedHashMap fixedValues = new LinkedHashMap<>();
                Collection notInValues = null;
                ArrayList orderBys = index2.getDirectionalSegments();
                int orderBysSize = orderBys.size();
                segmentLoop:
                for (int orderBysIndex = 0; orderBysIndex < orderBysSize; orderBysIndex++) {
                    FieldPath key = ((IndexSegment) orderBys.get(orderBysIndex)).fieldPath;
                    ArrayList list = target.getFieldFiltersFor(key);
                    int targetFiltersLength = list.size();
                    for (int targetFiltersIndex = 0; targetFiltersIndex < targetFiltersLength; targetFiltersIndex++) {
                        FieldFilter filter3 = (FieldFilter) list.get(targetFiltersIndex);
                        FilterOperator op2 = filter3.operator;
                        ProtoValue filterValue2 = filter3.value;
                        int ordinal2 = op2.ordinal();
                        if (ordinal2 == 3 || ordinal2 == 9) {
                            fixedValues.put(key, filterValue2);
                            notInValues = fixedValues.values();
                            break segmentLoop;
                        }
                        if (ordinal2 == 2 || ordinal2 == 8) {
                            fixedValues.put(key, filterValue2);
                        }
                    }
                }
                // Ascending segments take the ascending bound from startAt and descending ones the
                // descending bound; the lower bound is inclusive only if every segment's bound is
                // inclusive.
                ArrayList lowerBoundValues = new ArrayList<>();
                ArrayList indexSegments = index2.getDirectionalSegments();
                int indexSegmentsLength = indexSegments.size();
                boolean isLowerBound = true;
                for (int i22 = 0; i22 < indexSegmentsLength; i22++) {
                    IndexSegment segment = (IndexSegment) indexSegments.get(i22);
                    boolean ascending = ContextProvider.isSame(segment.kind, 1);
                    Bound startAt = target.startAt;
                    Pair value = ascending ? target.getAscendingBound(segment, startAt) : target.getDescendingBound(segment, startAt);
                    lowerBoundValues.add((ProtoValue) value.first);
                    isLowerBound &= (Boolean) value.second;
                }
                Bound lowerBound = new Bound(lowerBoundValues, isLowerBound);
                // Mirrors the lower bound using endAt with the directions swapped.
                ArrayList upperBoundValues = new ArrayList<>();
                ArrayList indexSegments2 = index2.getDirectionalSegments();
                int indexSegmentsLength2 = indexSegments2.size();
                boolean isUpperBound = true;
                for (int i32 = 0; i32 < indexSegmentsLength2; i32++) {
                    IndexSegment segment3 = (IndexSegment) indexSegments2.get(i32);
                    boolean ascending = ContextProvider.isSame(segment3.kind, 1);
                    Bound endAt = target.endAt;
                    Pair value2 = ascending ? target.getDescendingBound(segment3, endAt) : target.getAscendingBound(segment3, endAt);
                    upperBoundValues.add((ProtoValue) value2.first);
                    isUpperBound &= (Boolean) value2.second;
                }
                LogUtil.log(1, "co5", "Using index '%s' to execute '%s' (Arrays: %s, Lower bound: %s, Upper bound: %s)", index2, target, arrayValues, lowerBound, new Bound(upperBoundValues, isUpperBound));
                // Each bound turns into one or more encoded values. equalityValues, when present,
                // wraps the union in a NOT IN filter below.
                Object[] startValues = SqliteIndexManager.encodeValues(index2, target, lowerBound.position);
                String lowerBoundOperator = lowerBound.inclusive ? ">=" : ">";
                Object[] endValues = SqliteIndexManager.encodeValues(index2, target, upperBoundValues);
                String upperBoundOperator = isUpperBound ? "<=" : "<";
                Object[] equalityValues = SqliteIndexManager.encodeValues(index2, target, notInValues);
                int indexId = index2.indexId;
                // One SELECT per pair of bound position and array value: 2 start values, 2 end
                // values and 3 array values give max(2,2)*3 = 6 terms, each binding five
                // placeholders.
                int arrayValuesCount = arrayValues != null ? arrayValues.size() : 1;
                int unionTermsCount = Math.max(startValues.length, endValues.length) * arrayValuesCount;
                StringBuilder sb = SqlTexts.repeatJoin(" UNION ", new StringBuilder().append("SELECT document_key, directional_value FROM index_entries WHERE index_id = ? AND uid = ? AND array_value = ? AND directional_value ").append(lowerBoundOperator).append(" ? AND directional_value ").append(upperBoundOperator).append(" ? "), unionTermsCount);
                if (equalityValues != null) {
                    StringBuilder wrapped = new StringBuilder("SELECT document_key, directional_value FROM (");
                    wrapped.append(sb);
                    wrapped.append(") WHERE directional_value NOT IN (");
                    wrapped.append(SqlTexts.repeatJoin(", ", "?", equalityValues.length));
                    wrapped.append(")");
                    sb = wrapped;
                }
                // This is the number of bound positions per array value. j divided by it picks the
                // array value and j modulo it picks the bound pair, so with 6 terms over 3 values,
                // terms 0 and 1 use array value 0 and terms 2 and 3 use value 1.
                int indexId2 = unionTermsCount / (arrayValues != null ? arrayValues.size() : 1);
                // Five arguments per term in placeholder order (index id, uid, array value, lower,
                // upper), followed by the NOT IN values.
                Object[] bindArgs = new Object[unionTermsCount * 5 + (equalityValues != null ? equalityValues.length : 0)];
                int offset = 0;
                for (int j = 0; j < unionTermsCount; j++) {
                    bindArgs[offset] = indexId;
                    bindArgs[offset + 1] = manager.uid;
                    byte[] arrayValue;
                    if (arrayValues != null) {
                        ProtoValue element = (ProtoValue) arrayValues.get(j / indexId2);
                        // Encodes the array value through the encoder's direction-1 writer plus a
                        // terminator and copies only the used bytes of the buffer; without an
                        // array segment every term binds the shared empty value.
                        IndexByteEncoder encoder = new IndexByteEncoder();
                        EncodingSupport directional = encoder.forDirection(1);
                        EncodingSupport.writeIndexValue(element, directional);
                        directional.writeTerminator();
                        OrderedBuffer buffer = encoder.buffer;
                        arrayValue = Arrays.copyOf(buffer.bytes, buffer.length);
                    } else {
                        arrayValue = SqliteIndexManager.emptyArrayValue;
                    }
                    bindArgs[offset + 2] = arrayValue;
                    int value4 = j % indexId2;
                    bindArgs[offset + 3] = startValues[value4];
                    bindArgs[offset + 4] = endValues[value4];
                    offset += 5;
                }
                if (equalityValues != null) {
                    int equalityValuesLength = equalityValues.length;
                    int equalityValuesIndex = 0;
                    while (equalityValuesIndex < equalityValuesLength) {
                        bindArgs[offset] = equalityValues[equalityValuesIndex];
                        equalityValuesIndex++;
                        offset++;
                    }
                }
                // Splits the statement text from its arguments, so subQueries and queryArgs grow
                // in the same order across targets.
                ArrayList args = new ArrayList<>();
                args.add(sb.toString());
                args.addAll(Arrays.asList(bindArgs));
                Object[] sqlArgs = args.toArray();
                subQueries.add(String.valueOf(sqlArgs[0]));
                queryArgs.addAll(Arrays.asList(sqlArgs).subList(1, sqlArgs.length));
            }
            // Orders by directional value then key, in the direction of the target's last order-by
            // (direction 1 gives asc), so the target needs at least one order-by. DISTINCT drops
            // keys that more than one term matched.
            StringBuilder sb2 = new StringBuilder().append(TextUtils.join(" UNION ", subQueries)).append("ORDER BY directional_value, document_key ");
            List targetOrderBy = targetInner.orderBys;
            long targetLimit = targetInner.limit;
            String query1 = StringFormatter.concat("SELECT DISTINCT document_key FROM (", sb2.append(ContextProvider.isSame(((OrderBy) targetOrderBy.get(targetOrderBy.size() - 1)).direction, 1) ? "asc " : "desc ").toString(), ")");
            String limitedQuery = targetLimit != -1L ? new StringBuilder(query1).append(" LIMIT ").append(targetLimit).toString() : query1;
            EncodingSupport.hardAssert(queryArgs.size() < 1000, "Cannot perform query with more than 999 bind elements");
            SqlQuery query2 = manager.db.query(limitedQuery);
            query2.bindArgs(queryArgs.toArray());
            matchingKeys = new ArrayList<>();
            // The cursor is closed on both paths; on failure any close error is added as
            // suppressed to the first error, which is rethrown.
            Cursor cursor = query2.startCursor();
            try {
                while (cursor.moveToNext()) {
                    ResourcePath key2 = ResourcePath.fromString(cursor.getString(0));
                    matchingKeys.add(new DocumentKey(key2));
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            cursor.close();
            LogUtil.log(1, "co5", "Index scan returned %s documents", matchingKeys.size());
        }
        // Loads the full documents for the matched keys from the local store in primary.
        EncodingSupport.hardAssert(matchingKeys != null, "index manager must return results for partial and full indexes.");
        DocumentMap documents = ((LocalDocuments) this.primary).getDocuments(matchingKeys);
        SqliteIndexManager offsetManager = (SqliteIndexManager) this.secondary;
        // The minimum offset over the existing indexes gives both the read time checked against
        // the limit and the point after which applyFilters asks the local store for more
        // documents.
        ArrayList indexes = new ArrayList<>();
        for (Target t : (List<Target>) offsetManager.getSubTargets(targetInner)) {
            FieldIndex p = offsetManager.getFieldIndex(t);
            if (p != null) {
                indexes.add(p);
            }
        }
        IndexOffset offset = SqliteIndexManager.getMinOffset(indexes);
        // Applies the query predicate again to the loaded documents before deciding whether the
        // limited result can stand.
        DocumentSet previousResults = filterByPredicate(query, documents);
        if (hasLimitReached(query, matchingKeys.size(), previousResults, offset.readTime)) {
            return queryUsingIndexes(new StandardQuery(queryInternal.withLimit(-1L)));
        }
        return applyFilters(previousResults, query, offset);
    }

    /**
     * Unregisters only while flag marks the receiver registered and then clears it, so a second
     * call does not reach Context.unregisterReceiver, which throws for an unregistered receiver.
     */
    public final void unregisterReceiver() {
        HandlerBroadcastReceiver receiver = (HandlerBroadcastReceiver) this.secondary;
        Context context = (Context) this.primary;
        if (this.flag) {
            context.unregisterReceiver(receiver);
            this.flag = false;
        }
    }

    /**
     * Stores the future only while flag is clear, under primary's monitor; primary must not be
     * null, because synchronizing on null throws.
     */
    public final void setScheduledFuture(ScheduledFuture scheduledFuture) {
        synchronized (primary) {
            if (!this.flag) {
                this.secondary = scheduledFuture;
            }
        }
    }

    /**
     * Queues the in-use report for this transport on the owner's serializing executor instead of
     * running it inline.
     */
    public final void executeTask(boolean z) {
        TransportOwner owner = (TransportOwner) this.secondary;
        ConnectionTransport transport = (ConnectionTransport) this.primary;
        owner.executor.execute(new TransportInUseTask(owner, z, transport, 0));
    }

    /**
     * Logs the shutdown and sets flag, which onStarted's state check requires, then queues a
     * TaggedTask (tag 27) carrying the status.
     */
    public final void shutdownWithStatus(CallStatus status) {
        TransportOwner owner = (TransportOwner) this.secondary;
        owner.logger.log(2, "{0} SHUTDOWN with {1}", ((ConnectionTransport) primary).getLogId(), TransportOwner.describe(status));
        this.flag = true;
        owner.executor.execute(new TaggedTask(this, false, status, 27));
    }

    /**
     * Must run after shutdownWithStatus, because checkState fails while flag is false. It logs
     * termination, removes the transport's registry entry by its log id and queues an in-use=false
     * report. Only an empty listener list leads to the TerminationTask.
     */
    public final void onStarted() {
        TimeUtilsKt.checkState("transportShutdown() must be called before transportTerminated().", this.flag);
        TransportOwner owner = (TransportOwner) this.secondary;
        ChannelLogger logger = owner.logger;
        Object[] logArgs = new Object[1];
        ConnectionTransport transport = (ConnectionTransport) this.primary;
        logArgs[0] = transport.getLogId();
        logger.log(2, "{0} Terminated", logArgs);
        TransportEntry removed = (TransportEntry) owner.registry.entries.remove(Long.valueOf(transport.getLogId().id));
        SerializingExecutor executor = owner.executor;
        executor.execute(new TransportInUseTask(owner, false, transport, 0));
        Iterator iterator = owner.listeners.iterator();
        if (!iterator.hasNext()) {
            executor.execute(new TerminationTask(this, 1));
            return;
        }
        if (iterator.next() == null) {
            transport.getAttributes();
            throw null;
        }
        Failures.raise();
    }

    /**
     * While flag is clear, gives the typeface to the holder's target and invalidates it only when
     * applyTypeface returns true.
     */
    public final void adjustInfoVisibility(Typeface typeface) {
        if (!this.flag) {
            TypefaceTarget target = (TypefaceTarget) ((TypefaceCallbackHolder) this.secondary).target;
            if (target.applyTypeface(typeface)) {
                target.invalidate(false);
            }
        }
    }

    /**
     * Clears flag when the updated packed range differs from the one saved in primary, which stops
     * releaseIfAttached from restoring it. A collapsed result shows the cursor handle and any
     * other result the selection handle.
     */
    public final long applyFlagsAndPermissionChecks(TextLayoutSnapshot layout, long j, boolean z, Logger2 adjustment) {
        SelectionManager manager = (SelectionManager) this.secondary;
        long v = manager.updateSelection(layout, j, z, false, adjustment, false, null);
        if (!TextRangeValue.equalsPacked((TextRangeValue) primary, v)) {
            this.flag = false;
        }
        manager.showHandle(TextRangeValue.isCollapsed(v) ? HandleType.Cursor : HandleType.Selection);
        return v;
    }

    /**
     * Empty names always fail. Names that both start and end with "__" fail only when isKnownCase
     * is true. isKnownCase runs before the prefix test, so its exception for other sources reaches
     * every non-empty name.
     */
    public final void validateFieldName(String str) {
        if (str.isEmpty()) {
            throw invalidDataError("Document fields must not be empty");
        }
        if (!isKnownCase() || !str.startsWith("__") || !str.endsWith("__")) {
            return;
        }
        throw invalidDataError("Document fields cannot begin and end with \"__\"");
    }

    /**
     * A successful task, or any failure other than an ApiException with status code 20, is
     * returned unchanged. On that code a new client retries the sign-in with the saved options and
     * this holder's request and flag. The client is built on the current activity if there is one,
     * else on the application in the bundle.
     */
    @Override
    public final Object then(Task task) {
        GamesSignInState signInState = (GamesSignInState) this.primary;
        zzq request = (zzq) this.secondary;
        boolean z = this.flag;
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            if ((exception instanceof ApiException) && ((ApiException) exception).getStatusCode() == 20) {
                zzfn.a("GamesAuthenticator", "Service connection suspended during the first sign-in attempt. Trying again.");
                zzf activitySource = (zzf) signInState.activitySource;
                Activity b = activitySource.b();
                ObjectBundle bundle = (ObjectBundle) signInState.bundle;
                zzi options = (zzi) bundle.second;
                GamesAuthClient client;
                if (b != null) {
                    client = new GamesAuthClient(b, null, GamesAuthClient.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
                } else {
                    client = new GamesAuthClient((Application) bundle.first, null, GamesAuthClient.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
                }
                return client.signIn(request, z);
            }
        }
        return task;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                StringBuilder sb = new StringBuilder("http");
                sb.append(this.flag ? "s" : "");
                sb.append("://");
                sb.append((String) this.primary);
                return sb.toString();
            case 7:
                boolean z = this.flag;
                return "SingleSelectionLayout(isStartHandle=" + z + ", crossed=" + getCrossState() + ", info=\n\t" + ((SelectableInfo) this.secondary) + ')';
            default:
                return super.toString();
        }
    }

    /**
     * Kind 3 holds a selection registrar and an object bundle, with flag false.
     */
    public TaggedHolder(SelectionRegistrar registrar, ObjectBundle bundle) {
        this.kind = 3;
        this.primary = registrar;
        this.secondary = bundle;
    }

    /**
     * Kind 1 holds the typeface to apply and the callback holder whose target adjustInfoVisibility
     * updates; flag starts false, so that method acts until flag is set.
     */
    public TaggedHolder(TypefaceCallbackHolder holder, Typeface typeface) {
        this.kind = 1;
        this.primary = typeface;
        this.secondary = holder;
    }

    /**
     * Kind 5 leaves both slots null and flag false.
     */
    public TaggedHolder() {
        this.kind = 5;
    }

    /**
     * Kind 7 backs toString's layout text and getCrossState, which reads the handle offsets from
     * info.
     */
    public TaggedHolder(boolean isStartHandle, SelectionLayoutSource source, SelectableInfo info) {
        this.kind = 7;
        this.flag = isStartHandle;
        this.primary = source;
        this.secondary = info;
    }

    /**
     * Kind 8 starts with flag true, so releaseIfAttached restores until
     * applyFlagsAndPermissionChecks sees the range change; primary must be set before either
     * method reads it.
     */
    public TaggedHolder(SelectionManager manager) {
        this.kind = 8;
        this.secondary = manager;
        this.flag = true;
    }

    /**
     * Kind 4 ties a transport to its owner, with flag false until shutdownWithStatus, which
     * onStarted needs to have run first.
     */
    public TaggedHolder(TransportOwner owner, ConnectionTransport transport) {
        this.kind = 4;
        this.secondary = owner;
        this.flag = false;
        this.primary = transport;
    }

    /**
     * Kind 6 uses primary as the lock for setScheduledFuture, so it must not be null.
     */
    public TaggedHolder(Object primary) {
        this.kind = 6;
        this.primary = primary;
    }
}
