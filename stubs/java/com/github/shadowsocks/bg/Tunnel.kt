// Stand-in for the VPN tunnel itself: the tun device (VpnService.Builder.establish) and the native
// shadowsocks proxy that carries its traffic to the line's server. Neither can run here, so this opens
// nothing and carries nothing: start() returns with the tunnel reported up, and the counters stay at zero.
// The real tunnel sends all traffic through the line for the route `all`, and lets China's addresses bypass
// it for `bypass-china`; this one only keeps the route it was given.
package com.github.shadowsocks.bg

import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.database.Profile

class Tunnel(val profile: Profile, val route: String) {
  val stats = TrafficStats()

  fun start() {}

  fun stop() {}
}
