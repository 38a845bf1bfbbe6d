/*
 * Result holder with two change flags, a UserInfo and two integer codes; its code only stores and
 * returns these values.
 */
package com.obvazo.fastvpn.aws;

import com.github.shadowsocks.database.UserInfo;

// The two flags are public fields so that Kotlin (UserManager) can write result.changedata.
public class AwsDbManagerResult {
    /**
     * The public field and its accessors share one value, so a write through either one is seen by
     * the other.
     */
    public boolean changedata;
    public boolean changeprofileinfo;
    private UserInfo userInfo;
    /**
     * Any int is accepted; nothing here checks the range.
     */
    private int syncstatus;
    private int resulttype;

    public boolean isChangedata() {
        return changedata;
    }

    public void setChangedata(boolean changedata) {
        this.changedata = changedata;
    }

    public boolean isChangeprofileinfo() {
        return changeprofileinfo;
    }

    public void setChangeprofileinfo(boolean changeprofileinfo) {
        this.changeprofileinfo = changeprofileinfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(int syncstatus) {
        this.syncstatus = syncstatus;
    }

    public int getResulttype() {
        return resulttype;
    }

    public void setResulttype(int resulttype) {
        this.resulttype = resulttype;
    }
}
