/*
 * Builds FreeProfileDao objects from raw server fields, copying each one onto a new instance.
 */
package com.obvazo.fastvpn.utils;

import com.obvazo.fastvpn.beans.FreeProfileDao;

public class SetHelper {

    public static FreeProfileDao setfree(String name,String host,String pw,int port,int id,String cip){
        FreeProfileDao dao = new FreeProfileDao();
        dao.setName(name);
        dao.setHost(host);
        dao.setPassword(pw);
        dao.setRemotePort(port);
        // The cip argument is stored as the profile's method.
        dao.setMethod(cip);
        return dao;
    }

    public static void setfreeprofiles(){

    }
}
