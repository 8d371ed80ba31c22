package com.netease.yunxin.nertc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The one-to-one call's video area, placed in the call screen's layout.
 */
public class P2PVideoCallLayout extends FrameLayout {

  /**
   * Layout inflation calls this two-argument constructor, so it must stay.
   */
  public P2PVideoCallLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
