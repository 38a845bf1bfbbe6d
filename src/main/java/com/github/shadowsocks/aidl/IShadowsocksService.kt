package com.github.shadowsocks.aidl

import com.github.shadowsocks.bg.BaseService

// The service runs in the app's own process, so its binder is used directly (no AIDL stub).
interface IShadowsocksService {
  fun getState(): Int
  // bandwidthTimeout > 0: also send trafficUpdated at that interval (ms)
  fun registerCallback(cb: IShadowsocksServiceCallback, bandwidthTimeout: Long)
  fun unregisterCallback(cb: IShadowsocksServiceCallback)
}

interface IShadowsocksServiceCallback {
  fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
  fun trafficUpdated(profileId: Long, stats: TrafficStats)
  fun trafficPersisted(profileId: Long)
}
