/*
 * Mutable holder pairing a response string with a success flag, an error string and an integer
 * error code; each setter stores its value unchecked.
 */
package com.obvazo.fastvpn.beans;

public class ResponceDao {
    private String responce;
    /**
     * Starts false, the strings start null and errcode starts 0 until their setters run.
     */
    private boolean issuccess;
    private String errorstring;
    private int errcode;

    public String getResponce() {
        return responce;
    }

    public void setResponce(String responce) {
        this.responce = responce;
    }

    public boolean isIssuccess() {
        return issuccess;
    }

    public void setIssuccess(boolean issuccess) {
        this.issuccess = issuccess;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
