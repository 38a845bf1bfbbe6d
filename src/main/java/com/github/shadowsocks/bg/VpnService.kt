/*
 * Hosts one BaseService.Data session: start commands start it, revocation stops it, and
 * destruction stops it while it is connecting or connected. System VPN binds get the platform
 * binder; all others get the Stub.
 */
package com.github.shadowsocks.bg

import android.content.Intent
import android.os.IBinder

class VpnService : android.net.VpnService() {
  private val data = BaseService.Data(this)

  override fun onBind(intent: Intent): IBinder? =
      if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else data.binder

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    data.start()
    return START_NOT_STICKY
  }

  // the user revoked the VPN permission or another VPN took over
  override fun onRevoke() = data.stop()

  override fun onDestroy() {
    if (data.state.canStop) data.stop()
    super.onDestroy()
  }
}
