/*
 * Traffic figures passed to trafficUpdated; every value defaults to zero.
 */
package com.github.shadowsocks.aidl

data class TrafficStats(val txRate: Long = 0, val rxRate: Long = 0, val txTotal: Long = 0, val rxTotal: Long = 0)
