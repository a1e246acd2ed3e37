/*
 * Runs one HTTP GET or POST on an AsyncTask and reports the outcome to an Android Handler as a
 * Message whose bundle holds "http_success", "http_response" and, on success, the serialized
 * result map. A caller sets up a connection through a constructor and the setters, then calls
 * execute or executeOnExecutor. onPreExecute clears mErrMsgCode and builds the response handler,
 * doInBackground checks DNS, builds the request and runs it, and onPostExecute or cancel sends the
 * message. The response handler fills mResultMap from a 200 body by response type, or sets
 * mErrMsgCode for other statuses; that code, not the task's return value, decides success.
 * Subclasses turn JSON bodies into map entries by implementing parse with the put helpers.
 */
package com.selraren.oni.network;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selraren.oni.OniApplication;
import com.selraren.oni.utils.DebugHelper;
import com.selraren.oni.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP通信の基本クラス
 * 
 *
 */
public abstract class BaseConnection {
	/**
	 * Used as the charset of the url-encoded POST body; JSON response bodies are decoded with a
	 * literal "UTF-8" instead.
	 */
	public static final String RESPONSE_ENC = "UTF-8";
	public static final String REQUEST_ENC = "UTF-8";
	/**
	 * Request types chosen in doInBackground; any other value fails the run with
	 * ERROR_HTTP_INVALID_REQMETHOD before any connection is made.
	 */
	public static final int REQ_TYPE_HTTP_GET = 0;
	public static final int REQ_TYPE_HTTP_POST = 1;
	/**
	 * Response types pick where a 200 body goes: "TEXT", "BITMAP", "ZIP" or "PATH_ZIP" in
	 * mResultMap, or through parse for JSON. Another value leaves the new map empty and still
	 * counts as success.
	 */
	public static final int RES_TYPE_TEXT = 0;
	public static final int RES_TYPE_JSON = 1;
	public static final int RES_TYPE_BITMAP = 2;
	public static final int RES_TYPE_ZIP = 3;
	public static final int RES_TYPE_ZIP_LARGE = 4;
	/**
	 * Negative codes mark failures detected on the client side and reach the handler as
	 * "http_response"; only the SSL handshake code is public, so callers can compare against it.
	 */
	private static final int ERROR_HTTP_OTHER = -1;
	private static final int ERROR_HTTP_PROTOCOL = -2;
	private static final int ERROR_HTTP_ILLEGAL_STATE = -3;
	private static final int ERROR_HTTP_ILLEGAL_ARGUMENT = -4;
	private static final int ERROR_HTTP_IO = -5;
	private static final int ERROR_HTTP_INVALID_URL = -6;
	private static final int ERROR_HTTP_INVALID_ENCCODE = -7;
	private static final int ERROR_HTTP_INVALID_REQMETHOD = -8;
	private static final int ERROR_HTTP_BASICAUTH_INFO = -9;
	private static final int ERROR_HTTP_DNS = -10;
	public static final int ERROR_HTTP_SSL_HANDSHAKE = -11;
	/**
	 * These four statuses are passed on unchanged as the error code; any other non-200 status
	 * becomes ERROR_HTTP_OTHER.
	 */
	private static final int ERROR_HTTP_400 = 400;
	private static final int ERROR_HTTP_404 = 404;
	private static final int ERROR_HTTP_500 = 500;
	private static final int ERROR_HTTP_503 = 503;
	/**
	 * Milliseconds testDNS waits for the lookup thread before treating the host as unresolved.
	 */
	private static final int DNS_TIMEOUT = 1500;
	/**
	 * Replaced with a fresh map on each 200 response and null before the first one, so getResult
	 * called earlier throws NullPointerException. Its values must be Serializable for
	 * onPostExecute to put the map in the bundle.
	 */
	protected HashMap<String, Object> mResultMap;
	/**
	 * Set only when a run starts with availableCancel true; cancel stops only this task, so a
	 * later cancellable run replaces the earlier one.
	 */
	private HttpTask mTask;
	private String mTag = "BaseConnection";
	/**
	 * Receives exactly one Message per run from onPostExecute or onCancelled; when null, nothing
	 * is sent and results are only reachable through getResult.
	 */
	private Handler mHandler = null;
	private String mUri = null;
	private boolean mAvailBasicAuth = false;
	private int mRequestMethod = REQ_TYPE_HTTP_GET;
	private int mResponseMethod = RES_TYPE_TEXT;
	private List<NameValuePair> mPostParams = null;
	private HashMap<String, String> mParams;
	/**
	 * Set only by the four-argument constructor and used only as the output file for
	 * RES_TYPE_ZIP_LARGE, so that type needs this constructor.
	 */
	private String mSaveFilePath = null;
	private String mName = null;
	private String mPass = null;
	/**
	 * Timeouts apply only when this is true; otherwise the client keeps its library defaults.
	 */
	private boolean mAvailableTimeout = false;
	/**
	 * Applied to both connect and socket read; zero or negative (the default) means 5000 ms when
	 * timeouts are enabled.
	 */
	private int mTimeout = -1;
	/**
	 * Any value other than 0 makes onPostExecute report failure. Each run resets it to 0 in
	 * onPreExecute.
	 */
	private int mErrMsgCode = 0;
	/**
	 * When true a failed lookup aborts with ERROR_HTTP_DNS; when false the lookup still runs and
	 * may take up to DNS_TIMEOUT, but its result is ignored.
	 */
	private boolean mUseDNSTimeout = false;
	private OnProgressUpdateListener mProgressUpdateListener;

