package com.netease.yunxin.kit.call.p2p.internal;

/**
 * How {@code NECallEngineImpl.terminal} ends a call. Defaults: check against the callId (type 1),
 * report the end at once (notify type 1), reasons 0, no state check, no record, not started by a
 * signalling event (0).
 */
final class TerminalOptions {
  /** Id the call must match: the callId for checkType 1, the signalling channelId for 2. */
  final String checkId;

  /**
   * 1 matches checkId against the callId, 2 against the signalling channelId; the builder starts
   * at 1.
   */
  final int checkType;
  /** Hangup reason sent to the other side. */
  final int reasonCode;
  /** Reason given to the delegates' onCallEnd. */
  final int notifyReasonCode;

  /**
   * Message and extra info that go with the hangup; both stay null unless set.
   */
  final String reasonMessage;
  final String extraInfo;
  /**
   * False unless set, so the call state is not checked by default.
   */
  final boolean enableStateCheck;
  final boolean needRecord;
  /** 0 never reports the end, 1 reports it at once, 2 once the signalling server answers 200. */
  final int terminalNotifyType;
  /** The signalling event that started this end: 0 none, 1 cancel, 2 reject, 3 close. */
  final int fromSignalType;

  /**
   * Copies every builder value; setting the builder again does not change options already built.
   */
  private TerminalOptions(Builder builder) {
    checkId = builder.checkId;
    checkType = builder.checkType;
    reasonCode = builder.reasonCode;
    notifyReasonCode = builder.notifyReasonCode;
    reasonMessage = builder.reasonMessage;
    extraInfo = builder.extraInfo;
    enableStateCheck = builder.enableStateCheck;
    needRecord = builder.needRecord;
    terminalNotifyType = builder.terminalNotifyType;
    fromSignalType = builder.fromSignalType;
  }

  @Override
  public String toString() {
    return "TerminalOptions{"
        + "checkId='"
        + checkId
        + '\''
        + ", checkType="
        + checkType
        + ", reasonCode="
        + reasonCode
        + ", notifyReasonCode="
        + notifyReasonCode
        + ", reasonMessage='"
        + reasonMessage
        + '\''
        + ", extraInfo='"
        + extraInfo
        + '\''
        + ", enableStateCheck="
        + enableStateCheck
        + ", needRecord="
        + needRecord
        + ", terminalNotifyType="
        + terminalNotifyType
        + ", fromSignalType="
        + fromSignalType
        + '}';
  }

  /**
   * Unset values keep Java defaults (null, 0, false), except checkType and terminalNotifyType,
   * which start at 1.
   */
  static final class Builder {
    private String checkId;
    private int checkType = 1;
    private int reasonCode;
    private int notifyReasonCode;
    private String reasonMessage;
    private String extraInfo;
    private boolean enableStateCheck;
    private boolean needRecord;
    /**
     * Starts at 1, so the end is reported at once unless 0 or 2 is set.
     */
    private int terminalNotifyType = 1;
    private int fromSignalType;

    Builder checkId(String checkId) {
      this.checkId = checkId;
      return this;
    }

    Builder checkType(int checkType) {
      this.checkType = checkType;
      return this;
    }

    Builder reasonCode(int reasonCode) {
      this.reasonCode = reasonCode;
      return this;
    }

    Builder notifyReasonCode(int notifyReasonCode) {
      this.notifyReasonCode = notifyReasonCode;
      return this;
    }

    Builder reasonMessage(String reasonMessage) {
      this.reasonMessage = reasonMessage;
      return this;
    }

    Builder extraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
      return this;
    }

    Builder enableStateCheck(boolean enableStateCheck) {
      this.enableStateCheck = enableStateCheck;
      return this;
    }

    Builder needRecord(boolean needRecord) {
      this.needRecord = needRecord;
      return this;
    }

    Builder terminalNotifyType(int terminalNotifyType) {
      this.terminalNotifyType = terminalNotifyType;
      return this;
    }

    Builder fromSignalType(int fromSignalType) {
      this.fromSignalType = fromSignalType;
      return this;
    }

    TerminalOptions build() {
      return new TerminalOptions(this);
    }
  }
}
