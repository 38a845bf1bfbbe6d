/*
 * Binds a client to the in-process VpnService and relays its events to a Callback on the caller's
 * Handler. connect binds once and keeps the callback. On connection the binder is cast to
 * IShadowsocksService and serviceCallback is registered with the current bandwidthTimeout.
 * disconnect unregisters, unbinds and clears all of this. Setting bandwidthTimeout while bound
 * registers again at once, so the traffic interval changes without a rebind.
 */
package com.github.shadowsocks.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService

class ShadowsocksConnection(private val handler: Handler, private val listenForDeath: Boolean) :
    ServiceConnection, IBinder.DeathRecipient {
  interface Callback {
    fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
    fun trafficUpdated(profileId: Long, stats: TrafficStats)
    fun trafficPersisted(profileId: Long)
    fun onServiceConnected(service: IShadowsocksService)
    fun onServiceDisconnected()
    fun onBinderDied()
  }

  private var connectionActive = false
  private var callback: Callback? = null
  private var binder: IBinder? = null
  private var service: IShadowsocksService? = null

  /**
   * Interval in ms for trafficUpdated; 0 asks for none. Registering again replaces the earlier
   * timeout, because BaseService keys its callbacks by the callback object.
   */
  var bandwidthTimeout = 0L
    set(value) {
      field = value
      service?.registerCallback(serviceCallback, value)
    }

  // the service calls these on the main thread; they reach the callback on the handler's thread
  private val serviceCallback = object : IShadowsocksServiceCallback {
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
      handler.post { callback?.stateChanged(state, profileName, msg) }
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
      handler.post { callback?.trafficUpdated(profileId, stats) }
    }

    override fun trafficPersisted(profileId: Long) {
      handler.post { callback?.trafficPersisted(profileId) }
    }
  }

  override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
    this.binder = binder
    // binderDied is wired only with listenForDeath, and disconnect unlinks under the same flag, so
    // link and unlink stay paired.
    if (listenForDeath) binder.linkToDeath(this, 0)
    val service = binder as IShadowsocksService
    this.service = service
    service.registerCallback(serviceCallback, bandwidthTimeout)
    callback?.onServiceConnected(service)
  }

  override fun onServiceDisconnected(name: ComponentName?) {
    service?.unregisterCallback(serviceCallback)
    callback?.onServiceDisconnected()
    service = null
    binder = null
  }

  override fun binderDied() {
    // Clearing service makes a later disconnect or bandwidthTimeout change skip the gone binder.
    // binder is kept so that disconnect can still call unlinkToDeath.
    service = null
    handler.post { callback?.onBinderDied() }
  }

  fun connect(context: Context, callback: Callback) {
    if (connectionActive) return
    connectionActive = true
    this.callback = callback
    context.bindService(Intent(context, VpnService::class.java), this, Context.BIND_AUTO_CREATE)
  }

  fun disconnect(context: Context) {
    service?.unregisterCallback(serviceCallback)
    if (connectionActive) context.unbindService(this)
    connectionActive = false
    if (listenForDeath) binder?.unlinkToDeath(this, 0)
    binder = null
    service = null
    callback = null
  }
}
