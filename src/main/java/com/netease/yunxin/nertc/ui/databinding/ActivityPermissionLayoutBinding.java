/*
 * Gives typed access to the root LinearLayout of the permission layout and its three child views,
 * an icon and two text views. An instance comes either from inflating that layout or from bind on
 * an existing root, and bind throws unless all three children are found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.nertc.ui.R;

public final class ActivityPermissionLayoutBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the root to it directly, without a lookup.
   */
  @NonNull public final LinearLayout callUiPermissionLayout;

  @NonNull public final ImageView permissionIcon;

  @NonNull public final TextView permissionReason;

  @NonNull public final TextView permissionReasonTitle;

  private ActivityPermissionLayoutBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout callUiPermissionLayout,
      @NonNull ImageView permissionIcon,
      @NonNull TextView permissionReason,
      @NonNull TextView permissionReasonTitle) {
    this.rootView = rootView;
    this.callUiPermissionLayout = callUiPermissionLayout;
    this.permissionIcon = permissionIcon;
    this.permissionReason = permissionReason;
    this.permissionReasonTitle = permissionReasonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards so the inflated root, not the parent,
    // reaches bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // Casting first means a root that is not a LinearLayout fails with ClassCastException before
      // any child lookup.
      LinearLayout callUiPermissionLayout = (LinearLayout) rootView;

      // Three lookups run in the order icon, reason, title; the first absent one is the one named
      // in the thrown message.
      id = R.id.permission_icon;
      ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.permission_reason;
      TextView permissionReason = ViewBindings.findChildViewById(rootView, id);
      if (permissionReason == null) {
        break missingId;
      }

      id = R.id.permission_reason_title;
      TextView permissionReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionReasonTitle == null) {
        break missingId;
      }

      return new ActivityPermissionLayoutBinding(
          (LinearLayout) rootView,
          callUiPermissionLayout,
          permissionIcon,
          permissionReason,
          permissionReasonTitle);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
