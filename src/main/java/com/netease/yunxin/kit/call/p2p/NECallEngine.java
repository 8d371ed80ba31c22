package com.netease.yunxin.kit.call.p2p;

import android.content.Context;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.audio.NERtcAudioAINSMode;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.p2p.internal.NECallEngineImpl;
import com.netease.yunxin.kit.call.p2p.model.NECallConfig;
import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;
import com.netease.yunxin.kit.call.p2p.param.NECallParam;
import com.netease.yunxin.kit.call.p2p.param.NEHangupParam;
import com.netease.yunxin.kit.call.p2p.param.NESwitchParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;

/**
 * Public entry for one-to-one calls; all callers share the single instance from sharedInstance().
 */
public abstract class NECallEngine {
  protected NECallEngine() {}

  /**
   * 获取呼叫组件实例对象
   *
   * @return 呼叫组件实例
   */
  public static synchronized NECallEngine sharedInstance() {
    // The holder class is loaded only on first access, so the implementation is created lazily,
    // once.
    return Holder.INSTANCE;
  }

  /**
   * 获取呼叫组件版本号
   *
   * @return 呼叫组件版本号
   */
  public static String getVersion() {
    return NECallEngineImpl.CURRENT_VERSION;
  }

  /**
   * 设置呼叫组件
   *
   * @param context 应用 {@link Context}
   * @param config 初始化配置
   */
  public abstract void setup(Context context, NESetupConfig config);

  /**
   * 设置通话相关配置
   *
   * @param config 配置
   */
  public abstract void setCallConfig(NECallConfig config);

  /**
   * 获取通话相关配置
   *
   * @return 通话相关配置
   */
  public abstract NECallConfig getCallConfig();

  /**
   * 拨打电话
   *
   * @param param 呼叫参数
   * @param callback 结果回调
   */
  public abstract void call(
      NECallParam param, NEResultObserver<CommonResult<NECallInfo>> callback);

  /**
   * 接听电话
   *
   * @param callback 结果回调[CommonResult]
   */
  public abstract void accept(NEResultObserver<CommonResult<NECallInfo>> callback);

  /**
   * 挂断电话
   *
   * @param param 挂断参数
   * @param callback 结果回调
   */
  public abstract void hangup(
      NEHangupParam param, NEResultObserver<CommonResult<Void>> callback);

  /**
   * 切换通话类型
   *
   * @param param 切换参数
   * @param callback 结果回调[CommonResult]
   */
  public abstract void switchCallType(
      NESwitchParam param, NEResultObserver<CommonResult<Void>> callback);

  /**
   * 设置对方视频画面
   *
   * @param renderer 视频渲染的view
   * @return 返回值
   */
  public abstract int setupRemoteView(IVideoRender renderer);

  /**
   * 设置本地视频窗口
   *
   * @param container 视频渲染窗口
   * @return 返回值
   */
  public abstract int setupLocalView(IVideoRender container);

  /** 切换摄像头 */
  public abstract void switchCamera();

  /**
   * 打开或关闭本地视频流发送
   *
   * @param enable true 打开 false 关闭
   * @return 返回值
   */
  public abstract int enableLocalVideo(boolean enable);

  /**
   * 关闭本地视频
   *
   * @param muteLocalVideo true 不打开 false 打开
   * @return 返回值
   */
  public abstract int muteLocalVideo(boolean muteLocalVideo);

  /**
   * 关闭本地音频
   *
   * @param muteLocalAudio true 静音 false 不静音
   * @return 返回值
   */
  public abstract int muteLocalAudio(boolean muteLocalAudio);

  /**
   * 开启/关闭扬声器
   *
   * @param on true false
   * @return 返回值
   */
  public abstract int setSpeakerphoneOn(boolean on);

  /**
   * 获取扬声器状态
   *
   * @return true 开启 false 关闭
   */
  public abstract boolean isSpeakerphoneOn();

  /**
   * 设置下行音频AI 降噪模式
   *
   * @param mode 音频算法参数。具体请看{@link NERtcAudioAINSMode}
   * @return 返回值
   */
  public abstract int setAINSMode(NERtcAudioAINSMode mode);

  /**
   * 获取指定RTC 用户 ID的用户
   *
   * @param rtcUid rtc uid
   * @return 用户信息
   */
  public abstract NEUserInfo getUserWithRtcUid(long rtcUid);

  /**
   * 获取当前通话信息
   *
   * @return 返回当前通话信息
   */
  public abstract NECallInfo getCallInfo();

  /** 销毁释放通话资源 */
  public abstract void destroy();

  /**
   * 添加通话回调
   *
   * @param delegate 通话回调
   */
  public abstract void addCallDelegate(final NECallEngineDelegate delegate);

  /**
   * 移除通话回调
   *
   * @param delegate 通话回调
   */
  public abstract void removeCallDelegate(final NECallEngineDelegate delegate);

  /**
   * 设置呼叫发起超时响应
   *
   * @param timeoutInMs rtc 呼叫超时 ms
   */
  public abstract void setTimeout(long timeoutInMs);

  /**
   * 设置呼叫统计回调, 用于上报呼叫统计数据
   *
   * @param provider 呼叫统计数据提供类
   */
  public abstract void setCallRecordProvider(NERecordProvider provider);

  /** 呼叫组件的实际实现 */
  private static final class Holder {
    /**
     * Created when Holder is first touched, on the first sharedInstance() call; the JVM's class
     * initialisation makes this happen once even across threads.
     */
    private static final NECallEngine INSTANCE = new NECallEngineImpl();
  }
}
