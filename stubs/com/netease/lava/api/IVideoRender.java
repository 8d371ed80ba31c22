// Stands in for the RTC engine's API (com.netease.lava): a surface the engine renders video into.
package com.netease.lava.api;

/** A view the engine can bind as a local or remote video canvas. */
public interface IVideoRender {

  /** How the video fits the view. */
  enum ScalingType {
    SCALE_ASPECT_BALANCED
  }
}
