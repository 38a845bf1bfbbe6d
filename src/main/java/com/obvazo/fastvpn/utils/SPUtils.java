/*
 * Keeps the app's persisted settings and account values in a Tray AppPreferences store, reached
 * through a lazily created shared instance. Construction first checks a legacy SharedPreferences
 * file. If that file still holds a user email, it copies a fixed set of legacy keys across and
 * deletes the email so the copy does not repeat. Every getter reads one key with a hard-coded
 * default, and every setter writes that same key. A getter and setter pair only agree because both
 * spell the key identically, and several keys differ from their method names.
 */
package com.obvazo.fastvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.AppPreferences;

public class SPUtils {

    /**
     * Legacy SharedPreferences file named after the package plus "_sp". The shown code only reads
     * it in the constructor and deletes its email key there.
     */
    SharedPreferences sp;
    /**
     * Cached instance handed out by getInstance; it stays null until the first call.
     */
    private static SPUtils spUtils;
    /**
     * Tray store behind every getter and setter in the class.
     */
    private AppPreferences appPreferences;

    public SPUtils(Context context) {
        // MODE_MULTI_PROCESS asks Android to recheck the file for changes made by other processes
        // when it is opened.
        sp = context.getSharedPreferences(context.getPackageName() + "_sp",
                Context.MODE_MULTI_PROCESS);
        appPreferences = new AppPreferences(context);
        //兼容旧版本
        String email = sp.getString("useremail","");
        // A non-empty legacy email marks data that has not yet been migrated. An empty string,
        // which is also what a missing key returns, skips the whole copy.
        if(email != null && !email.equals("")){
            // Each legacy value is read with the same default its Tray getter uses. A key missing
            // from the old file therefore ends up stored with the value the getter would have
            // returned anyway, e.g. remotePort 22087 or userdalltotal -1.
            setUserEmail(email);
            sethasuser(sp.getBoolean("hasuser",false));
            setAndroidID(sp.getString("androidID",""));
            setRemotePort(sp.getInt("remotePort",22087));
            setPassword(sp.getString("password","YOUR_DEFAULT_PASSWORD"));
            setHosttype(sp.getInt("hosttype",1));
            setRoute(sp.getString("route","all"));
            setExpiretime(sp.getLong("expiretime",0));
            setUserdtotal(sp.getLong("userdtotal",0));
            setUserdalltotal(sp.getLong("userdalltotal",-1));
            setSwitchprofileid(sp.getLong("switchprofileid",-1));
            // Removing the email only after every copy is what stops this block from running on
            // the next construction; the other legacy keys stay in the file. commit writes
            // synchronously, so the removal is done before the constructor returns.
            sp.edit().remove("useremail").commit();
        }
    }

    public static SPUtils getInstance(Context context) {
        // The instance is built on the first call only; later calls return the same object
        // whatever context they pass.
        if (spUtils == null) {
            // The application context is used instead of the caller's, so the long-lived
            // preference objects are not tied to a short-lived component such as an Activity.
            spUtils = new SPUtils(context.getApplicationContext());
        }
        return spUtils;
    }

    public boolean isProxyapp(){
        return appPreferences.getBoolean("proxyapp",false);
    }

    public void setProxyapp(boolean proxyapp){
        appPreferences.put("proxyapp",proxyapp);
    }

    /**
     * Returns the empty string when nothing has been stored.
     */
    public String getIndividual(){
        return appPreferences.getString("individual","");
    }

    public void setIndividual(String individual){
        appPreferences.put("individual",individual);
    }

    //ipv6 切换
    public boolean isIpv6(){
        return appPreferences.getBoolean("ipv6",false);
    }

    public void setIpv6(boolean ipv6){
        appPreferences.put("ipv6",ipv6);
    }

    public boolean hasuser(){
        return appPreferences.getBoolean("hasuser",false);
    }

    /**
     * Takes a boxed Boolean that is unboxed to match put's boolean overload, so passing null
     * throws NullPointerException. sethasaccount behaves the same way.
     */
    public void sethasuser(Boolean hasuser){
        appPreferences.put("hasuser",hasuser);
    }

    public boolean hasaccount(){
        return appPreferences.getBoolean("hasaccount",false);
    }

    public void sethasaccount(Boolean hasaccount){
        appPreferences.put("hasaccount",hasaccount);
    }

    public String getUserEmail(){
        return appPreferences.getString("useremail","");
    }

    public void setUserEmail(String email){
        appPreferences.put("useremail",email);
    }


    public String getPurchaseToken(){
        return appPreferences.getString("purchasetoken","");
    }

    public void setPurchaseToken(String String){
        appPreferences.put("purchasetoken",String);
    }

    public String getAndroidID(){
        return appPreferences.getString("androidID","");
    }

    public void setAndroidID(String androidID){
        appPreferences.put("androidID",androidID);
    }

    /**
     * 22087 is also the fallback used for this key in the legacy copy in the constructor.
     */
    public int getRemotePort(){
        return appPreferences.getInt("remotePort",22087);
    }

