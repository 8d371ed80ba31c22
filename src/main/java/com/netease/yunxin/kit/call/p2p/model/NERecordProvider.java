/*
 * Callback that receives a call record through onRecordSend so that the implementer can send it.
 */
package com.netease.yunxin.kit.call.p2p.model;

/** 呼叫记录（话单）的发送者 */
public interface NERecordProvider {
  void onRecordSend(NERecord record);
}
