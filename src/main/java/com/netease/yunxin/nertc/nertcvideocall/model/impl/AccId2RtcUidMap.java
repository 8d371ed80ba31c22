package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import java.util.HashMap;
import java.util.Map;

/** Two-way map between call members' IM accounts and RTC uids. */
public class AccId2RtcUidMap {
  private final Map<String, Long> accIdToUid = new HashMap<>();
  private final Map<Long, String> uidToAccId = new HashMap<>();

  /** Records a member; a new uid for a known account replaces the old one. */
  public void record(String accId, long rtcUid) {
    // Drop the old uid's reverse entry so the two maps stay in step; e.g. a→1 then a→2 leaves only
    // 2→a.
    Long old = accIdToUid.put(accId, rtcUid);
    if (old != null) {
      uidToAccId.remove(old);
    }
    uidToAccId.put(rtcUid, accId);
  }

  /** Returns the account's uid, or 0 when it is unknown. */
  public long getRtcUid(String accId, boolean isTimeout) {
    Long uid = accIdToUid.get(accId);
    return uid == null ? 0 : uid;
  }

  /** Returns the uid's account, or null when it is unknown. */
  public String getAccId(long rtcUid, boolean isTimeout) {
    return uidToAccId.get(rtcUid);
  }

  public void clear() {
    accIdToUid.clear();
    uidToAccId.clear();
  }

  /** Makes this map a copy of the other. */
  public void updateForNew(AccId2RtcUidMap other) {
    // Clearing first drops entries the other map lacks; afterwards the two maps share entries but
    // no state.
    clear();
    accIdToUid.putAll(other.accIdToUid);
    uidToAccId.putAll(other.uidToAccId);
  }

  @Override
  public String toString() {
    return "AccId2RtcUidMap" + accIdToUid;
  }
}
