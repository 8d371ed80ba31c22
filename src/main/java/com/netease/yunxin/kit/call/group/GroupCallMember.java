/*
 * Serializable record of one call participant. Identity is the account id alone, so List.indexOf,
 * remove and contains find a member whatever its uid, state, action or reason.
 */
package com.netease.yunxin.kit.call.group;

import java.io.Serializable;
import java.util.Objects;

/**
 * Group call member info.
 */
public class GroupCallMember implements Serializable {

  /**
   * User accId.
   */
  public String accId;
  /**
   * NERTC uid.
   */
  public long uid = 0;
  /**
   * Member state. @see {@link NEGroupConstants.UserState}
   */
  public int state = NEGroupConstants.UserState.WAITING;
  /**
   * Member action. @see {@link NEGroupConstants.UserAction}
   */
  public String action;
  /**
   * Member reason. @see {@link NEGroupConstants.HangupReason}
   */
  public String reason;

  /**
   * uid stays 0 and state stays WAITING until set.
   */
  public GroupCallMember(String accId) {
    this.accId = accId;
  }

  public GroupCallMember(String accId, long uid) {
    this.accId = accId;
    this.uid = uid;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // The getClass comparison means an instance of a subclass never equals a plain
    // GroupCallMember.
    if (o == null || getClass() != o.getClass())
      return false;
    GroupCallMember user = (GroupCallMember) o;
    // Two members with the same accId but different uid or state are equal, and two null accIds
    // are also equal.
    return Objects.equals(accId, user.accId);
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: a null accId hashes to 0.
    return accId != null ? accId.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "GroupCallMember{"
        + "accId='"
        + accId
        + '\''
        + ", uid="
        + uid
        + ", state="
        + state
        + ", action='"
        + action
        + '\''
        + ", reason='"
        + reason
        + '\''
        + '}';
  }
}
