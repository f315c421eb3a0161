/*
 * A Runnable holding one JSON request over HTTP, which HttpManager queues by priority and runs on
 * its worker thread. The constructor calls the BaseAPI's onPreExecute and takes its priority and
 * the root URL. Before the command runs, callers set the request type and either the request data
 * (setRequestData adds the shared Header) or form params. run sends the request with a fresh
 * client, turns the reply or any failure into a JSONObject, and in a finally block passes it to
 * the BaseAPI's onDataResponse. removeCallBack clears the BaseAPI's UI callback.
 */
package com.velralio.baseframe.net;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.crmapi.BaseAPI;
import com.velralio.baseframe.net.crmapi.BaseConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpCommand implements Runnable {
    private static final String TAG = HttpCommand.class.getSimpleName();

    /**
     * Supplies the action name: sent as a form field, appended to the URL, or put in the query
     * string, depending on requestType.
     */
    public CommandEnumInterface commandType;
    /**
     * Ordering key for HttpManager's queue, where smaller values run first.
     */
    public HttpPriority priority;
    private JSONObject requestData;
    private List<NameValuePair> requestParams;
    public HttpResponse httpResponse;
    private HttpPost httpPost;
    private HttpGet httpGet;
    private String requestUrl;
    private HttpBase httpBase;
    /**
     * Defaults to 0 (TYPE_POST). Any value other than TYPE_POST and TYPE_POST_APPEND is sent as a
     * GET.
     */
    private int requestType;
    public static final int TYPE_POST = 0;
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST_APPEND = 2;
    private BaseAPI mBaseAPI;

    /**
     * Placed as responseCode in the error JSON: 0 for a connect timeout, 1 for any other
     * exception.
     */
    public static final int ERRORCODE_TIMEOUT = 0;
    public static final int ERRORCODE_NET = 1;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setPriority(HttpPriority httpPriority) {
        priority = httpPriority;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * baseAPI is dereferenced at once, so it must be non-null. onPreExecute therefore runs at
     * construction, not when the command runs, and requestUrl starts at URL_ROOT until
     * setRequestUrl replaces it.
     */
    public HttpCommand(CommandEnumInterface commandType, BaseAPI baseAPI) {
        this.commandType = commandType;
        this.mBaseAPI = baseAPI;
        mBaseAPI.onPreExecute();
        this.priority = baseAPI.getHttpPriority();

        requestUrl = BaseConfig.URL_ROOT;
    }

    @Override
    public void run() {
        JSONObject revObj = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // TYPE_POST sends the form fields req (the request JSON as text) and action.
            // requestData must already be set; otherwise the exception lands in the generic catch
            // below.
            if (requestType == TYPE_POST) {
                httpPost = new HttpPost(requestUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("req", requestData.toString()));
                params.add(new BasicNameValuePair("action", commandType
                        .getEnumValue()));
                Log.i(TAG, "action:" + commandType.getEnumValue()
                        + " and req:" + requestData.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                httpResponse = httpClient.execute(httpPost);
            } else if (requestType == TYPE_POST_APPEND) {
                httpPost = new HttpPost(requestUrl
                        + commandType.getEnumValue());
                httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
                        HTTP.UTF_8));
                httpResponse = httpClient.execute(httpPost);
            }

            else {
                // 请求数据需编码后才能放入查询串
                httpGet = new HttpGet(requestUrl + "?action="
                        + commandType.getEnumValue() + "&req="
                        + URLEncoder.encode(requestData.toString(), HTTP.UTF_8));
                httpResponse = httpClient.execute(httpGet);
            }

            // The body is read whatever the status, and both branches below log it.
            String rev = EntityUtils.toString(httpResponse.getEntity(),
                    HTTP.UTF_8);

            // On 200 the body is parsed as JSON. A reply without retcode gets retcode -1 and a
            // fixed retdesc.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.i(TAG, "0:" + rev);
                revObj = JSONObject.parseObject(rev);
                if (!revObj.containsKey("retcode")) {
                    revObj.put("retcode", -1);
                    revObj.put("retdesc", "\u670d\u52a1\u5668\u8d85\u65f6");
                }
            } else {
                Log.i(TAG, "neterror:" + rev);
                // A non-200 status yields the error JSON with that status as responseCode; for
                // example, 404 gives "404".
                revObj = getErrorJson("\u7f51\u7edc\u9519\u8bef",
                        String.valueOf(httpResponse.getStatusLine()
                                .getStatusCode()));
            }
        } catch (ConnectTimeoutException e) {
            // Only a connect timeout lands here. Any other failure, including a body that fastjson
            // cannot parse, falls to the next catch.
            Log.e(TAG, e.getMessage(), e);
            revObj = getErrorJson("\u7f51\u7edc\u8d85\u65f6", String.valueOf(ERRORCODE_TIMEOUT));

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            revObj = getErrorJson("\u7f51\u7edc\u5f02\u5e38", String.valueOf(ERRORCODE_NET));

        } finally {
            // Each command has its own client, so its connections are closed here.
            httpClient.getConnectionManager().shutdown();
            // The result is delivered on the thread that ran the command, after the client is shut
            // down, on success and failure alike.
            if (mBaseAPI != null) {
                mBaseAPI.onDataResponse(revObj, commandType);
            }
        }
    }

    /**
     * Creates the HttpBase on first use and puts its Header into the caller's own JSONObject,
     * which is changed in place.
     */
    public void setRequestData(JSONObject requestData) {
        if (httpBase == null) {
            httpBase = new HttpBase();
        }

        this.requestData = requestData;
        this.requestData.put("Header", httpBase.getBaseHeader());
        Log.d(TAG, "requestData:" + requestData.toJSONString());
    }

    /**
     * Same as setRequestData, but the object keeps no Header.
     */
    public void setRequestDataWithoutHeader(JSONObject requestData) {
        this.requestData = requestData;
        Log.d(TAG, "requestData:" + requestData.toJSONString());
    }

    public void setRequestParams(List<NameValuePair> params) {
        this.requestParams = params;
    }

    public List<NameValuePair> getRequestParams() {
        return requestParams;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    /**
     * Error replies carry isNetError and status -1 but no retcode, unlike the 200 path.
     */
    private JSONObject getErrorJson(String errorMsg, String errorCode) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("isNetError", "true");
        errorJson.put("retdesc", errorMsg);
        errorJson.put("responseCode", errorCode);
        errorJson.put("status", "-1");
        return errorJson;

    }

    /*
	 * 停止请求的时候，将请求的回调置空
	 */
    public void removeCallBack() {
        // Clears the callback on the BaseAPI only; the command still runs and still calls
        // onDataResponse.
        if (mBaseAPI != null) {
            mBaseAPI.mUICallBack = null;

        }
    }

    /*
     * 获取回调接口
     */

    public UICallback getUICallBack() {

        // Reads the callback through mBaseAPI, which must be non-null here.
        return mBaseAPI.mUICallBack;
    }

    public void setmBaseAPI(BaseAPI baseAPI) {
        this.mBaseAPI = baseAPI;
    }

}
