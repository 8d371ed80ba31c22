/*
 * Holds typed references to the views of the point-to-point call layout, so callers use fields
 * instead of repeated id lookups. A caller either inflates the layout through one of the inflate
 * methods, which both end in bind, or hands an already inflated root to bind directly. bind looks
 * up each required child by id in a fixed order and throws on the first one absent, so a
 * constructed instance never has a null field. The views belong to the root's hierarchy; the
 * binding only points at them and keeps the root for getRoot.
 */
package com.netease.yunxin.nertc.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.nertc.ui.R;
import com.netease.yunxin.nertc.ui.view.P2PVideoCallLayout;

/**
 * Immutable after construction: each field is final and set once by the private constructor, which
 * only bind calls.
 */
public final class ActivityP2PcallBinding implements ViewBinding {
  /**
   * The layout's top view; the same object is also exposed as clRoot, because bind uses the root
   * itself for that field.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * The Group fields are ConstraintLayout groups, which apply visibility to all the views they
   * reference, so toggling one group shows or hides a whole set of controls at once.
   */
  @NonNull public final Group calledOperationGroup;

  @NonNull public final Group calledSwitchGroup;

  @NonNull public final Group callerAudioOperationGroup;

  @NonNull public final Group callerOperationGroup;

  @NonNull public final Group callerSwitchGroup;

  @NonNull public final ConstraintLayout clRoot;

  @NonNull public final ImageView ivAccept;

  @NonNull public final ImageView ivCallChannelTypeChange;

  @NonNull public final ImageView ivCallMuteAudio;

  @NonNull public final ImageView ivCallSpeaker;

  @NonNull public final ImageView ivCallSwitchType;

  @NonNull public final ImageView ivCancel;

  @NonNull public final ImageView ivHangUp;

  @NonNull public final ImageView ivMuteAudio;

  @NonNull public final ImageView ivMuteSpeaker;

  @NonNull public final ImageView ivMuteVideo;

  @NonNull public final ImageView ivReject;

  @NonNull public final ImageView ivSwitchCamera;

  @NonNull public final ImageView ivSwitchType;

  @NonNull public final LinearLayout llOnTheCallOperation;

  /**
   * A custom view type; bind requires the view with this id to be that class, or the assignment
   * fails with a ClassCastException.
   */
  @NonNull public final P2PVideoCallLayout singleVideoCallLayout;

  @NonNull public final Group switchTypeTipGroup;

  @NonNull public final TextView tvAcceptTip;

  @NonNull public final TextView tvCallMuteAudioTip;

  @NonNull public final TextView tvCallSpeakerTip;

  @NonNull public final TextView tvCallSwitchTypeDesc;

  @NonNull public final TextView tvCancelTip;

  @NonNull public final TextView tvConnectingTip;

  @NonNull public final TextView tvCountdown;

  @NonNull public final TextView tvRejectDesc;

  @NonNull public final TextView tvSwitchTip;

  /**
   * Despite the prefix it shares with the TextView fields, this is typed ImageView, matching how
   * bind fetches it; changing the view type for this id in the layout requires changing this field
   * too.
   */
  @NonNull public final ImageView tvSwitchTipClose;

  @NonNull public final TextView tvSwitchTypeDesc;

