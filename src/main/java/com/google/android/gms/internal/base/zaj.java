/*
 * ObjectPool subclass whose constructor always passes 10 to ObjectPool.
 */
package com.google.android.gms.internal.base;

import unnamed.ObjectPool;

public final class zaj extends ObjectPool {
    public zaj() {
        super(10);
    }
}
