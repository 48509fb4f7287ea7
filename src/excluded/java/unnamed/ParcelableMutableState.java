/*
 * Snapshot-aware mutable state built on a chain of ValueRecord objects. Reads go through
 * SnapshotKt.readable on firstRecord. A write first compares the new value with the current record
 * using policy. Only if they differ does it get a writable record under the SnapshotKt.c lock,
 * store the value and then notify the snapshot. mergeRecords keeps the current record when policy
 * treats it as equivalent to the applied one, and otherwise returns null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of [MutableState] that is [Parcelable].
 */
public final class ParcelableMutableState extends BaseState<java.lang.Object> implements Parcelable, MutableState<java.lang.Object> {

  /**
   * Used by Android's Parcelable mechanism to rebuild instances from a parcel.
   */
  public static final Creator<ParcelableMutableState> CREATOR = new ParcelableStateCreator(0);

  public final SnapshotMutationPolicy<Object> policy;
  public ValueRecord firstRecord;

  public ParcelableMutableState(Object value, SnapshotMutationPolicy<Object> policy) {
    this.policy = policy;
    SnapshotContext snapshot = SnapshotKt.currentSnapshot();
    ValueRecord<Object> first = new ValueRecord(value, snapshot.getId());
    // When created inside a non-global snapshot, a second record with snapshot id 1 and the same
    // value is linked after the first.
    if (!(snapshot instanceof GlobalSnapshot)) {
      first.next = new ValueRecord<Object>(value, 1L);
    }
    firstRecord = first;
  }

  @Override
  public final SnapshotMutationPolicy<Object> getPolicy() {
    return policy;
  }

  @Override
  public final void setRecord(LinkedNode linkedNode) {
    firstRecord = (ValueRecord) linkedNode;
  }

  @Override
  public final LinkedNode getFirstRecord() {
    return firstRecord;
  }

  @Override
  public final LinkedNode mergeRecords(LinkedNode linkedNode, LinkedNode linkedNode1, LinkedNode linkedNode2) {
    ValueRecord current = (ValueRecord) linkedNode1;
    ValueRecord applied = (ValueRecord) linkedNode2;
    return policy.equivalent(current.value, applied.value) ? linkedNode1 : null;
  }

  @Override
  public final Object getValue() {
    return ((ValueRecord<Object>) SnapshotKt.readable(firstRecord, this)).value;
  }

  @Override
  public final void setValue(Object value) {
    ValueRecord firstValue = (ValueRecord) SnapshotKt.f(firstRecord);
    // An equivalent value is skipped, so no record is created and no write is notified.
    if (policy.equivalent(firstValue.value, value)) {
      return;
    }
    ValueRecord firstRecordValue = this.firstRecord;
    ValueRecord record = firstValue;
    SnapshotContext currentSnapshot = null;
    synchronized (SnapshotKt.c) {
      currentSnapshot = SnapshotKt.currentSnapshot();
      ValueRecord newValueRecord = (ValueRecord<Object>) SnapshotKt.n(firstRecordValue, this, currentSnapshot, record);
      newValueRecord.value = value;
    }
    // Runs after the lock is released, using the snapshot captured inside it.
    SnapshotKt.notifyWrite(currentSnapshot, this);
  }

  @Override
  public final String toString() {
    return "MutableState(value=" + ((ValueRecord<Object>) SnapshotKt.f(firstRecord)).value + ")@" + hashCode();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeValue(getValue());

    SnapshotMutationPolicy<Object> policyCopy = policy;
    int policyType;
    // The policy is written as a code: 0 for structural, 1 for referential and 2 for never-equal.
    // Any other policy is reported through ErrorLog and no int is written, so the parcel then
    // holds only the value.
    if (policyCopy.equals(ApplicationContextProvider.STRUCTURAL_EQUALITY_POLICY)) {
      policyType = 0;
    } else if (policyCopy.equals(SnapshotPolicies.REFERENTIAL_EQUALITY_POLICY)) {
      policyType = 1;
    } else if (policyCopy.equals(ApplicationContextProvider.NEVER_EQUAL_POLICY)) {
      policyType = 2;
    } else {
      ErrorLog.report("Only known types of MutableState's SnapshotMutationPolicy are supported");
      return;
    }
    out.writeInt(policyType);
  }
}
