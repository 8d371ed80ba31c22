// Stands in for the RTC engine's API (com.netease.lava): its video view, a plain View here (no rendering).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.lava.api.IVideoRender;

/** A video canvas; it keeps its settings and draws nothing. */
public class NERtcVideoView extends View implements IVideoRender {
  private ScalingType scalingType;
  private boolean zOrderMediaOverlay;

  public NERtcVideoView(Context context) {
    super(context);
  }

  public NERtcVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScalingType(ScalingType scalingType) {
    this.scalingType = scalingType;
  }

  public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    this.zOrderMediaOverlay = isMediaOverlay;
  }
}
