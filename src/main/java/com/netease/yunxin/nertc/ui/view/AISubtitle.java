package com.netease.yunxin.nertc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The in-call subtitle line, placed in the in-call layouts.
 */
public class AISubtitle extends TextView {

  /**
   * Layout inflation calls this two-argument constructor, so it must stay.
   */
  public AISubtitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
