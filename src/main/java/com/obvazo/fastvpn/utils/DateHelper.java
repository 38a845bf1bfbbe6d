/*
 * Gets the current time from the HTTP Date header of remote sites, and converts millisecond
 * timestamps to and from 17-digit yyyyMMddHHmmssSSS strings. getnetworktimereal tries a second
 * site when the first returns 0, the value getnetworktimewebsite gives for any failure. Formatting
 * and parsing use UTC, except formatetimelocaltimezone and getpurchaseyearmonthdaytime, which use
 * the device's default zone.
 */
package com.obvazo.fastvpn.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    public static long getnetworktimereal() {
        long time = getnetworktimewebsite("https://www.baidu.com");
        // fall back to a second site when the first one gives no time
        return time == 0 ? getnetworktimewebsite("https://www.amazon.com") : time;
    }

    public static long getnetworktimewebsite(String str) {
        long dateTime = 0;
        HttpURLConnection uc = null;
        try {
            URL url = new URL(str);
            uc = (HttpURLConnection) url.openConnection();
            uc.setConnectTimeout(4000);
            uc.setReadTimeout(4000);
            uc.connect();
            // getDate gives 0 when the response has no Date header, so that case also reads as a
            // failure.
            long ld = uc.getDate();
            Date date = new Date(ld);
            dateTime = date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception exception){
        }
        // Runs after success or any caught exception, so an opened connection is released either
        // way.
        if (uc != null) {
            uc.disconnect();
        }
        return dateTime;
    }

    public static String formatetime(long time){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.US);//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(time);
    }

    public static String formatetimelocaltimezone(long time){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.US);//设置日期格式
        return df.format(time);
    }


    public static GregorianCalendar parsetime(String timestring){
        GregorianCalendar date = new GregorianCalendar();
        Date dates = new Date();
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            dates = format.parse(timestring);
        }catch (Exception e){

        }
        // If parsing fails, dates still holds the time it was constructed, so a malformed string
        // yields the current moment rather than an error.
        date.setTimeInMillis(dates.getTime());
        return date;
    }

    public static String getpurchaseyearmonthdaytime(long time){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(new Date(time));
    }
}
