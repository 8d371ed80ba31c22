package com.netease.nimlib.plugin.interact;

/** What the chat room plugin offers the core SDK. */
public interface IV2ChatRoomInteract {

    /** The account logged in to the chat room of that client id. */
    String getAccountByRoomClientId(int roomClientId);
}
