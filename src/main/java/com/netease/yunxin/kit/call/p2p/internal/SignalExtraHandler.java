package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.nertc.nertcvideocall.bean.CloseParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.ControlParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.CreateParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.JoinParam;
import com.netease.yunxin.nertc.nertcvideocall.bean.LeaveParam;

import java.util.List;

/**
 * 信令扩展接口
 */
public interface SignalExtraHandler {
    /**
     * 处理离线事件
     *
     * @param offlineEvents 离线事件列表
     * @return 是否已处理
     */
    boolean handleOfflineEvents(List<V2NIMSignallingEvent> offlineEvents);

    /**
     * 处理在线事件
     *
     * @param event 在线事件
     * @return 是否已处理
     */
    boolean handleOnlineEvent(V2NIMSignallingEvent event);

    /**
     * 创建信令通道
     *
     * @param param      {@link CreateParam}
     * @param infoResult {@link V2NIMSignallingChannelInfo}
     * @return 是否已处理
     */
    boolean toCreate(CreateParam param, NEResultObserver<CommonResult<V2NIMSignallingChannelInfo>> infoResult);

    /**
     * 加入信令通道
     *
     * @param param      {@link JoinParam}
     * @param infoResult {@link V2NIMSignallingJoinResult}
     * @return 是否已处理
     */
    boolean toJoin(JoinParam param, NEResultObserver<CommonResult<V2NIMSignallingJoinResult>> infoResult);

    /**
     * 离开信令通道
     *
     * @param param      {@link LeaveParam}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toLeave(LeaveParam param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 关闭信令通道
     *
     * @param param      {@link CloseParam}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toClose(CloseParam param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 发送控制信令
     *
     * @param param      {@link ControlParam}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toControl(ControlParam param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 发起呼叫
     *
     * @param param      发起呼叫的参数
     * @param infoResult 呼叫结果
     * @return 是否已处理
     */
    boolean toCall(V2NIMSignallingCallParams param, NEResultObserver<CommonResult<V2NIMSignallingCallResult>> infoResult);

    /**
     * 加入通道并接受呼叫
     *
     * @param param      {@link V2NIMSignallingCallSetupParams}
     * @param infoResult {@link V2NIMSignallingCallSetupResult}
     * @return 是否已处理
     */
    boolean toJoinAndAccept(V2NIMSignallingCallSetupParams param, NEResultObserver<CommonResult<V2NIMSignallingCallSetupResult>> infoResult);

    /**
     * 发送邀请
     *
     * @param param      {@link V2NIMSignallingInviteParams}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toInvite(V2NIMSignallingInviteParams param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 取消邀请
     *
     * @param param      {@link V2NIMSignallingCancelInviteParams}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toCancel(V2NIMSignallingCancelInviteParams param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 拒绝邀请
     *
     * @param param      {@link V2NIMSignallingRejectInviteParams}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toReject(V2NIMSignallingRejectInviteParams param, NEResultObserver<CommonResult<Void>> infoResult);

    /**
     * 接受邀请
     *
     * @param param      {@link V2NIMSignallingAcceptInviteParams}
     * @param infoResult 结果回调
     * @return 是否已处理
     */
    boolean toAccept(V2NIMSignallingAcceptInviteParams param, NEResultObserver<CommonResult<Void>> infoResult);

}
