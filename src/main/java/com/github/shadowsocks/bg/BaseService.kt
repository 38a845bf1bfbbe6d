package com.github.shadowsocks.bg

import android.app.Service
import android.os.Binder
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.obvazo.fastvpn.utils.SPUtils

object BaseService {
  // order matters: the binder reports the ordinal
  enum class State(val canStop: Boolean = false) { Idle, Connecting(true), Connected(true), Stopping, Stopped }

  // the running session of this process, for Core.reloadService/stopService
  var running: Data? = null

  // The session work of a service; all of it runs on the main thread.
  class Data(private val service: Service) {
    var state = State.Stopped
      private set
    private var profile: Profile? = null
    var tunnel: Tunnel? = null
      private set
    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = HashMap<IShadowsocksServiceCallback, Long>() // -> bandwidth timeout

    val binder = Stub()

    inner class Stub : Binder(), IShadowsocksService {
      override fun getState() = state.ordinal

      override fun registerCallback(cb: IShadowsocksServiceCallback, bandwidthTimeout: Long) {
        callbacks[cb] = bandwidthTimeout
        monitor()
      }

      override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
        callbacks.remove(cb)
      }
    }

    // ends the session once the free time granted on connect (SPUtils expiretime) has passed
    private val expiry = object : Runnable {
      override fun run() {
        val sp = SPUtils.getInstance(service)
        val left = sp.getExpiretime() - System.currentTimeMillis()
        if (left > 0) handler.postDelayed(this, minOf(left, 60_000L)) else {
          sp.setStopbynowatch(true)
          stop()
        }
      }
    }

    // reports the tunnel's traffic to the callbacks that asked for it, at the shortest interval asked
    private val traffic = object : Runnable {
      override fun run() {
        val timeout = callbacks.values.filter { it > 0 }.minOrNull() ?: return
        val id = profile?.id ?: return
        val stats = tunnel?.stats ?: return
        for ((cb, t) in callbacks) if (t > 0) cb.trafficUpdated(id, stats)
        handler.postDelayed(this, timeout)
      }
    }

    private fun monitor() {
      handler.removeCallbacks(traffic)
      handler.post(traffic)
    }

    private fun changeState(s: State) {
      state = s
      for (cb in callbacks.keys) cb.stateChanged(s, profile?.name, null)
    }

    fun start() {
      if (state.canStop) return
      running = this
      val p = ProfileManager.getProfile(DataStore.profileId) ?: return stop()
      profile = p
      changeState(State.Connecting)
      tunnel = Tunnel(p, SPUtils.getInstance(service).getRoute()).apply { start() }
      changeState(State.Connected)
      handler.post(expiry)
      monitor()
    }

    // the tunnel goes down; the service stays
    private fun close() {
      handler.removeCallbacks(expiry)
      handler.removeCallbacks(traffic)
      changeState(State.Stopping)
      tunnel?.stop()
      tunnel = null
      val id = profile?.id ?: return
      for (cb in callbacks.keys) cb.trafficPersisted(id)
    }

    fun reload() {
      close()
      start()
    }

    fun stop() {
      close()
      running = null
      changeState(State.Stopped)
      profile = null
      service.stopSelf()
    }
  }
}
