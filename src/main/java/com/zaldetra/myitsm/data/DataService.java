/*
 * Bound Android service that owns one data cache and hands out providers through its binder. Each
 * DataBinder getter creates its provider on the first call under createProviderMonitor and then
 * returns that same instance, so every client bound to this service shares the providers.
 */
package com.zaldetra.myitsm.data;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaldetra.myitsm.data.cache.DataCache;
import com.zaldetra.myitsm.data.cache.MyITSMDataCache;
import com.zaldetra.myitsm.data.provider.CacheProvider;
import com.zaldetra.myitsm.data.provider.NetworkProvider;

/**
 * My ITSM provider service to proxy requests to different providers
 */
public class DataService extends Service {
    /**
     * Shared lock for both lazy getters, so concurrent calls create each provider at most once.
     */
    public final Object createProviderMonitor = new Object();
    public DataCache mDataCache;
    public CacheProvider mCacheProvider;
    public NetworkProvider mNetworkProvider;

    public DataService() {
        mDataCache = new MyITSMDataCache(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders read this service's provider fields.
        return new DataBinder();
    }

    public class DataBinder extends Binder {
        public CacheProvider getCacheProvider() {
            synchronized (createProviderMonitor) {
                if (mCacheProvider == null) {
                    mCacheProvider = new CacheProvider(mDataCache);
                }
            }
            return mCacheProvider;
        }

        public NetworkProvider getProvider() {
            synchronized (createProviderMonitor) {
                if (mNetworkProvider == null) {
                    mNetworkProvider = new NetworkProvider();
                }

                return mNetworkProvider;
            }
        }
    }
}
