// Stand-in for the IM SDK's public API; the stand-in's sending takes no options.
package com.netease.nimlib.sdk.v2.message.params;

public class V2NIMSendMessageParams {}