    /**
     * 通信結果を解析するメソッド
     *
     * @throws JSONException
     */
    public abstract void parse(String response) throws JSONException;

    /**
     * Constructor
     *
     * @param uri
     * @param requestMethod
     * @param responseMethod
     */
    public BaseConnection(String uri, int requestMethod, int responseMethod) {
        mUri = uri;
        mRequestMethod = requestMethod;
        mResponseMethod = responseMethod;
        // Starting with a mutable list lets addPostParam append without a null check.
        mPostParams = new ArrayList<NameValuePair>();
    }

    /**
     * Constructor
     *
     * @param uri
     * @param requestMethod
     * @param responseMethod
     * @param save_file_path
     */
    public BaseConnection(String uri, int requestMethod, int responseMethod,
                          String save_file_path) {
        mUri = uri;
        mRequestMethod = requestMethod;
        mResponseMethod = responseMethod;
        // The file path the ZIP_LARGE response type streams the body into.
        mSaveFilePath = save_file_path;
        mPostParams = new ArrayList<NameValuePair>();
    }

    /**
     * set whether the connection requires a successful DNS lookup
     *
     * @param isDNSTimeout
     */
    public void setDNSTimeout(boolean isDNSTimeout) {
        mUseDNSTimeout = isDNSTimeout;
    }

