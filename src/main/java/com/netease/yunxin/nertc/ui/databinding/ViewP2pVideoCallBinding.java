/*
 * Binds the video-call layout view_p2p_video_call to typed fields: the big, preview and small
 * video surfaces, their shade images and close tips, and the avatar, name and group views. inflate
 * creates the layout and passes its root to bind, or bind can be called on a root that was already
 * inflated. bind searches for all sixteen children by id in declaration order. It constructs the
 * binding only when none is missing, and otherwise throws naming the first id it could not find.
 * After construction, every field is final and points at views inside the one root.
 */
package com.netease.yunxin.nertc.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.lava.nertc.sdk.video.NERtcTextureView;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.yunxin.nertc.ui.R;

public final class ViewP2pVideoCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clRoot is the root view cast to ConstraintLayout, not a separate child, so it is the same
   * object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * The field name is derived from the resource id fl_small_container, so this id differs in
   * spelling from the field when searching layouts.
   */
  @NonNull
  public final FrameLayout flSmallContainer;

  @NonNull
  public final FrameLayout flUserAvatar;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivBigVideoShade;

  @NonNull
  public final ImageView ivSmallVideoShade;

  @NonNull
  public final ImageView ivUserInnerAvatar;

  @NonNull
  public final TextView tvBigVideoCloseTip;

  @NonNull
  public final TextView tvOtherCallTip;

  @NonNull
  public final TextView tvSmallVideoCloseTip;

  @NonNull
  public final TextView tvUserInnerAvatar;

  @NonNull
  public final TextView tvUserName;

  /**
   * userInfoGroup is a ConstraintLayout Group, so changing its visibility shows or hides every
   * view it references in one call.
   */
  @NonNull
  public final Group userInfoGroup;

  @NonNull
  public final NERtcVideoView videoViewBig;

  @NonNull
  public final NERtcVideoView videoViewPreview;

  /**
   * Unlike videoViewBig and videoViewPreview, which are NERtcVideoView, the small view is an
   * NERtcTextureView, so code that swaps views between the big and small slots must handle the two
   * types.
   */
  @NonNull
  public final NERtcTextureView videoViewSmall;

  private ViewP2pVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flSmallContainer,
      @NonNull FrameLayout flUserAvatar, @NonNull ImageView ivBg,
      @NonNull ImageView ivBigVideoShade, @NonNull ImageView ivSmallVideoShade,
      @NonNull ImageView ivUserInnerAvatar, @NonNull TextView tvBigVideoCloseTip,
      @NonNull TextView tvOtherCallTip, @NonNull TextView tvSmallVideoCloseTip,
      @NonNull TextView tvUserInnerAvatar, @NonNull TextView tvUserName,
      @NonNull Group userInfoGroup, @NonNull NERtcVideoView videoViewBig,
      @NonNull NERtcVideoView videoViewPreview, @NonNull NERtcTextureView videoViewSmall) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.flSmallContainer = flSmallContainer;
    this.flUserAvatar = flUserAvatar;
    this.ivBg = ivBg;
    this.ivBigVideoShade = ivBigVideoShade;
    this.ivSmallVideoShade = ivSmallVideoShade;
    this.ivUserInnerAvatar = ivUserInnerAvatar;
    this.tvBigVideoCloseTip = tvBigVideoCloseTip;
    this.tvOtherCallTip = tvOtherCallTip;
    this.tvSmallVideoCloseTip = tvSmallVideoCloseTip;
    this.tvUserInnerAvatar = tvUserInnerAvatar;
    this.tvUserName = tvUserName;
    this.userInfoGroup = userInfoGroup;
    this.videoViewBig = videoViewBig;
    this.videoViewPreview = videoViewPreview;
    this.videoViewSmall = videoViewSmall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewP2pVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places getRoot() into a container
    // afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewP2pVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so parent only supplies layout params. The attach below is a
    // separate addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_p2p_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewP2pVideoCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id first and breaks out on null, so id always ends up as the first
    // missing view. For example, if videoViewBig is absent, the checks for videoViewPreview and
    // videoViewSmall never run, and the thrown message names videoViewBig.
    missingId: {
      // The root must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException before any child is searched.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.fl_small_container;
      FrameLayout flSmallContainer = ViewBindings.findChildViewById(rootView, id);
      if (flSmallContainer == null) {
        break missingId;
      }

      id = R.id.flUserAvatar;
      FrameLayout flUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flUserAvatar == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivBigVideoShade;
      ImageView ivBigVideoShade = ViewBindings.findChildViewById(rootView, id);
      if (ivBigVideoShade == null) {
        break missingId;
      }

      id = R.id.ivSmallVideoShade;
      ImageView ivSmallVideoShade = ViewBindings.findChildViewById(rootView, id);
      if (ivSmallVideoShade == null) {
        break missingId;
      }

      id = R.id.ivUserInnerAvatar;
      ImageView ivUserInnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInnerAvatar == null) {
        break missingId;
      }

      id = R.id.tvBigVideoCloseTip;
      TextView tvBigVideoCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBigVideoCloseTip == null) {
        break missingId;
      }

      id = R.id.tvOtherCallTip;
      TextView tvOtherCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherCallTip == null) {
        break missingId;
      }

      id = R.id.tvSmallVideoCloseTip;
      TextView tvSmallVideoCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSmallVideoCloseTip == null) {
        break missingId;
      }

      id = R.id.tvUserInnerAvatar;
      TextView tvUserInnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInnerAvatar == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userInfoGroup;
      Group userInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (userInfoGroup == null) {
        break missingId;
      }

      id = R.id.videoViewBig;
      NERtcVideoView videoViewBig = ViewBindings.findChildViewById(rootView, id);
      if (videoViewBig == null) {
        break missingId;
      }

      id = R.id.videoViewPreview;
      NERtcVideoView videoViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoViewPreview == null) {
        break missingId;
      }

      id = R.id.videoViewSmall;
      // The generic findChildViewById returns whatever view carries this id, so a view of another
      // class under videoViewSmall would fail with ClassCastException at this assignment instead
      // of taking the null path.
      NERtcTextureView videoViewSmall = ViewBindings.findChildViewById(rootView, id);
      if (videoViewSmall == null) {
        break missingId;
      }

      return new ViewP2pVideoCallBinding((ConstraintLayout) rootView, clRoot, flSmallContainer,
          flUserAvatar, ivBg, ivBigVideoShade, ivSmallVideoShade, ivUserInnerAvatar,
          tvBigVideoCloseTip, tvOtherCallTip, tvSmallVideoCloseTip, tvUserInnerAvatar, tvUserName,
          userInfoGroup, videoViewBig, videoViewPreview, videoViewSmall);
    }
    // getResourceName gives the full package:type/name string, so the error reads as a readable id
    // such as id/fl_small_container instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
