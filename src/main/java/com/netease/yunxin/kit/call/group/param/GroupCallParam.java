/*
 * Holds the parameters of one group call request. The builder collects the call id, callees, group
 * id and type, invite and join modes, push settings and extra text. build() passes them to the
 * constructor, which hands the call id to BaseActionParam and keeps every value in a public final
 * field. The built object keeps the builder's own callee list rather than a copy, so callees added
 * to the builder after build() also appear in that object.
 */
package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupCallParam extends BaseActionParam implements Serializable {
  /**
   * Set from the same argument that is passed to super, so both hold the same call id.
   */
  public final String callId;

  /** 被叫 accid 列表 */
  public final List<String> calleeList;

  /** 群 id */
  public final String groupId;

  public final int groupType;

  /** 邀请模式 */
  public final int inviteMode;

  /** 加入模式 */
  public final int joinMode;

  public final GroupPushParam pushParam;
  public final String extraInfo;

  public GroupCallParam(
      String callId,
      List<String> calleeList,
      String groupId,
      int groupType,
      int inviteMode,
      int joinMode,
      GroupPushParam pushParam,
      String extraInfo) {
    super(callId);
    this.callId = callId;
    this.calleeList = calleeList;
    this.groupId = groupId;
    this.groupType = groupType;
    this.inviteMode = inviteMode;
    this.joinMode = joinMode;
    this.pushParam = pushParam;
    this.extraInfo = extraInfo;
  }

  @Override
  public String toString() {
    return "GroupCallParam{"
        + "callId='"
        + callId
        + '\''
        + ", calleeList="
        + calleeList
        + ", groupId='"
        + groupId
        + '\''
        + ", groupType="
        + groupType
        + ", inviteMode="
        + inviteMode
        + ", joinMode="
        + joinMode
        + ", pushParam="
        + pushParam
        + ", extraInfo='"
        + extraInfo
        + '\''
        + '}';
  }

  public static class Builder {
    private String callId;
    /**
     * Starts empty, so build() without any callees() call yields an empty list, never null.
     */
    private final List<String> calleeList = new ArrayList<>();
    private String groupId;
    private int groupType;
    private int inviteMode;
    private int joinMode;
    private GroupPushParam pushParam;
    private String extraInfo;

    public Builder callId(String callId) {
      this.callId = callId;
      return this;
    }

    /**
     * Appends rather than replaces: callees("a", "b") then callees("c") gives [a, b, c].
     * Duplicates and null entries are kept, and a null array adds nothing.
     */
    public Builder callees(String... calleeIds) {
      if (calleeIds != null) {
        calleeList.addAll(Arrays.asList(calleeIds));
      }
      return this;
    }

    /**
     * The only setter for groupId and groupType, so the two are always set together.
     */
    public Builder groupInfo(String groupId, int groupType) {
      this.groupId = groupId;
      this.groupType = groupType;
      return this;
    }

    public Builder inviteMode(int inviteMode) {
      this.inviteMode = inviteMode;
      return this;
    }

    public Builder joinMode(int joinMode) {
      this.joinMode = joinMode;
      return this;
    }

    public Builder pushParam(GroupPushParam pushParam) {
      this.pushParam = pushParam;
      return this;
    }

    public Builder extraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    /**
     * Any value never set keeps its default: null for the strings and push param, 0 for the three
     * ints.
     */
    public GroupCallParam build() {
      return new GroupCallParam(
          callId, calleeList, groupId, groupType, inviteMode, joinMode, pushParam, extraInfo);
    }
  }
}