  /**
   * Only bind calls this, after every lookup succeeded, so all arguments are non-null; argument
   * order must match the parameter list exactly, since many share a type and a swap would still
   * compile.
   */
  private ActivityP2PcallBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Group calledOperationGroup,
      @NonNull Group calledSwitchGroup,
      @NonNull Group callerAudioOperationGroup,
      @NonNull Group callerOperationGroup,
      @NonNull Group callerSwitchGroup,
      @NonNull ConstraintLayout clRoot,
      @NonNull ImageView ivAccept,
      @NonNull ImageView ivCallChannelTypeChange,
      @NonNull ImageView ivCallMuteAudio,
      @NonNull ImageView ivCallSpeaker,
      @NonNull ImageView ivCallSwitchType,
      @NonNull ImageView ivCancel,
      @NonNull ImageView ivHangUp,
      @NonNull ImageView ivMuteAudio,
      @NonNull ImageView ivMuteSpeaker,
      @NonNull ImageView ivMuteVideo,
      @NonNull ImageView ivReject,
      @NonNull ImageView ivSwitchCamera,
      @NonNull ImageView ivSwitchType,
      @NonNull LinearLayout llOnTheCallOperation,
      @NonNull P2PVideoCallLayout singleVideoCallLayout,
      @NonNull Group switchTypeTipGroup,
      @NonNull TextView tvAcceptTip,
      @NonNull TextView tvCallMuteAudioTip,
      @NonNull TextView tvCallSpeakerTip,
      @NonNull TextView tvCallSwitchTypeDesc,
      @NonNull TextView tvCancelTip,
      @NonNull TextView tvConnectingTip,
      @NonNull TextView tvCountdown,
      @NonNull TextView tvRejectDesc,
      @NonNull TextView tvSwitchTip,
      @NonNull ImageView tvSwitchTipClose,
      @NonNull TextView tvSwitchTypeDesc) {
    this.rootView = rootView;
    this.calledOperationGroup = calledOperationGroup;
    this.calledSwitchGroup = calledSwitchGroup;
    this.callerAudioOperationGroup = callerAudioOperationGroup;
    this.callerOperationGroup = callerOperationGroup;
    this.callerSwitchGroup = callerSwitchGroup;
    this.clRoot = clRoot;
    this.ivAccept = ivAccept;
    this.ivCallChannelTypeChange = ivCallChannelTypeChange;
    this.ivCallMuteAudio = ivCallMuteAudio;
    this.ivCallSpeaker = ivCallSpeaker;
    this.ivCallSwitchType = ivCallSwitchType;
    this.ivCancel = ivCancel;
    this.ivHangUp = ivHangUp;
    this.ivMuteAudio = ivMuteAudio;
    this.ivMuteSpeaker = ivMuteSpeaker;
    this.ivMuteVideo = ivMuteVideo;
    this.ivReject = ivReject;
    this.ivSwitchCamera = ivSwitchCamera;
    this.ivSwitchType = ivSwitchType;
    this.llOnTheCallOperation = llOnTheCallOperation;
    this.singleVideoCallLayout = singleVideoCallLayout;
    this.switchTypeTipGroup = switchTypeTipGroup;
    this.tvAcceptTip = tvAcceptTip;
    this.tvCallMuteAudioTip = tvCallMuteAudioTip;
    this.tvCallSpeakerTip = tvCallSpeakerTip;
    this.tvCallSwitchTypeDesc = tvCallSwitchTypeDesc;
    this.tvCancelTip = tvCancelTip;
    this.tvConnectingTip = tvConnectingTip;
    this.tvCountdown = tvCountdown;
    this.tvRejectDesc = tvRejectDesc;
    this.tvSwitchTip = tvSwitchTip;
    this.tvSwitchTipClose = tvSwitchTipClose;
    this.tvSwitchTypeDesc = tvSwitchTypeDesc;
  }

  /**
   * Returns the root given to bind, not a new view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the layout are not applied and the
   * caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityP2PcallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityP2PcallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params, and it
    // returns the inflated root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_p2_pcall, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the ConstraintLayout at the top of this layout; otherwise the root
   * casts throw ClassCastException.
   */
  @NonNull
  public static ActivityP2PcallBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it identifies the view that was
    // missing.
    int id;
    // A labeled block used as a forward jump: each failed lookup breaks to the error code after
    // the block, and the success path returns from inside it, so reaching the code after the block
    // means a view was absent.
    missingId:
    {
      // Lookups run in field order, so when several views are missing only the first in this order
      // is reported; for example, if both ivCancel and tvCountdown are absent, the block breaks at
      // ivCancel and the message names that id.
      id = R.id.calledOperationGroup;
      // findChildViewById searches rootView's descendants and returns null when none has the id;
      // its generic result is cast to the declared type, so a view of another type fails with
      // ClassCastException rather than with the missing-view message.
      Group calledOperationGroup = ViewBindings.findChildViewById(rootView, id);
      if (calledOperationGroup == null) {
        break missingId;
      }

      id = R.id.calledSwitchGroup;
      Group calledSwitchGroup = ViewBindings.findChildViewById(rootView, id);
      if (calledSwitchGroup == null) {
        break missingId;
      }

      id = R.id.callerAudioOperationGroup;
      Group callerAudioOperationGroup = ViewBindings.findChildViewById(rootView, id);
      if (callerAudioOperationGroup == null) {
        break missingId;
      }

      id = R.id.callerOperationGroup;
      Group callerOperationGroup = ViewBindings.findChildViewById(rootView, id);
      if (callerOperationGroup == null) {
        break missingId;
      }

      id = R.id.callerSwitchGroup;
      Group callerSwitchGroup = ViewBindings.findChildViewById(rootView, id);
      if (callerSwitchGroup == null) {
        break missingId;
      }

      // The root serves as clRoot with no lookup, so clRoot and rootView are the same object; the
      // cast throws if the root is not a ConstraintLayout.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ivAccept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.ivCallChannelTypeChange;
      ImageView ivCallChannelTypeChange = ViewBindings.findChildViewById(rootView, id);
      if (ivCallChannelTypeChange == null) {
        break missingId;
      }

      id = R.id.ivCallMuteAudio;
      ImageView ivCallMuteAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivCallMuteAudio == null) {
        break missingId;
      }

      id = R.id.ivCallSpeaker;
      ImageView ivCallSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivCallSpeaker == null) {
        break missingId;
      }

      id = R.id.ivCallSwitchType;
      ImageView ivCallSwitchType = ViewBindings.findChildViewById(rootView, id);
      if (ivCallSwitchType == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivHangUp;
      ImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.ivMuteAudio;
      ImageView ivMuteAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteAudio == null) {
        break missingId;
      }

      id = R.id.ivMuteSpeaker;
      ImageView ivMuteSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteSpeaker == null) {
        break missingId;
      }

      id = R.id.ivMuteVideo;
      ImageView ivMuteVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteVideo == null) {
        break missingId;
      }

      id = R.id.ivReject;
      ImageView ivReject = ViewBindings.findChildViewById(rootView, id);
      if (ivReject == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ivSwitchType;
      ImageView ivSwitchType = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchType == null) {
        break missingId;
      }

      id = R.id.llOnTheCallOperation;
      LinearLayout llOnTheCallOperation = ViewBindings.findChildViewById(rootView, id);
      if (llOnTheCallOperation == null) {
        break missingId;
      }

      id = R.id.singleVideoCallLayout;
      P2PVideoCallLayout singleVideoCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleVideoCallLayout == null) {
        break missingId;
      }

      id = R.id.switchTypeTipGroup;
      Group switchTypeTipGroup = ViewBindings.findChildViewById(rootView, id);
      if (switchTypeTipGroup == null) {
        break missingId;
      }

      id = R.id.tvAcceptTip;
      TextView tvAcceptTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptTip == null) {
        break missingId;
      }

      id = R.id.tvCallMuteAudioTip;
      TextView tvCallMuteAudioTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallMuteAudioTip == null) {
        break missingId;
      }

      id = R.id.tvCallSpeakerTip;
      TextView tvCallSpeakerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallSpeakerTip == null) {
        break missingId;
      }

      id = R.id.tvCallSwitchTypeDesc;
      TextView tvCallSwitchTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCallSwitchTypeDesc == null) {
        break missingId;
      }

      id = R.id.tvCancelTip;
      TextView tvCancelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTip == null) {
        break missingId;
      }

      id = R.id.tvConnectingTip;
      TextView tvConnectingTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingTip == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvRejectDesc;
      TextView tvRejectDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectDesc == null) {
        break missingId;
      }

      id = R.id.tvSwitchTip;
      TextView tvSwitchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTip == null) {
        break missingId;
      }

      id = R.id.tvSwitchTipClose;
      ImageView tvSwitchTipClose = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTipClose == null) {
        break missingId;
      }

      id = R.id.tvSwitchTypeDesc;
      TextView tvSwitchTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTypeDesc == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root goes in twice, once as the private root
      // and once as clRoot.
      return new ActivityP2PcallBinding(
          (ConstraintLayout) rootView,
          calledOperationGroup,
          calledSwitchGroup,
          callerAudioOperationGroup,
          callerOperationGroup,
          callerSwitchGroup,
          clRoot,
          ivAccept,
          ivCallChannelTypeChange,
          ivCallMuteAudio,
          ivCallSpeaker,
          ivCallSwitchType,
          ivCancel,
          ivHangUp,
          ivMuteAudio,
          ivMuteSpeaker,
          ivMuteVideo,
          ivReject,
          ivSwitchCamera,
          ivSwitchType,
          llOnTheCallOperation,
          singleVideoCallLayout,
          switchTypeTipGroup,
          tvAcceptTip,
          tvCallMuteAudioTip,
          tvCallSpeakerTip,
          tvCallSwitchTypeDesc,
          tvCancelTip,
          tvConnectingTip,
          tvCountdown,
          tvRejectDesc,
          tvSwitchTip,
          tvSwitchTipClose,
          tvSwitchTypeDesc);
    }
    // Converts the numeric id into its full resource name so the message identifies the view; this
    // String local does not clash with the block label of the same name, because Java keeps labels
    // in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here on the first missing view means callers never receive a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
