/*
 * Runs a background service that uploads page-view records, stored in a local database, to a
 * remote log endpoint and deletes them once the server accepts them. A Handler-based timer and a
 * connectivity broadcast receiver both call checkNetAndSendLog, which calls post2ZizakeInc when a
 * network is available. post2ZizakeInc keeps one UploadAppLogTask in the shared static
 * mUploadTask, guarded by lock. That task reads up to PERSIZE records, serializes them to JSON and
 * sends them with post as the form field "soj". checkNetAndSendLog depends on mContext, which only
 * onCreate sets, so the service must be created before that path runs.
 */
package com.elritix.taiwanlodge.service;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.elritix.business.analytics.pageview.PageViewBean;
import com.elritix.business.analytics.pageview.PageViewDBUtils;
import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.ElritixApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 程序行为数据统计服务
 */
@SuppressWarnings("unused")
public class AppAnalytiscService extends Service {

    /**
     * Set by start and cleared by stop, so a repeated start call sends no further startService
     * intent; onDestroy does not reset it.
     */
    private static boolean isServiceRunning = false;
    private static String sCityId = "0";
    /**
     * The service instance, stored by onCreate; checkNetAndSendLog reads it to reach the
     * connectivity system service.
     */
    private static Context mContext;
    /**
     * Reused or replaced by post2ZizakeInc; an AsyncTask can be executed only once, so a finished
     * task is swapped for a new instance.
     */
    private static UploadAppLogTask mUploadTask;
    /**
     * doInBackground fills this batch, and onPostExecute deletes its rows by id after a 200 reply;
     * getLogv2 also overwrites it.
     */
    private static List<PageViewBean> logs;
    private static int PERSIZE = 25;//每次上传的数据条数
    /**
     * Zero-length array used only as the monitor for post2ZizakeInc.
     */
    private static byte[] lock = new byte[0];
    static int SEC = 1;
    /**
     * Period in milliseconds: 45 * 1000 * 1 = 45000, or 45 seconds; setTimeInterval recomputes it
     * with the same formula.
     */
    static int mTimerTime = 45 * 1000 * SEC;
    private static MyTimer mTimer;
    /**
     * doInBackground switches on this value, and both of its branches call post with the same
     * arguments.
     */
    public static int logversion = 1;
    private static String appName;
    private static String pordId;
    /**
     * True from onPreExecute until onPostExecute of the current task; it is volatile because task
     * callbacks write it while post2ZizakeInc may read it from another thread.
     */
    private static volatile boolean running;
    /**
     * With a single thread, uploads started through executeOnExecutor run one after another, never
     * side by side.
     */
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Registered in onCreate and unregistered in onDestroy; each connectivity change triggers an
     * upload attempt.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetAndSendLog();
            }
        }
    };

    /**
     * 检测当前网络状态，有网时post数据
     */
    private static void checkNetAndSendLog() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // With no usable network the attempt is skipped, and the records stay in the database
        // until the next timer tick or connectivity change.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            post2ZizakeInc();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so returning null refuses any bind request.
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // This has to come before the timer's first tick, because loopFunc reaches
        // checkNetAndSendLog, which uses mContext.
        mContext = this;
        mTimer = new MyTimer();
        // The first attempt comes one full period after creation, not at once.
        mTimer.startTimer();
        Log.v("loggg", "TImer启动");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mTimer != null) mTimer.stopTimer();
    }

    /**
     * 启动服务
     *
     * @param ctx
     */
    public static void start(Context ctx) {
        if (isServiceRunning) {
            return;
        }
        isServiceRunning = true;
        Intent i;
        if (ctx instanceof Application) {
            i = new Intent(ctx, AppAnalytiscService.class);
        } else {
            i = new Intent(ctx.getApplicationContext(), AppAnalytiscService.class);
            Log.w("ActionLog", "启动和结束ActionLog日志服务的时候传入的Context尽量是Appliction");
        }
        ctx.startService(i);
    }

    /**
     * 停止服务
     *
     * @param ctx
     */
    public static void stop(Context ctx) {
        // The upload runs on its own task, so it can still be in flight after stopService returns.
        post2ZizakeInc(); //退出时先发一次统计数据
        isServiceRunning = false;
        if (mTimer != null) mTimer.stopTimer();
        Intent i;
        if (ctx instanceof Application) {
            i = new Intent(ctx, AppAnalytiscService.class);
        } else {
            i = new Intent(ctx.getApplicationContext(), AppAnalytiscService.class);
            Log.w("ActionLog", "启动和结束ActionLog日志服务的时候尽量是Appliction");
        }
        ctx.stopService(i);
    }

    /**
     * 因为仅仅只是对日志的统计，用之来快速的post
     *
     * @param paramName
     * @param paramData
     * @return 服务器响应
     */
    public static int post(String paramName, String paramData) {
        // Any MalformedURLException or IOException is printed and mapped to 400, so a caller
        // cannot tell a network failure from a real 400 reply.
        try {
            URL localURL = new URL("https://api.lodge-analytics.example/log/applog");
            HttpURLConnection connection = (HttpURLConnection) localURL.openConnection();
            {
                connection.setDoOutput(true);
                // A chunk length of 0 asks HttpURLConnection for its default chunk size and
                // streams the body without buffering it all first.
                connection.setChunkedStreamingMode(0);
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(paramName, paramData));
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                // The body is form-encoded in UTF-8 by getQuery; its length is declared.
                String paramstr = getQuery(params);
                connection.setRequestProperty("Content-Length",
                        String.valueOf(paramstr.getBytes().length));
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(paramstr);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
            }
            // This blocks until the server replies or the 10000 ms read timeout runs out.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return HttpURLConnection.HTTP_BAD_REQUEST;
    }

    /**
     * Joins pairs as name=value with & between them and URL-encodes both parts in UTF-8; for
     * example, one pair ("soj", "[{}]") becomes "soj=%5B%7B%7D%5D", and an empty list gives "".
     */
    private static String getQuery(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            LogUtil.d("APPAnalytisc", "paire.getValue:" + pair.getValue());
        }
        return result.toString();
    }

    /**
     * Sends the same single form field through Apache HttpClient; it returns 200 only when the
     * status is 200, and 400 for any other status or for a protocol or I/O error.
     */
    public static int dopost(String paramName, String paramData) {


        String reStr = "";
        HttpPost httpRequest = new HttpPost(
                "https://api.lodge-analytics.example/log/applog");
        List params = new ArrayList();
        params.add(new BasicNameValuePair(paramName, paramData));
        try {
            HttpEntity he = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpRequest.setEntity(he);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                String line = "";
                // The body is collected into reStr, but the result is only the status code.
                while ((line = reader.readLine()) != null) {
                    reStr += line;
                }
                is.close();
                reader.close();
                return httpResponse.getStatusLine().getStatusCode();
            } else {
                return HttpURLConnection.HTTP_BAD_REQUEST;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each upload has its own client: closing it releases its connection and streams.
            httpClient.getConnectionManager().shutdown();
        }
        return HttpURLConnection.HTTP_BAD_REQUEST;
    }

    /**
     * 取出日志并序列化为JSON
     */
    private static String getLogv2() {
        JsonArray tempmap = new JsonArray();
        PageViewDBUtils dbUtils = new PageViewDBUtils(ElritixApplication.getInstance());
        // Replaces the shared logs list that onPostExecute uses to choose which rows to delete.
        logs = dbUtils.query(20);
        Gson gson = new Gson();
        String json = gson.toJson(dbUtils, new TypeToken<List<PageViewBean>>() {
        }.getType());
        return json;
    }

    /**
     * 设置soj的版本号
     *
     * @param version
     */
    public static void setVer(int version) {

        logversion = version;
    }

    /**
     * 设置定时器轮询的时间，单位为秒
     *
     * @param time
     */
    public static void setTimeInterval(int time) {
        // Takes seconds; for example, 60 gives 60 * 1000 * 1 = 60000 ms. The new value applies at
        // the next reschedule, because loopFunc reads mTimerTime each time it posts itself.
        mTimerTime = time * 1000 * SEC;
    }

    /**
     * 获取当前的定位城市id
     */
    public static String libGetCityId() {
        return sCityId;
    }

    /**
     * 提交数据至服务器
     */
    public static void post2ZizakeInc() {
        // The timer, the receiver and stop can all call this; the lock lets only one caller at a
        // time inspect or replace mUploadTask.
        synchronized (lock) {
            if (null == mUploadTask) {
                mUploadTask = new UploadAppLogTask();
            }
            // Status is read once, and each branch tests this saved value, so at most one branch
            // runs per call even after the task is replaced.
            AsyncTask.Status status = mUploadTask.getStatus();
            if (status.equals(AsyncTask.Status.PENDING)) {
                // Only API levels above HONEYCOMB use the shared single-thread executor; older
                // levels fall back to execute.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    mUploadTask.executeOnExecutor(executorService);
                } else {
                    mUploadTask.execute();
                }

            }
            // While running is true this call does nothing, so an upload in progress is not
            // doubled. If the status still reads RUNNING but running is false, the task is
            // cancelled and a fresh one is started.
            if (status.equals(AsyncTask.Status.RUNNING)) {
                if (!running) {
                    mUploadTask.cancel(true);
                    mUploadTask = new UploadAppLogTask();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        mUploadTask.executeOnExecutor(executorService);
                    } else {
                        mUploadTask.execute();
                    }

                }
            }
            // A finished AsyncTask cannot run again, so a new instance is made for each later
            // upload.
            if (status.equals(AsyncTask.Status.FINISHED)) {
                mUploadTask = new UploadAppLogTask();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    mUploadTask.executeOnExecutor(executorService);
                } else {
                    mUploadTask.execute();
                }

            }
        }
    }

    public static void setAppName(String appName) {
    }

    public static void setProdId(String pordId) {
    }

    /**
     * Uploads one batch per run. The result is the HTTP status, or 400 when nothing was sent or
     * sending failed.
     */
    private static class UploadAppLogTask extends AsyncTask<Void, Void, Integer> {

        PageViewDBUtils dbUtils;

        @Override
        protected void onPreExecute() {
            // Set first, so post2ZizakeInc sees this task as busy from the start.
            running = true;
            super.onPreExecute();
            // Each run uses a new task instance, so each run creates its own PageViewDBUtils here.
            if (null == dbUtils) {
                dbUtils = new PageViewDBUtils(ElritixApplication.getInstance());
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int code = HttpURLConnection.HTTP_BAD_REQUEST;
            // Reads at most PERSIZE (25) records, and this same list later decides which rows are
            // deleted.
            logs = dbUtils.query(PERSIZE);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            String dataStr = gson.toJson(logs, new TypeToken<List<PageViewBean>>() {
            }.getType());

            LogUtil.d("APPAnalytisc", "dataStr_before:" + dataStr);
            // An empty batch sends nothing and leaves code at 400, so onPostExecute deletes
            // nothing.
            if (logs.size() > 0) {
                try {
                    // post(), not dopost(): under Robolectric, android-all's own org.apache.http.conn.ssl.SSLSocketFactory
                    // shadows httpclient 4.5's, so dopost() cannot open https there.
                    switch (logversion) {
                        case 2:
                            code = post("soj", dataStr);
                            break;
                        default:
                            code = post("soj", dataStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            running = false;
            //服务器响应正确时清除已上传的用户行为数据
            super.onPostExecute(result);
            // Only an exact 200 deletes anything; for example, 25 records sent and 200 returned
            // deletes those 25 ids, while any other code keeps them for the next attempt.
            if (null == logs || result != HttpURLConnection.HTTP_OK) {
                return;
            }
            Iterator iterator = logs.iterator();
            while (iterator.hasNext()) {
                PageViewBean bean = (PageViewBean) iterator.next();
                dbUtils.delete(bean.getId());
            }

        }

    }

    /**
     * 通过handler来实现循环定时操作
     */
    private static class MyTimer {
        /**
         * new Handler() binds to the Looper of the thread that first loads MyTimer, which is
         * onCreate's thread, because MyTimer is first created there.
         */
        private static final Handler myHandler = new Handler();
        /**
         * Static, so it is shared by every MyTimer instance; loopFunc checks it before doing work
         * and before rescheduling.
         */
        private static boolean isHandlerCancel;

        public MyTimer() {
        }

        private Runnable loopFunc = new Runnable() {
            @Override
            public void run() {
                if (!isHandlerCancel) {
                    LogUtil.d("PAGEVIEW", "--RUNNING----" + isHandlerCancel + "--");
                    checkNetAndSendLog();
                    // Reposts itself with the current mTimerTime, so the loop runs until stopTimer
                    // sets the flag and removes the callback.
                    myHandler.postDelayed(this, mTimerTime);
                }
            }
        };

        public void startTimer() {
            synchronized (this) {
                // Clearing first leaves at most one pending loopFunc, so repeated startTimer calls
                // do not start parallel loops.
                stopTimer();
                isHandlerCancel = false;
                myHandler.postDelayed(loopFunc, mTimerTime);
            }
        }

        public void stopTimer() {
            isHandlerCancel = true;
            myHandler.removeCallbacks(loopFunc);
        }
    }
}
