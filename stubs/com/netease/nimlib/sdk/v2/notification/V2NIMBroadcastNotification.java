// Stand-in for the IM SDK's public API; only named by the notification listener.
package com.netease.nimlib.sdk.v2.notification;

public class V2NIMBroadcastNotification {}