    public void setRemotePort(int remotePort){
        appPreferences.put("remotePort",remotePort);
    }

    public String getPassword(){
        return appPreferences.getString("password","YOUR_DEFAULT_PASSWORD");
    }

    public void setPassword(String password){
        appPreferences.put("password",password);
    }

    public int getHosttype(){
        return appPreferences.getInt("hosttype",1);
    }

    public void setHosttype(int hosttype){
        appPreferences.put("hosttype",hosttype);
    }

    public String getRoute(){
        return appPreferences.getString("route","all");
    }

    public void setRoute(String route){
        appPreferences.put("route",route);
    }

    public long getExpiretime(){
        return appPreferences.getLong("expiretime",0);
    }

    public void setExpiretime(long ex){
        appPreferences.put("expiretime",ex);
    }

    public boolean isIspreimum(){
        return appPreferences.getBoolean("ispreimum",false);
    }

    public void setIspreimum(boolean ispreimum){
        appPreferences.put("ispreimum",ispreimum);
    }

    public long getUserdtotal(){
        return appPreferences.getLong("userdtotal",0);
    }

    public void setUserdtotal(long userdtotal){
        appPreferences.put("userdtotal",userdtotal);
    }

    /**
     * Returns -1 when nothing is stored, which differs from any stored 0. getSwitchprofileid and
     * getComeTimes use -1 the same way.
     */
    public long getUserdalltotal(){
        return appPreferences.getLong("userdalltotal",-1);
    }

    public void setUserdalltotal(long userdalltotal){
        appPreferences.put("userdalltotal",userdalltotal);
    }


    public boolean isNowatchvideo() {
        return appPreferences.getBoolean("nowatchvideo",false);
    }

    public void setNowatchvideo(boolean nowatchvideo) {
        appPreferences.put("nowatchvideo",nowatchvideo);
    }

    public boolean isStopbynowatch() {
        return appPreferences.getBoolean("stopbynowatch",false);
    }

    public void setStopbynowatch(boolean stopbynowatch){
        appPreferences.put("stopbynowatch",stopbynowatch);
    }

    public boolean isHasreview() {
        return appPreferences.getBoolean("hasreview",false);
    }

    public void setHasreview(boolean hasreview){
        appPreferences.put("hasreview",hasreview);
    }

    public long getSwitchprofileid() {
        return appPreferences.getLong("switchprofileid",-1);
    }

    public void setSwitchprofileid(long switchprofile){
        appPreferences.put("switchprofileid",switchprofile);
    }

    /**
     * ImportPreference migrates a key of this same name into the Tray module "myImportModule";
     * this getter reads through AppPreferences instead.
     */
    public String getExpriepurchase(){
        return appPreferences.getString("expriepurchase","");
    }

    public void setExpriepurchase(String expriepurchase){
        appPreferences.put("expriepurchase",expriepurchase);
    }

    /**
     * Reads key "showsignintip", which matches neither method name exactly; the setter below
     * writes that same key.
     */
    public boolean isshowsigndialog(){
        return appPreferences.getBoolean("showsignintip",false);
    }

    public void setshowsignindialog(boolean showsigntip){
        appPreferences.put("showsignintip",showsigntip);
    }

    public boolean isUpdateexpiretime(){
        return appPreferences.getBoolean("updateexpiretime",false);
    }

    public void setUpdateexpiretime(boolean updateexpiretime){
        appPreferences.put("updateexpiretime",updateexpiretime);
    }

    /**
     * Backed by key "ratetimes", as is the setter, so the stored count starts at 0.
     */
    public int getShowratetimes(){
       return appPreferences.getInt("ratetimes",0);
    }

    public void setShowratetimes(int showratetimes){
        appPreferences.put("ratetimes",showratetimes);
    }

    public int getComeTimes(){
        return appPreferences.getInt("cometimes",-1);
    }

    public void setComeTimes(int showraetimes){
        appPreferences.put("cometimes",showraetimes);
    }

    public long getShowratefirsttime(){
        return appPreferences.getLong("firstratetime",0l);
    }

    public void setShowratefirsttime(long firsttime){
        appPreferences.put("firstratetime",firsttime);
    }

    /**
     * The key is spelled "addfreettimeing"; the setter must keep the identical spelling, or reads
     * fall back to 0.
     */
    public long getaddfreetimeing(){
        return appPreferences.getLong("addfreettimeing",0l);
    }

    public void setaddfreetimeing(long ing) {
        appPreferences.put("addfreettimeing", ing);
    }

    public boolean isInsale(){
        return appPreferences.getBoolean("insale",false);
    }

    public void setInsale(boolean insale){
        appPreferences.put("insale",insale);
    }

    public boolean isShowsaleiap(){
        return appPreferences.getBoolean("isshowsale",false);
    }

    public void setShowsaleiap(boolean isshowsale){
        appPreferences.put("isshowsale",isshowsale);
    }

