/*
 * Checks whether the internet is reachable by racing two background probes, an HTTPS GET and a
 * server-time lookup, and reports the outcome through a callback. Both threads update the shared
 * flags under the instance lock. The first probe to succeed reports true, and false is reported
 * only after both probes have finished without success. The callback runs on whichever probe
 * thread settles the result.
 */
package com.obvazo.fastvpn.http;

public class CheckConnection {

    private GetCheckedStateBack getCheckedStateBack;
    /**
     * Set by the first successful probe; while it is true, probe threads skip reporting.
     */
    private boolean conneted = false;
    private boolean checkwebsite, checktime;

    public interface GetCheckedStateBack {
        public void checkstate(boolean haveconnected);
    }

    /**
     * times is passed to the GET probe, where a value of 1 selects its longer timeout.
     */
    public void checkconnectok(final int times, GetCheckedStateBack getCheckedStateBack) {
        this.getCheckedStateBack = getCheckedStateBack;
        checkwebsite = false;
        checktime = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestClient moudle = new RestClient();
                boolean check = moudle.checkconnection(times, "https://www.google.com.hk");
                synchronized (CheckConnection.this) {
                    if (!conneted) {
                        if (check)
                            conneted = true;
                        checkwebsite = true;
                        setcheckedstate();
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long times = RestClient.getnetworktimewebsite("https://www.google.com");
                synchronized (CheckConnection.this) {
                    if (!conneted) {
                        // A server time of 0 means the request failed or the reply had no Date
                        // header.
                        if (times != 0)
                            conneted = true;
                        checktime = true;
                        setcheckedstate();
                    }
                }

            }
        }).start();

    }

    public void setcheckedstate() {
        if (conneted) {
            if (getCheckedStateBack != null)
                getCheckedStateBack.checkstate(true);
        } else {
            if (checktime && checkwebsite) {
                if (getCheckedStateBack != null)
                    getCheckedStateBack.checkstate(false);
            }
        }


    }


}
