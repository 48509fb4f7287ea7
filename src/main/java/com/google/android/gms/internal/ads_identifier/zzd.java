/*
 * Acts as a client proxy for the remote advertising ID service. Each method writes the service's
 * interface token into a new Parcel and sends it through zza.I0 under a fixed transaction code. It
 * then reads one value from the reply and recycles the reply. I0 already recycles the request, so
 * these methods only recycle the Parcel it returns.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    public zzd(IBinder iBinder) {
        super(iBinder);
    }

    @Override
    public final String zzc() throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        Parcel parcelTransactAndReadException = I0(parcelObtain, 1);
        String string = parcelTransactAndReadException.readString();
        parcelTransactAndReadException.recycle();
        return string;
    }

    @Override
    public final boolean zzd() throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        Parcel parcelTransactAndReadException = I0(parcelObtain, 6);
        boolean z2 = parcelTransactAndReadException.readInt() != 0;
        parcelTransactAndReadException.recycle();
        return z2;
    }

    @Override
    public final boolean zze() throws RemoteException {
        // Transaction code 2 carries one extra int argument, 1, written after the token. The
        // receiving side reads in write order, so the token has to come first.
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        parcelObtain.writeInt(1);
        Parcel parcelTransactAndReadException = I0(parcelObtain, 2);
        boolean z2 = parcelTransactAndReadException.readInt() != 0;
        parcelTransactAndReadException.recycle();
        return z2;
    }
}
