/*
 * Pairs a profile id with a delay value, two package-private longs that start at 0 and are never
 * checked.
 */
package com.obvazo.fastvpn.beans;

public class DelayDao {
    long profileid;
    long delaytime;

    public long getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(long delaytime) {
        this.delaytime = delaytime;
    }

    public long getProfileid() {
        return profileid;
    }

    public void setProfileid(long profileid) {
        this.profileid = profileid;
    }
}
