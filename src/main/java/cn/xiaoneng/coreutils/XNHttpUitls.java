/*
 * Runs each HTTP GET on a new thread and reports the outcome to the caller's Handler. The
 * message's what is 10 when the server answered 200 and 20 otherwise, and obj holds the response
 * body. Any exception, including a ten-second connect or read timeout, gives what 20 with an empty
 * body.
 */
package cn.xiaoneng.coreutils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求，结果交给调用者的Handler：成功为what 10，失败为what 20，obj为返回的内容
 */
public class XNHttpUitls {
    private static final int HTTP_SUCCESS = 10;
    private static final int HTTP_FAILED = 20;
    private static XNHttpUitls _xnHttpUitls = null;

    public static XNHttpUitls getInstance() {
        if (_xnHttpUitls == null) {
            _xnHttpUitls = new XNHttpUitls();
        }
        return _xnHttpUitls;
    }

    /**
     * 在子线程中执行GET请求
     */
    public void doGet(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what = HTTP_FAILED;
                String body = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    // On a non-200 status the error stream is read instead, so an error page's
                    // body still reaches the handler. getErrorStream can return null, which the
                    // next check covers.
                    InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        body = readAll(in);
                    }
                    conn.disconnect();
                    // A status such as 404 leaves what at 20 even though a body was read.
                    if (code == HttpURLConnection.HTTP_OK) {
                        what = HTTP_SUCCESS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each call posts exactly one message to the handler, whether the request
                // succeeded, failed or threw.
                handler.obtainMessage(what, body).sendToTarget();
            }
        }).start();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        // All bytes are collected first and decoded once as UTF-8, so a multi-byte character split
        // across two reads is still decoded whole.
        return out.toString("UTF-8");
    }
}
