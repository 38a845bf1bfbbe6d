/*
 * Holds a ping target and count, fixed at construction, and the outcome written back through the
 * setters. result is false and pingTime is null until they are set.
 */
package com.obvazo.fastvpn.beans;

// Input and result of PingHelper.ping.
public class PingNetEntity {
    private String ip;
    private int pingCount;
    /**
     * Kept as text, unlike Profile.delatime, which is a long.
     */
    private String pingTime;
    private boolean result;

    public PingNetEntity(String ip, int pingCount) {
        this.ip = ip;
        this.pingCount = pingCount;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
