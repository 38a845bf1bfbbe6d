/*
 * Measures latency to a host in two ways: by running the system ping command and reading the time
 * field from its output, or by timing TCP connects with a socket. ping is static and fills the
 * given PingNetEntity; execIP uses instance state, storing each connect attempt in RttTimes before
 * execSockets averages them, so one instance should not run two measurements at once.
 */
package com.obvazo.fastvpn.helper;

import com.obvazo.fastvpn.beans.PingNetEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * 测量延时：通过系统ping命令，或通过Socket连接耗时
 * Linux：ping -c 3  中  -c是指ping的次数 3是指ping 3次
 */
public class PingHelper {
    /**
     * Connect timeout in milliseconds for each socket attempt.
     */
    private int TIME_OUT = 1000;  //超时时间
    private static final int CONN_TIMES = 2;  //连接次数
    /**
     * Holds one result per attempt: elapsed milliseconds, -1 for a timeout, -2 for another I/O
     * failure.
     */
    private final long[] RttTimes = new long[CONN_TIMES]; //Rtt计时器

    /**
     * 执行系统ping命令，解析time值并记录结果
     */
    public static PingNetEntity ping(PingNetEntity pingNetEntity) {
        String ip = pingNetEntity.getIp();// ping 的地址
        int pingCount = pingNetEntity.getPingCount();// ping 的次数
        String mPingResultStr = null;
        String mPingCMD = null;// ping 的命令
        mPingCMD = "ping -c " + pingCount + " " + ip;
        // ping的状态
        int status = -1;
        Process process = null;
        StringBuffer mPingInfo = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(mPingCMD);
            if (process == null) {
                pingNetEntity.setPingTime(null);
                pingNetEntity.setResult(false);
                return pingNetEntity;
            } else {
                // ping执行完获取的所有结果
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Output is read to the end before waitFor, and each line containing time=
                // overwrites the stored time, so the last reply wins.
                while ((mPingResultStr = bufferedReader.readLine()) != null) {
                    append(mPingInfo, mPingResultStr);
                    String timeStr = getTime(mPingResultStr);
                    if (timeStr != null) {
                        //time值
                        pingNetEntity.setPingTime(timeStr);
                    }
                }
                status = process.waitFor();
                // Exit status 0 counts as success; any other status clears the time so a partial
                // reply is not reported.
                if (status == 0) {
                    // 响应成功
                    pingNetEntity.setResult(true);
                } else {
                    // 响应失败
                    pingNetEntity.setPingTime(null);
                    pingNetEntity.setResult(false);
                }
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        // After an IOException or interruption the entity is returned with whatever fields were
        // set before the failure.
        return pingNetEntity;
    }

    private static void append(StringBuffer sb, String s) {
        if (null != sb) {
            sb.append(s + "\n");
        }
    }

    /**
     * 解析result字符串获得time值
     *
     * @param result
     * @return time值
     */
    private static String getTime(String result) {
        String[] resultArr = result.split("\n");
        String time = null;

        // For a line ending in "time=12.3 ms" the whole text after time= is returned, here "12.3
        // ms"; a line without time= gives null.
        for (String str : resultArr) {
            if (str.contains("time=")) {
                time = str.substring(str.indexOf("time=") + 5);
            }
        }

        return time;
    }

    public long execIP(String ip, int port) {
        long delaytime = 0;

        // A null address yields 0, the same value execSockets returns when no attempt succeeded.
        if (ip == null) {
            return delaytime;
        }

        SocketAddress socketAddress = new InetSocketAddress(ip, port);
        delaytime = execSockets(socketAddress);

        return delaytime;
    }

    private static final int EXEC_SUCCESS = 0; //连接成功
    private static final int EXEC_NORMAL_ERROR = -1; //连接失败
    private static final int EXEC_HOST_ERROR = -2; //连接失败

    private long execSockets(SocketAddress socketAddress) {
        long ret = 0;
        int errcode = EXEC_SUCCESS;

        // 建立socket进行连接的次数，如果连接失败，则记录结果为-1或-2
        for (int i = 0; i < CONN_TIMES; i++) {
            execSocket(socketAddress, i);
            // Attempts stop early only when the current and previous attempt failed the same way;
            // with two attempts that means both timed out or both failed to connect.
            if (RttTimes[i] == -1) {
                //联通，但超时
                if (i > 0 && RttTimes[i - 1] == -1) {
                    //连续两次失败时才判为无效结果
                    errcode = EXEC_NORMAL_ERROR;
                    break;
                }
            } else if (RttTimes[i] == -2) {
                //网络不通
                if (i > 0 && RttTimes[i - 1] == -2) {
                    //连续两次失败时才判为无效结果
                    errcode = EXEC_HOST_ERROR;
                    break;
                }
            }
        }

        // Both error codes return 0, so callers cannot tell a timeout from an unreachable host.
        if ((errcode == EXEC_NORMAL_ERROR)) {
            return 0;
        }
        if ((errcode == EXEC_HOST_ERROR)) {
            return 0;
        }
        int effective = 0;
        for (int i = 0; i < CONN_TIMES; i++) {
            // Only positive times are averaged: 40 and 60 give 50, 40 with a timeout gives 40, and
            // a connect measured as 0 ms is left out like a failure.
            if (RttTimes[i] > 0) {
                //只计算有效值
                ret += RttTimes[i];
                effective++;
            }
        }

        if (effective > 0) {
            ret /= effective; //求平均值
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * 获取Rtt值
     *
     * @param socketAddress
     * @param index
     */
    private void execSocket(SocketAddress socketAddress, int index) {
        Socket socket = new Socket();

        try {
            // Wall-clock time around connect; the connect is bounded by TIME_OUT, and the socket
            // is closed afterwards whatever the outcome.
            long start = System.currentTimeMillis();
            // 建立一个Socket连接
            socket.connect(socketAddress, TIME_OUT);
            long end = System.currentTimeMillis();
            //计算Rtt
            RttTimes[index] = end - start;
        } catch (SocketTimeoutException e) {
            //超时
            RttTimes[index] = -1;
            e.printStackTrace();
        } catch (IOException ex) {
            //联通，但网络错误
            RttTimes[index] = -2;
            ex.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void PingHelper() {
    }

}
