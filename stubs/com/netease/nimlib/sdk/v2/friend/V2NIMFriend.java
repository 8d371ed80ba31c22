// Stand-in for the IM SDK's public API; only named by the friend-list callbacks.
package com.netease.nimlib.sdk.v2.friend;

public class V2NIMFriend {}
