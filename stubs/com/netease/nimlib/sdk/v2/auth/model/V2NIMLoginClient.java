// Stand-in for the IM SDK's public API; only named by the login listener.
package com.netease.nimlib.sdk.v2.auth.model;

public class V2NIMLoginClient {}
