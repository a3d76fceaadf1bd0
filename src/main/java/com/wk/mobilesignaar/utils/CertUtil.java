/*
 * Gives back the shared crypto ProviderManager and, on the first call, fills it with the providers
 * described in assets/crypto.xml before initializing it. Later calls find it already initialized
 * and return it unchanged.
 */
package com.wk.mobilesignaar.utils;

import android.content.Context;

import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.exception.CryptoException;

import java.io.IOException;
import java.util.List;

/**
 * description: 证书中间件，按assets/crypto.xml初始化一次
 */
public class CertUtil {

    /**
     * Synchronized so that two threads reaching an uninitialized manager cannot both add providers
     * and initialize it.
     */
    public static synchronized ProviderManager getProviderManager(Context context) throws CryptoException, IOException {
        // Passing the application context keeps the factory and setContext from receiving an
        // activity, whatever the caller passes.
        Context appContext = context.getApplicationContext();
        ProviderManager providerManager = ProviderManager.Factory.getInstance(appContext);
        // If opening crypto.xml or building the providers throws, initialize is never reached, so
        // the next call tries again.
        if (!providerManager.isInited()) {
            List<Provider> providerList = CryptoConfigFactory.getInstance(appContext)
                    .create(appContext, appContext.getAssets().open("crypto.xml")).createProviders();
            for (Provider provider : providerList) {
                providerManager.addProvider(provider);
            }
            providerManager.initialize();
            providerManager.setContext(appContext);
        }
        return providerManager;
    }
}