    /**
     * The key is spelled "specailemail", and "specailpassword" is used below. Renaming either
     * string would leave existing stored values unreachable, and the getters would return "".
     */
    public String getSpecialEmail(){
        return appPreferences.getString("specailemail","");
    }

    public void setSpecialEmail(String specialemail){
        appPreferences.put("specailemail",specialemail);
    }

    public String getSpecialpassword(){
        return appPreferences.getString("specailpassword","");
    }

    public void setSpecialpassword(String specialemail){
        appPreferences.put("specailpassword",specialemail);
    }

    public String getsha1(){
        return appPreferences.getString("sha1key","");
    }

    public void setsha1(String sha1){
        appPreferences.put("sha1key",sha1);
    }

    public boolean islastusefastline(){
        return appPreferences.getBoolean("lastusefastline",false);
    }

    public void setlastusefastline(boolean fastline){
        appPreferences.put("lastusefastline",fastline);
    }

    /**
     * When no value is stored, a fixed 17-digit constant string is returned. The two sync getters
     * below share that same default.
     */
    public String getsyncspecialtime(){
        return appPreferences.getString("syncspecialtime","20210128235959999");
    }

    /**
     * The setter's name is spelled differently, but it writes the same "syncspecialtime" key the
     * getter reads. The two setters below follow the same pattern.
     */
    public void setsyncspecailtime(String specialtime){
        appPreferences.put("syncspecialtime",specialtime);
    }

    public String getsyncspecialprofiletime(){
        return appPreferences.getString("syncspecialprofiletime","20210128235959999");
    }

    public void setsyncspecailprofiletime(String specialprofiletime){
        appPreferences.put("syncspecialprofiletime",specialprofiletime);
    }

    public String getsyncspecialfreeprofiletime(){
        return appPreferences.getString("syncspecialfreeprofiletime","20210128235959999");
    }

    public void setsyncspecailfreeprofiletime(String specialfreeprofiletime){
        appPreferences.put("syncspecialfreeprofiletime",specialfreeprofiletime);
    }

    public int getprofiletype(){
        return appPreferences.getInt("profiletype",1);
    }

    public void setprofiletype(int profiletype){
        appPreferences.put("profiletype",profiletype);
    }

    public boolean getuserfatiao(){
        return appPreferences.getBoolean("userfatiao",false);
    }

    public void setuserfatiao(boolean userfatiao){
        appPreferences.put("userfatiao",userfatiao);
    }

    /**
     * Stored under "addstorestatus", not a key containing "score". The setter uses the same
     * string.
     */
    public int getaddscorestatus(){
        return appPreferences.getInt("addstorestatus",0);
    }

    public void setaddscorestatus(int score){
        appPreferences.put("addstorestatus",score);
    }

    public boolean getshowpoints(){
        return appPreferences.getBoolean("showpoints",false);
    }

    public void setshowpoints(boolean showpoints){
        appPreferences.put("showpoints",showpoints);
    }

    public int getcheckintimes(){
        return appPreferences.getInt("checkintimes",0);
    }

    public void setcheckintimes(int checkintimes){
        appPreferences.put("checkintimes",checkintimes);
    }

    /**
     * The only boolean in this class that defaults to true, so an unset value reads as true.
     */
    public boolean isuseauto(){
        return appPreferences.getBoolean("useauto",true);
    }

    public void setuseauto(boolean auto){
        appPreferences.put("useauto",auto);
    }

    public long getlastspecialtime(){
        return appPreferences.getLong("lastspecialtime",0);
    }

    public void setlastspecialtime(long specialtime){
        appPreferences.put("lastspecialtime",specialtime);
    }

    public int getprofilegroup(){
        return appPreferences.getInt("profilegroup",0);
    }

    public void setprofilegroup(int profilegroup){
        appPreferences.put("profilegroup",profilegroup);
    }

    /**
     * Key "errortimes"; the method names add "http" but the stored key does not.
     */
    public int gethttperrortimes(){
        return appPreferences.getInt("errortimes",0);
    }

    public void sethttperrortimes(int errortimes){
        appPreferences.put("errortimes",errortimes);
    }

    /**
     * The key text carries a dotted suffix. Any getter given a new key string starts over at its
     * default, here false, so changing the suffix resets the flag for every user.
     */
    public boolean isnewversion(){
        return appPreferences.getBoolean("newversion2.3",false);
    }

    public void setisnewversion(boolean newversion){
        appPreferences.put("newversion2.3",newversion);
    }

    public boolean isonetime(){
        return appPreferences.getBoolean("onetime2.1.5",false);
    }

    public void setisonetime(boolean onetime){
        appPreferences.put("onetime2.1.5",onetime);
    }

    /**
     * Uses its own suffixed key "changedefault2.3.7"; it is false until setchangedefault stores
     * true.
     */
    public boolean changedefault(){
        return appPreferences.getBoolean("changedefault2.3.7",false);
    }

    public void setchangedefault(boolean changedefault){
        appPreferences.put("changedefault2.3.7",changedefault);
    }

}
