/*
 * Runs one remote user-database job per execute call on a new thread and hands the outcome to a
 * listener on the main thread. Callers store a job's inputs through the setters, then call execute
 * with a type; run reads those fields on the worker thread, fills an AwsDbManagerResult and posts
 * done, which picks the listener by type. Inputs stay in the fields after a run, so a later job
 * sees them unless a setter overwrites them.
 */
package com.obvazo.fastvpn.aws;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.github.shadowsocks.database.ScoreInfo;
import com.github.shadowsocks.database.SubscriptionInfo;
import com.github.shadowsocks.database.UserInfo;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.utils.DateHelper;

// Runs one AwsDbManager job per call on a new thread; the same instance can be run again.
// Callbacks arrive on the main thread.
public class AwsDbManagerTask {
    /**
     * Listener for the query, loading and expiry jobs; done calls it for FIRST_QUERYUSER,
     * QUERY_USER, LOADING_SPECIAL and UPDATE_EXPIRATIME, so set it through setimplement before
     * running any of those.
     */
    public interface Syncok {
        void changedata(boolean success);

        void updateprofileinfo(boolean success);

        void loadingok(boolean issuccess);

        void syncok(boolean issuccess);
    }

    /**
     * Listener for SIGNIN and SIGNUP, called only when the returned code means success; any other
     * code shows a toast instead.
     */
    public interface DealOK {
        void syncok(boolean isok);
    }

    private final Context context;
    private final AwsClientManager clientManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Syncok syncok;
    private DealOK dealOK;
    private String useremail;
    private String password;
    private Dialog dialog;
    private String userID;
    private int addhours;
    /**
     * Shared by setuserinfo, setScoreInfo and setsubscriptionupdate, so the last of those calls
     * decides which user the next upload uses.
     */
    private UserInfo userInfo;
    private SubscriptionInfo subscriptionInfo;
    private ScoreInfo scoreInfo;
    private Purchase purchase;

    public AwsDbManagerTask(Context context, AwsClientManager clientManager) {
        this.context = context;
        this.clientManager = clientManager;
    }

    public void setuseremail(String useremail) {
        this.useremail = useremail;
    }

    public void setimplement(Syncok syncok) {
        this.syncok = syncok;
    }

    public void setdealimplement(DealOK dealOK) {
        this.dealOK = dealOK;
    }

    /**
     * The dialog stored here is dismissed by done when a sign-in or sign-up finishes, whatever the
     * result.
     */
    public void setsignuinfo(String email, String password, Dialog dialog) {
        this.useremail = email;
        this.password = password;
        this.dialog = dialog;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setaddhours(int addhours) {
        this.addhours = addhours;
    }

    public void setuserinfo(UserInfo userInfo, SubscriptionInfo subscriptionInfo) {
        this.userInfo = userInfo;
        this.subscriptionInfo = subscriptionInfo;
    }

    public void setScoreInfo(UserInfo userInfo, ScoreInfo scoreInfo) {
        this.userInfo = userInfo;
        this.scoreInfo = scoreInfo;
    }

    public void setsubscriptionupdate(UserInfo userInfo, Purchase purchase) {
        this.userInfo = userInfo;
        this.purchase = purchase;
    }

    /**
     * Each call starts its own thread, so two calls can overlap and read the same fields; set the
     * inputs before calling.
     */
    public void execute(AwsDbManagerType type) {
        new Thread(() -> run(type)).start();
    }

    public void executeOnExecutor(AwsDbManagerType type) {
        execute(type);
    }

    private void run(AwsDbManagerType type) {
        AwsDbManagerResult r = new AwsDbManagerResult();
        try {
            // Built inside the try, so a failure getting the client also ends as code 2.
            AwsDbManager m = new AwsDbManager(context, clientManager.ddb());
            switch (type) {
                case FIRST_QUERYUSER:
                    m.queryfirstuser(useremail, r);
                    break;
                case QUERY_USER:
                    m.queryuser(useremail, r);
                    break;
                case LOADING_SPECIAL:
                    m.loadingspecial(useremail, r);
                    break;
                case SIGNIN:
                    m.signin(useremail, password, r);
                    break;
                case SIGNUP:
                    m.signup(useremail, password, r);
                    break;
                case UPDATE_EXPIRATIME:
                    m.uploadexpiretime(userID, addhours);
                    break;
                case UPLOAD_ADDSCOREINFO:
                    m.uploadaddscoreinfo(userInfo);
                    break;
                case UPLOAD_SCORETANLE:
                    m.uploadscoretable(scoreInfo, DateHelper.getnetworktimereal());
                    break;
                case UPDATE_PURCHASEINFO:
                    m.uploadpuchaseinfo(userInfo);
                    // The subscription upload is skipped when setuserinfo was given null.
                    if (subscriptionInfo != null) {
                        m.uploadpurchasesubs(subscriptionInfo);
                    }
                    break;
                case UPDATE_SUBSCRIPTION:
                    m.uploadsubscriptionfrommain(userInfo, purchase);
                    break;
            }
        } catch (Exception e) {
            // Code 2 is the shared failure code: done turns it into false for the query listeners
            // and into the signerror toast for sign-in and sign-up.
            r.setResulttype(2);
        }
        // Posted after an exception too, so the types done handles always get an answer;
        // UPLOAD_ADDSCOREINFO, UPLOAD_SCORETANLE, UPDATE_PURCHASEINFO and UPDATE_SUBSCRIPTION have
        // no case there and report nothing.
        handler.post(() -> done(type, r));
    }

    private void done(AwsDbManagerType type, AwsDbManagerResult r) {
        switch (type) {
            case FIRST_QUERYUSER:
            case QUERY_USER:
                // Profile info is reported first, changedata only when set, and overall success
                // last.
                syncok.updateprofileinfo(r.isChangeprofileinfo());
                if (r.isChangedata()) {
                    syncok.changedata(true);
                }
                syncok.syncok(r.getResulttype() != 2);
                break;
            case LOADING_SPECIAL:
                syncok.updateprofileinfo(r.isChangeprofileinfo());
                syncok.loadingok(r.getResulttype() != 2);
                break;
            case UPDATE_EXPIRATIME:
                syncok.changedata(true);
                break;
            case SIGNIN:
            case SIGNUP:
                // Dismissed before the code is checked, so the dialog closes on failure too.
                dialog.dismiss();
                int code = r.getResulttype();
                // signin: 0 ok, 1 no user, 3 wrong password; signup: 1 ok, 0 email exists; both: 2 error
                if (code == (type == AwsDbManagerType.SIGNIN ? 0 : 1)) {
                    dealOK.syncok(true);
                } else {
                    Toast.makeText(context, code == 2 ? R.string.signerror : type == AwsDbManagerType.SIGNUP ? R.string.emailexist
                            : code == 1 ? R.string.usernotexist : R.string.passworderror, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
