// Stands in for the RTC engine's API (com.netease.lava): its texture video view, a plain View here (no rendering).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.lava.api.IVideoRender;

/** A texture-backed video canvas; it draws nothing. */
public class NERtcTextureView extends View implements IVideoRender {

  public NERtcTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
