/*
 * Binder contract for the advertising-id service: one call returns a String and two return
 * booleans, and each may fail with RemoteException when the remote side cannot be reached.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The advertising-id service as zzd calls it over the binder: the id (transaction 1), the
 * limit-ad-tracking flag (6) and the flag of transaction 2; written from zzd, its one implementer.
 */
public interface zzf extends IInterface {
    String zzc() throws RemoteException;

    boolean zzd() throws RemoteException;

    boolean zze() throws RemoteException;
}
