// Stand-in for the IM SDK's public API; the stand-in's sign-in takes no options.
package com.netease.nimlib.sdk.v2.auth.option;

public class V2NIMLoginOption {}
