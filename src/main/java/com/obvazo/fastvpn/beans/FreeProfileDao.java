/*
 * Plain bean for one server line. It has the fields that ProfileManager.createprofile takes,
 * except profiletype, which it does not store. Absent string keys stay null.
 */
package com.obvazo.fastvpn.beans;

// Parsed from the server's JSON by fastjson: the keys are the property names.
public class FreeProfileDao {
    private String name;
    private String host;
    private String password;
    /**
     * A primitive int, so an absent key leaves 0 rather than null.
     */
    private int remotePort;
    private String method;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
