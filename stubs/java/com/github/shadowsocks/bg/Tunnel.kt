// Stand-in for the VPN tunnel itself: the tun device (VpnService.Builder.establish) and the native
// shadowsocks proxy that carries its traffic to the line's server. Neither can run here, so this opens
// nothing and carries nothing: start() returns with the tunnel reported up, and the counters stay at zero.
package com.github.shadowsocks.bg

import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.database.Profile

class Tunnel(val profile: Profile) {
  val stats = TrafficStats()

  fun start() {}

  fun stop() {}
}
