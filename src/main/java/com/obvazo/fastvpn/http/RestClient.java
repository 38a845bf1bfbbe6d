/*
 * Wraps HttpURLConnection for three independent one-shot requests. The first reads a server's Date
 * header as a clock and reachability probe, the second is a timed GET that reports whether the
 * status is 200, and the third is a form-encoded POST whose body or failure is returned in a
 * ResponceDao. Each call opens and disconnects its own connection and keeps no state between
 * calls. The probes use timeouts of a few seconds, while the POST allows 30 seconds to connect and
 * five minutes to read.
 */
package com.obvazo.fastvpn.http;

import com.obvazo.fastvpn.beans.ResponceDao;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class RestClient {

    /**
     * All values are in milliseconds, as HttpURLConnection's timeout setters expect.
     */
    private final static int FASTREADTIMEOUT_IN_MILLIONS = 4000;
    /**
     * Used by checkconnection only when times is 1.
     */
    private final static int FASTREADTIMEOUT_IN_MILLIONSonetimes = 6400;
    private final static int COONECTTIMEOUT_IN_MILLIONS = 30000;
    private final static int READTIMEOUT_IN_MILLIONS = 300000;

    /**
     * Returns the Date header's value in epoch milliseconds. It returns 0 when the header is
     * absent, the URL is malformed or the connection fails, and callers treat 0 as no connection.
     */
    public static long getnetworktimewebsite(String url) {
        HttpURLConnection connection = null;
        long timestamp = 0;
        try {

            URL myurl = new URL(url);
            // 此处不会实际进行网络连接
            connection = (HttpURLConnection) myurl.openConnection();
            // 设置连接超时，即连接耗时时长
            connection.setConnectTimeout(FASTREADTIMEOUT_IN_MILLIONS);
            // 设置读响应数据超时，即读数据耗时时长
            connection.setReadTimeout(FASTREADTIMEOUT_IN_MILLIONS);
            // 按照前面的配置进行连接
            connection.connect();
            timestamp = connection.getDate();
            Date date = new Date(timestamp);
            timestamp = date.getTime();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        // Reached on every exception path because the catches above cover all exceptions, so the
        // connection is released without a finally block.
        if (connection != null)
            // 断开HTTP连接，释放资源
            connection.disconnect();


        return timestamp;
    }

    /**
     * Any status other than 200, and any exception including a timeout, yields false.
     */
    public boolean checkconnection(int times, String urls) {
        URL url;
        boolean connectionstatus = false;
        HttpURLConnection connection = null;
        try {
            url = new URL(urls);
            connection = (HttpURLConnection) url.openConnection();
            // A single attempt (times equal to 1) gets 6400 ms; every other value gets 4000 ms.
            if (times == 1) {
                connection.setConnectTimeout(FASTREADTIMEOUT_IN_MILLIONSonetimes);//	设置连接主机超时（单位：毫秒）
                connection.setReadTimeout(FASTREADTIMEOUT_IN_MILLIONSonetimes);//    设置从主机读取数据超时（单位：毫秒）
            } else {
                connection.setConnectTimeout(FASTREADTIMEOUT_IN_MILLIONS);//	设置连接主机超时（单位：毫秒）
                connection.setReadTimeout(FASTREADTIMEOUT_IN_MILLIONS);//    设置从主机读取数据超时（单位：毫秒）

            }
            connection.setRequestMethod("GET");

            connection.connect();
            int code = connection.getResponseCode();
            if (code == 200)
                connectionstatus = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                // 断开HTTP连接，释放资源
                connection.disconnect();
        }
        return connectionstatus;
    }

    /**
     * Never returns null. On a 200 reply, issuccess is true and the body is stored as the
     * response. Otherwise issuccess is false and an error string is set, with errcode holding the
     * HTTP status for other replies, 998 for a malformed URL, or 997 for any other failure such as
     * a timeout.
     */
    public ResponceDao execute(String urls, String urlParameters) {

        URL url;
        DataOutputStream wr = null;
        InputStream inputStream = null;
        BufferedReader in = null;
        HttpURLConnection connection = null;
        ResponceDao responsedao = new ResponceDao();
        try {
            url = new URL(urls);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(COONECTTIMEOUT_IN_MILLIONS);//	设置连接主机超时（单位：毫秒）
            connection.setReadTimeout(READTIMEOUT_IN_MILLIONS);//    设置从主机读取数据超时（单位：毫秒）
            connection.setRequestMethod("POST");
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);//使用 URL 连接进行输出
            connection.setDoInput(true);//使用 URL 连接进行输入
            wr = new DataOutputStream(connection.getOutputStream());
            // getBytes uses the platform default charset, so the parameters are sent as the caller
            // encoded them.
            wr.write(urlParameters.getBytes());
            wr.flush();
            wr.close();
            // 获取服务器端返回的内容
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                inputStream = connection.getInputStream();
                in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                // readLine drops line terminators, so a multi-line body is joined without
                // newlines.
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                responsedao.setIssuccess(true);
                responsedao.setResponce(stringBuffer.toString());
            } else {
                responsedao.setErrcode(connection.getResponseCode());
                // Throwing sends this case to the general catch, which keeps the status recorded
                // just above.
                throw new RuntimeException(" responseCode is not 200 ... ");
            }

        } catch (MalformedURLException e) {
            responsedao.setErrorstring("ErrorString is " + e.toString());
            responsedao.setErrcode(998);
            responsedao.setIssuccess(false);
            e.printStackTrace();
        } catch (Exception e) {
            responsedao.setErrorstring("ErrorString is " + e.toString());
            // A status recorded before the throw is kept; only an unset code of 0 becomes 997.
            if (responsedao.getErrcode() == 0) responsedao.setErrcode(997);
            responsedao.setIssuccess(false);
            e.printStackTrace();
        } finally {
            // 释放资源
            if (inputStream != null) {
                // Closing happens on both success and failure, and a failed close is only logged.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responsedao;
    }


}
