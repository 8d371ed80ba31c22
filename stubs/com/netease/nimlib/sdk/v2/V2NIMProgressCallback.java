// Stand-in for the IM SDK's public API (see com.netease.nimlib.stub.ImServer).
package com.netease.nimlib.sdk.v2;

/** Upload progress of a message; the stand-in's messages carry no attachment, so it is never called. */
public interface V2NIMProgressCallback {}
