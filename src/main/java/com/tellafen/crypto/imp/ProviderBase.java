package com.tellafen.crypto.imp;

import com.tellafen.crypto.Provider;

/**
 * description: 提供者实现的基类
 */
public abstract class ProviderBase implements Provider {
}
