/*
 * Binder stub for the IRegisterCallback interface: zza handles only transaction code 1, reading a
 * Status, a string and an ApiMetadata in that order and passing them to zzb. Other codes return
 * false, meaning not handled. If bytes remain unread after those three values, a
 * BadParcelableException reporting the leftover size is thrown and zzb is not called.
 */
package com.google.android.gms.internal.cloudmessaging;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;

import unnamed.Encoding;

public abstract class zzf extends zzb implements zzg {
    public zzf() {
        super("com.google.android.gms.cloudmessaging.internal.IRegisterCallback");
    }

    @Override // com.google.android.gms.internal.cloudmessaging.zzb
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i != 1) {
            return false;
        }
        Status status = (Status) zzc.zza(parcel, Status.CREATOR);
        String readString = parcel.readString();
        ApiMetadata apiMetadata = (ApiMetadata) zzc.zza(parcel, ApiMetadata.CREATOR);
        int dataAvail = parcel.dataAvail();
        if (dataAvail <= 0) {
            zzb(status, readString, apiMetadata);
            return true;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(dataAvail).length() + 45);
        throw new BadParcelableException(Encoding.appendToString(dataAvail, "Parcel data not fully consumed, unread size: ", sb));
    }
}