    /**
     * set listener for progress
     *
     * @param listener
     */
    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        // Called on the main thread with completed bytes divided by Content-Length, and only when
        // that header is present.
        mProgressUpdateListener = listener;
    }

    /**
     * set basic authentication settings
     *
     * @param available
     */
    public void setAvailableBASICAuth(boolean available) {
        // When enabled, the run fails with ERROR_HTTP_BASICAUTH_INFO unless both name and password
        // were set through setBASICAuthInfo.
        mAvailBasicAuth = available;
    }

    /**
     * set handler
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * set basic authentication info
     *
     * @param name
     * @param pass
     */
    public void setBASICAuthInfo(String name, String pass) {
        mName = name;
        mPass = pass;
    }

    /**
     * if availavle timer
     *
     * @return
     */
    public boolean isAvailavleTimer() {
        return mAvailableTimeout;
    }

    /**
     * set availavle timer
     *
     * @param availavleTimer
     */
    public void setAvailavleTimer(boolean availavleTimer) {
        mAvailableTimeout = availavleTimer;
    }

    /**
     * variables for post
     *
     * @param post_name
     * @param post_value
     */
    public void addPostParam(String post_name, String post_value) {
        // Parameters are sent only by POST, in the order added, as a url-encoded form body; GET
        // requests ignore them.
        mPostParams.add(new BasicNameValuePair(post_name, post_value));
    }

    /**
     * variables for post
     *
     * @param params
     */
    public void addPostParams(NameValuePair... params) {
        if (mPostParams == null) {
            mPostParams = Arrays.asList(params);
        } else {
            // Appends after any parameters already added, keeping their order in the form body.
            mPostParams.addAll(Arrays.asList(params));
        }
    }

    /**
     * exec
     *
     */
    public void execute() {
        // The task is not kept in mTask, so cancel cannot stop a run started this way.
        // AsyncTask.execute runs tasks one after another on the shared serial executor.
        HttpTask task = new HttpTask();
        task.execute();
    }

    /**
     * exec
     *
     * @param availableCancel
     * @return
     */
    public AsyncTask execute(boolean availableCancel) {
        HttpTask task = new HttpTask();
        if (availableCancel) {
            // Only cancellable runs are remembered, so cancel reaches only the latest of them.
            mTask = task;
        }
        return task.execute();
    }

    /**
     * exec on exec
     *
     * @param availableCancel
     * @return
     */
    public AsyncTask executeOnExecutor(boolean availableCancel) {
        HttpTask task = new HttpTask();
        if (availableCancel) {
            mTask = task;
        }
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting behind them.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cancel
     *
     */
    public void cancel() {
        // cancel(true) interrupts the background thread and returns false when the task has
        // already finished or was cancelled.
        if (mTask != null && mTask.cancel(true)) {
            // onCancelled is called directly so the handler hears of the failure at once; when
            // doInBackground ends, AsyncTask calls onCancelled(Integer), which reports nothing. A
            // task that has already finished is not cancelled and reports nothing more.
            mTask.onCancelled();
        }
        // Cleared so a second cancel call does nothing.
        mTask = null;
    }

    /**
     * debug
     *
     */
    void debug() {
        try {
            // Responses from URIs ending in this name are never logged.
            if (mUri.endsWith("mainMenu.plist")) {
                return;
            }
            if (mResultMap != null && !mResultMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : mResultMap.entrySet()) {
                    if (entry != null) {
                        // Logs one verbose line per map entry; called from onPostExecute only
                        // after a successful run.
                        Log.v(mTag, mUri + "\n" + " -> " + entry.getKey()
                                + ":" + entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param jo
     * @param name
     */
    protected void putString(JSONObject jo, String name) {
        // For subclasses to call from parse, after the map exists. optString stores an empty
        // string for a missing key, optInt stores 0 and optBoolean stores false.
        mResultMap.put(name, jo.optString(name));
    }

    /**
     *
     * @param jo
     * @param name
     */
    protected void putInteger(JSONObject jo, String name) {
        mResultMap.put(name, jo.optInt(name));
    }

    /**
     *
     * @param jo
     * @param name
     */
    protected void putBoolean(JSONObject jo, String name) {
        mResultMap.put(name, jo.optBoolean(name));
    }

    /**
     *
     * @param key
     * @return
     */
    public Object getResult(String key) {
        // The map is written on the background thread; read it after the handler's message
        // arrives.
        return mResultMap.get(key);
    }

    /**
     *
     * @return
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     *
     * @param timeout
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }


    /**
     * Enable SSL protocols TLS 1.2, TLS 1.3 if are available
     */
    private void enableSSLSupport() {
        /* Install the provider on demand possible. */
        try {
            // Updates the security provider through Google Play services before each request; any
            // failure is printed and ignored, so the request proceeds with the current provider.
            ProviderInstaller.installIfNeeded(OniApplication.getInstance().getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Enable protocols if are available (this method is safe).
        enableProtocol("TLSv1.2");
        enableProtocol("TLSv1.3");
    }

    private void enableProtocol(String protocol) {
        try {
            // getInstance throws for a protocol the platform lacks; the exception is printed and
            // ignored so a missing TLS 1.3 never stops the request.
            SSLContext sslContext = SSLContext.getInstance(protocol);
            sslContext.init(null, null, null);
            sslContext.createSSLEngine().setEnabledProtocols(new String[]{protocol});
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * HttpTask
     *
     */
    private class HttpTask extends AsyncTask<Void, Float, Integer> {
        /**
         * Built in onPreExecute on the main thread, before doInBackground hands it to the client.
         */
        private ResponseHandler<Void> response_handler = null;
        /**
         * Held in a field so onCancelled, on the main thread, can shut down the connection manager
         * and break a blocking read.
         */
        private HttpClient mClient = null;

        /**
         * constructor
         *
         */
        public HttpTask() {
            super();
        }

        /**
         *
         * @param unused
         * @return
         */
        @Override
        protected Integer doInBackground(Void... unused) {
            // Runs on every request, on the background thread, before the DNS check.
            enableSSLSupport();

            //Check DNS
            String availableUri = mUri;
            String availableHostName = Uri.parse(availableUri).getHost();
            // Blocks for up to DNS_TIMEOUT even when mUseDNSTimeout is false.
            final boolean dnsCheck = testDNS(availableHostName);

            if (dnsCheck || !mUseDNSTimeout) {
                LogUtils.logI("baseConnection", "availableHostName:"
                        + availableHostName);
                HttpUriRequest request;
                switch (mRequestMethod) {
                    case REQ_TYPE_HTTP_GET:
                        Uri.Builder uriBuild = new Uri.Builder();
                        // The whole mUri is set as the builder's path, which percent-encodes it;
                        // Uri.decode below undoes that, leaving mUri with any query parameters
                        // appended.
                        uriBuild.path(mUri);
                        if (mParams != null) {
                            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                                uriBuild.appendQueryParameter(entry.getKey(), entry.getValue());
                            }
                        }
                        String uriStr = uriBuild.build().toString();
                        uriStr = Uri.decode(uriStr);
                        try {
                            // HttpGet throws IllegalArgumentException when the string is not a
                            // valid URI, which fails the run without connecting.
                            request = new HttpGet(uriStr);
                            // Asks caches along the way not to serve a stored copy.
                            request.addHeader("Cache-Control", "no-cache");
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            mErrMsgCode = ERROR_HTTP_ILLEGAL_ARGUMENT;
                            return -1;
                        }

                        break;

                    case REQ_TYPE_HTTP_POST:
                        URI url = null;
                        try {
                            // POST parses mUri strictly; a malformed URI fails with
                            // ERROR_HTTP_INVALID_URL before any connection.
                            url = new URI(mUri);
                            Log.d("HTTPDEBUG", "URL OK");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            mErrMsgCode = ERROR_HTTP_INVALID_URL;
                            return -1;
                        }
                        try {
                            request = new HttpPost(url);
                            ((HttpPost) request).setEntity(new UrlEncodedFormEntity(
                                    mPostParams, RESPONSE_ENC));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            mErrMsgCode = ERROR_HTTP_ILLEGAL_ARGUMENT;
                            return -1;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            mErrMsgCode = ERROR_HTTP_INVALID_ENCCODE;
                            return -1;
                        }
                        break;
                    default:
                        mErrMsgCode = ERROR_HTTP_INVALID_REQMETHOD;
                        return -1;
                }

                // connection setting
                BasicHttpParams httpParams = new BasicHttpParams();
                if (mAvailableTimeout) {
                    // Example: mTimeout -1 gives 5000 ms for both the connect and the read
                    // timeout; mTimeout 8000 gives 8000 ms.
                    final int TimeoutMillis = mTimeout > 0 ? mTimeout : 5000;
                    HttpConnectionParams.setConnectionTimeout(httpParams, TimeoutMillis);
                    HttpConnectionParams.setSoTimeout(httpParams, TimeoutMillis);
                }
                // A new client per run; it is shut down and cleared on every exit path after
                // execution.
                mClient = new DefaultHttpClient(httpParams);
                HttpClient client = mClient;

                if (mAvailBasicAuth) {
                    if (mName == null || mPass == null) {
                        mErrMsgCode = ERROR_HTTP_BASICAUTH_INFO;
                        return -1;
                    }
                    // The credentials apply only to the request's host; getPort is -1 when the URI
                    // names no port, which AuthScope treats as any port.
                    String host = request.getURI().getHost();
                    int port = request.getURI().getPort();
                    UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
                            mName, mPass);
                    AuthScope scope = new AuthScope(host, port);
                    ((DefaultHttpClient) client).getCredentialsProvider().setCredentials(scope, creds);
                }
                try {
                    long current_time = SystemClock.elapsedRealtime();
                    LogUtils.logI("connection",
                            "connection start:" + current_time + "\nuri:" + mUri);
                    if (DebugHelper.LOG_URI) {
                        DebugHelper.log("BaseConnection", "mUri: " + mUri + "\n ~>"
                                + " mPostParams: " + mPostParams);
                    }
                    // The response handler reads the body and sets mErrMsgCode; a non-200 status
                    // does not throw here, so such a run still returns 0 and onPostExecute reports
                    // failure from the code.
                    FirebasePerfHttpClient.execute(client, request, response_handler);
                    LogUtils.logI("connection",
                            "connection end:"
                                    + (SystemClock.elapsedRealtime() - current_time));
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    mErrMsgCode = ERROR_HTTP_PROTOCOL;
                    // Each failure path shuts down the client's connections before returning, then
                    // clears mClient so onCancelled does not touch it.
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mErrMsgCode = ERROR_HTTP_ILLEGAL_STATE;
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    mErrMsgCode = ERROR_HTTP_ILLEGAL_ARGUMENT;
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                } catch (SSLHandshakeException e) {
                    // A cancelled run's I/O error comes from the interrupt or the shutdown in
                    // onCancelled; cancel has already reported failure, so no error code is set.
                    if (isCancelled()) {
                        mClient = null;
                        return 0;
                    }
                    e.printStackTrace();
                    mErrMsgCode = ERROR_HTTP_SSL_HANDSHAKE;
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                } catch (IOException e) {
                    if (isCancelled()) {
                        mClient = null;
                        return 0;
                    }
                    e.printStackTrace();
                    mErrMsgCode = ERROR_HTTP_IO;
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                } catch (NullPointerException e) {
                    // Also catches a NullPointerException thrown inside the response handler,
                    // which declares it.
                    e.printStackTrace();
                    //一応catch
                    mErrMsgCode = ERROR_HTTP_OTHER;
                    mClient.getConnectionManager().shutdown();
                    mClient = null;
                    return -1;
                }
                mClient.getConnectionManager().shutdown();
                mClient = null;
                // Reaching here means the handler ran without throwing; mErrMsgCode may still hold
                // a status error.
                return 0;
            } else {
                mErrMsgCode = ERROR_HTTP_DNS;
                return -1;
            }
        }

        /**
         * on progress update
         *
         * @param values
         */
        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            // Negative values are dropped, so a body without Content-Length, where total is -1,
            // reports no progress. Example: 16384 of 65536 bytes gives 0.25.
            if (mProgressUpdateListener != null && values.length != 0 && values[0] >= 0) {
                mProgressUpdateListener.onProgressUpdate(values[0]);
            }
        }

        /**
         * on pre exec
         *
         */
        @Override
        protected void onPreExecute() {
            // Reset on the main thread before each run so an earlier run's error does not carry
            // over.
            mErrMsgCode = 0;
            response_handler = new ResponseHandler<Void>() {
                @Override
                public Void handleResponse(HttpResponse response)
                        throws IOException, NullPointerException {
                    final int status = response.getStatusLine().getStatusCode();
                    Log.d("HTTPDEBUG", "レスポンスコード：" + status);

                    switch (status) {
                        case 200:
                            // Without Content-Length (a chunked body) total is -1 and no progress
                            // is reported; a non-numeric value throws NumberFormatException.
                            Header lengthHeader = response.getFirstHeader("Content-Length");
                            // Without Content-Length (a chunked body) total is -1 and no progress
                            // is reported; a non-numeric value throws NumberFormatException.
                            long total = lengthHeader != null ? Long.parseLong(lengthHeader.getValue()) : -1;
                            HttpEntity entity;
                            try {
                                entity = response.getEntity();
                                // One new map per 200 response. Read and parse errors below set
                                // a failure code, so the handler is told the request failed.
                                mResultMap = new HashMap<String, Object>();
                                switch (mResponseMethod) {
                                    case RES_TYPE_TEXT: {
                                        LogUtils.logI("connection",
                                                "header info:"
                                                        + response
                                                        .getFirstHeader("Content-Type"));
                                        LogUtils.logI("connection",
                                                "connection receive:"
                                                        + SystemClock.elapsedRealtime());

                                        // The body is read in 16 KB chunks, publishing progress
                                        // after each chunk.
                                        InputStream in = entity.getContent();
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        byte[] buffer = new byte[16384];
                                        int len = 0;
                                        long completed = 0;
                                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                            stream.write(buffer, 0, len);
                                            completed += len;
                                            publishProgress((float) completed / total);
                                        }
                                        stream.flush();
                                        // ByteArrayOutputStream.toString decodes the bytes with
                                        // the platform default charset.
                                        mResultMap.put("TEXT", stream.toString());
                                        break;
                                    }
                                    case RES_TYPE_JSON: {
                                        // The whole body is read as a UTF-8 string and passed to
                                        // the subclass's parse, which fills mResultMap; a
                                        // JSONException it throws becomes ERROR_HTTP_OTHER.
                                        parse(EntityUtils.toString(entity, "UTF-8"));

                                        break;
                                    }
                                    case RES_TYPE_BITMAP: {
                                        InputStream in = entity.getContent();

                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        byte[] buffer = new byte[16384];
                                        int len = 0;
                                        long completed = 0;
                                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                            stream.write(buffer, 0, len);
                                            completed += len;
                                            publishProgress((float) completed / total);
                                        }
                                        stream.flush();
                                        // The raw bytes are stored as is; turning them into an
                                        // image is left to the receiver.
                                        mResultMap.put("BITMAP", stream.toByteArray());
                                        break;
                                    }
                                    case RES_TYPE_ZIP: {
                                        InputStream in = entity.getContent();

                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        byte[] buffer = new byte[16384];
                                        int len = 0;
                                        long completed = 0;
                                        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                            stream.write(buffer, 0, len);
                                            completed += len;
                                            publishProgress((float) completed / total);
                                        }
                                        stream.flush();
                                        mResultMap.put("ZIP", stream.toByteArray());
                                        break;
                                    }
                                    case RES_TYPE_ZIP_LARGE: {
                                        InputStream in = entity.getContent();
                                        // The file is closed in finally even when a read fails; a
                                        // failed download leaves what was written so far in the
                                        // file and sets ERROR_HTTP_IO.
                                        FileOutputStream stream = new FileOutputStream(
                                                mSaveFilePath);
                                        try {
                                            byte[] buffer = new byte[16384];
                                            int len = 0;
                                            long completed = 0;
                                            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                                                stream.write(buffer, 0, len);
                                                completed += len;
                                                publishProgress((float) completed / total);
                                            }
                                            stream.flush();
                                        } finally {
                                            stream.close();
                                        }
                                        // Only the path is stored, so large bodies are never held
                                        // in memory.
                                        mResultMap.put("PATH_ZIP", mSaveFilePath);
                                        break;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                mErrMsgCode = ERROR_HTTP_IO;
                            } catch (ParseException e) {
                                e.printStackTrace();
                                mErrMsgCode = ERROR_HTTP_OTHER;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mErrMsgCode = ERROR_HTTP_OTHER;
                            }
                            break;
                        case 400:
                            Log.d("HTTPDEBUG", "400 Bad Request");
                            // Example: a 404 response sets code 404, which reaches the handler as
                            // "http_response" with "http_success" false.
                            mErrMsgCode = ERROR_HTTP_400;
                            break;
                        case 404:
                            Log.d("HTTPDEBUG", "404 Not Found");
                            mErrMsgCode = ERROR_HTTP_404;
                            break;
                        case 500:
                            Log.d("HTTPDEBUG", "500 Internal Server Error");
                            mErrMsgCode = ERROR_HTTP_500;
                            break;
                        case 503:
                            Log.d("HTTPDEBUG", "503 Service Unavailable");
                            mErrMsgCode = ERROR_HTTP_503;
                            break;
                        default:
                            Log.d("HTTPDEBUG", "通信エラー");
                            mErrMsgCode = ERROR_HTTP_OTHER;
                            break;
                    }
                    // The handler's result is unused; its effects are mResultMap and mErrMsgCode.
                    return null;
                }
            };
        }

        /**
         * cancel
         */
        @Override
        protected void onCancelled() {
            try {
                if (mClient != null) {
                    // Shutting down the client aborts blocking I/O in doInBackground; exceptions
                    // are ignored because the background thread may clear mClient at the same
                    // time.
                    mClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // A cancelled run is always reported as a failure with ERROR_HTTP_OTHER, whatever the
            // background step had set.
            mErrMsgCode = ERROR_HTTP_OTHER;
            if (mErrMsgCode != 0) {
                bundle.putBoolean("http_success", false);
                bundle.putInt("http_response", mErrMsgCode);
                bundle.putByteArray("RESULTMAP", null);
            }
            msg.setData(bundle);
            // Without a handler the cancellation goes unreported.
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }

        /**
         * cancel() has already reported the failure.
         */
        @Override
        protected void onCancelled(Integer result) {
        }

        /**
         * onPostExecute
         *
         * @param result
         */
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after doInBackground; AsyncTask does not call it for a
            // cancelled task.
            super.onPostExecute(result);
            if (mErrMsgCode == 0) {
                debug();
            }
            // With no handler a successful result stays readable only through getResult.
            if (mHandler == null) {
                return;
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if (mErrMsgCode != 0) {
                bundle.putBoolean("http_success", false);
                bundle.putInt("http_response", mErrMsgCode);
                bundle.putByteArray("RESULTMAP", null);
            } else {
                if (mHandler == null) {
                    return;
                }
                bundle.putBoolean("http_success", true);
                bundle.putInt("http_response", 0);

                byte[] map_data = null;
                try {
                    // Serializing the map needs every value to be Serializable; String, Integer,
                    // Boolean and byte[] all are. On failure "RESULTMAP" is null while
                    // "http_success" stays true.
                    final ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                    final ObjectOutputStream outputStream = new ObjectOutputStream(
                            arrayOutputStream);
                    outputStream.writeObject(mResultMap);
                    map_data = arrayOutputStream.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putByteArray("RESULTMAP", map_data);
            }
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        /**
         * testDNS
         *
         * @param domain
         * @return
         */
        private boolean testDNS(String domain) {
            boolean dnsCheck = false;
            try {
                DNSResolver dnsResolver = new DNSResolver(domain);
                // The lookup runs on its own thread so join can bound the wait; after a timeout
                // that thread keeps running and its late result is ignored.
                Thread t = new Thread(dnsResolver);
                t.start();
                t.join(DNS_TIMEOUT);
                // Null when the lookup failed or had not finished within DNS_TIMEOUT; an interrupt
                // during join also ends the check as false.
                InetAddress inetAddr = dnsResolver.get();
                if (inetAddr != null) {
                    dnsCheck = true;
                }
            } catch (Exception e) {
            }
            return dnsCheck;
        }
    }

    /**
     * 通信用
     *
     */
    private static class DNSResolver implements Runnable {
        /**
         * Resolves one host name on a separate thread; set and get are synchronized so the address
         * written by the lookup thread is visible to the waiting task thread.
         */
        private String domain;
        private InetAddress inetAddr;

        public DNSResolver(String domain) {
            this.domain = domain;
        }

        public void run() {
            try {
                // An unknown host leaves inetAddr null, which testDNS reads as a failed check.
                InetAddress addr = InetAddress.getByName(domain);
                set(addr);
            } catch (UnknownHostException e) {
            }
        }

        public synchronized void set(InetAddress inetAddr) {
            this.inetAddr = inetAddr;
        }

        public synchronized InetAddress get() {
            return inetAddr;
        }
    }

    /**
     * リスナー
     *
     */
    public interface OnProgressUpdateListener {
        /**
         * p is the fraction of Content-Length received, above 0 and normally up to 1, delivered on
         * the main thread.
         */
        void onProgressUpdate(float p);
    }
}
