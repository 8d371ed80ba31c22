// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk;

/** A future whose request could be given up. */
public interface AbortableFuture<T> extends InvocationFuture<T> {}
