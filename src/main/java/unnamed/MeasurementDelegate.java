/*
 * Adapter that implements zzlk by calling one zzez method per interface method. It holds no state
 * besides the delegate. Each interface name maps to a differently named delegate method, for
 * example zze to zzd, zzh to zzA, zzj to zzy and zzr to zzF. The mapping is not alphabetical, so
 * each pairing must be checked on its own when either side changes.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzez;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzlk;

import java.util.List;
import java.util.Map;

/**
 * Forwards each call to the wrapped {@link zzez} instance.
 */
public final class MeasurementDelegate implements zzlk {

    /**
     * Receives every forwarded call; it is set once in the constructor.
     */
    public final zzez delegate;

    public MeasurementDelegate(zzez delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void zza(String origin, String name, Bundle params) {
        delegate.zzi(origin, name, params);
    }

    @Override
    public final void zzb(String origin, String name, Bundle params, long time, long extraTime) {
        // the last argument is always passed as 0
        delegate.zzj(origin, name, params, time, 0L);
    }

    @Override
    public final Map zzd(String origin, String name, boolean flag) {
        return delegate.zzC(origin, name, flag);
    }

    @Override
    public final void zze(zzjp listener) {
        delegate.zzd(listener);
    }

    @Override
    public final void zzf(zzjq listener) {
        delegate.zzf(listener);
    }

    @Override
    public final void zzg(zzjq listener) {
        delegate.zzg(listener);
    }

    /**
     * The four String getters zzh, zzi, zzj and zzk map in that order to zzA, zzB, zzy and zzx.
     */
    @Override
    public final String zzh() {
        return delegate.zzA();
    }

    @Override
    public final String zzi() {
        return delegate.zzB();
    }

    @Override
    public final String zzj() {
        return delegate.zzy();
    }

    @Override
    public final String zzk() {
        return delegate.zzx();
    }

    @Override
    public final long zzl() {
        return delegate.zzz();
    }

    @Override
    public final void zzm(String value) {
        delegate.zzu(value);
    }

    @Override
    public final void zzn(String value) {
        delegate.zzv(value);
    }

    @Override
    public final void zzo(Bundle bundle) {
        delegate.zzl(bundle);
    }

    @Override
    public final void zzp(String origin, String name, Bundle params) {
        delegate.zzm(origin, name, params);
    }

    @Override
    public final List zzq(String origin, String name) {
        return delegate.zzn(origin, name);
    }

    @Override
    public final int zzr(String value) {
        return delegate.zzF(value);
    }

    /**
     * The int argument and the returned object pass through unchanged.
     */
    @Override
    public final Object zzx(int type) {
        return delegate.zzJ(type);
    }
}
