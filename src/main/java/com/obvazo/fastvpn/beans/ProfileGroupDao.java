/*
 * Flat holder of eleven values with no logic. Eight are strings: email, password, method, profile,
 * freeprofile, error text and two update times. Three are ints: the code, group id and port. Each
 * setter stores its argument as given, without checks.
 */
package com.obvazo.fastvpn.beans;

public class ProfileGroupDao {
    private String email;
    private String lastupdatetime;
    /**
     * Ints start at 0, so an unset responcecode, groupid or port reads the same as a stored 0.
     */
    private int responcecode;
    private int groupid;
    private String freeprofile;
    private String password;
    private int port;
    private String profile;
    private String method;
    /**
     * Both update times are strings, so ordering or comparing them depends entirely on how callers
     * format them.
     */
    private String lastupdatefreetime;
    /**
     * errorstr sits beside the data fields, so one instance can carry both, and nothing here
     * clears one when the other is set.
     */
    private String errorstr;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getResponcecode() {
        return responcecode;
    }

    public void setResponcecode(int responcecode) {
        this.responcecode = responcecode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFreeprofile() {
        return freeprofile;
    }

    public void setFreeprofile(String freeprofile) {
        this.freeprofile = freeprofile;
    }

    public String getLastupdatefreetime() {
        return lastupdatefreetime;
    }

    public void setLastupdatefreetime(String lastupdatefreetime) {
        this.lastupdatefreetime = lastupdatefreetime;
    }

    public String getErrorstr() {
        return errorstr;
    }

    public void setErrorstr(String errorstr) {
        this.errorstr = errorstr;
    }
}
