/*
 * A Runnable that writes the request JSON as a raw body over HttpURLConnection to the root URL and
 * parses the reply as JSON. As in HttpCommand, the constructor calls the BaseAPI's onPreExecute
 * and takes its priority, and setRequestData adds the shared Header. run turns any reply or
 * failure into a JSONObject and in a finally block passes it to onDataResponse. Failed replies and
 * errors are flagged with isError.
 */
package com.velralio.baseframe.net;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.crmapi.BaseAPI;
import com.velralio.baseframe.net.crmapi.BaseConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 二进制传输
 */
public class HttpStreamCommand implements Runnable {

    public CommandEnumInterface commandType;
    public HttpPriority priority;
    private JSONObject requestData;
    public HttpResponse httpResponse;
    private HttpPost httpPost;
    private HttpGet httpGet;
    private HttpBase httpBase;
    /**
     * Defaults to TYPE_POST. Any value other than TYPE_GET is sent as a POST with a body, and the
     * number is also sent in the command header.
     */
    private int requestType;
    public static final int TYPE_POST = 0;
    public static final int TYPE_GET = 1;
    private BaseAPI mBaseAPI;

    public static final int ERRORCODE_TIMEOUT = 0;
    public static final int ERRORCODE_NET = 1;
    /**
     * Kept in a field so the finally block can disconnect it.
     */
    public HttpURLConnection connect;
    private static final String TAG = HttpStreamCommand.class.getSimpleName();

    public void setPriority(HttpPriority httpPriority) {
        priority = httpPriority;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * baseAPI must be non-null; onPreExecute runs at construction.
     */
    public HttpStreamCommand(CommandEnumInterface commandType, BaseAPI baseAPI) {
        this.commandType = commandType;
        this.mBaseAPI = baseAPI;
        mBaseAPI.onPreExecute();
        this.priority = baseAPI.getHttpPriority();
    }

    @Override
    public void run() {

        JSONObject revObj = new JSONObject();
        try {
            // The URL is always the root URL, and commandType is not sent; only the requestType
            // number goes out, in a header.
            URL url = new URL(BaseConfig.URL_ROOT);
            connect = (HttpURLConnection) url.openConnection();
            connect.setRequestMethod(requestType == TYPE_GET ? "GET" : "POST");
            connect.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // 将返回的应答类型设置为application/x-protobuf
            connect.setRequestProperty("Accept", "application/x-protobuf;q=0.5");
            // The header value is the request type as text; for example, "0" for POST.
            connect.setRequestProperty("command", "" + requestType);
            // A GET carries no body, so only other types write the JSON.
            connect.setDoOutput(requestType != TYPE_GET);
            connect.setDoInput(true);
            // 15-second connect and read limits. Exceeding either throws SocketTimeoutException,
            // which maps to responseCode 0.
            connect.setConnectTimeout(15000);
            connect.setReadTimeout(15000);
            connect.connect();
            if (requestType != TYPE_GET) {
                OutputStream out = connect.getOutputStream();
                // The body is the JSON text encoded in the platform default charset, so
                // requestData must be set for any type other than TYPE_GET.
                out.write(requestData.toJSONString().getBytes());
                out.close();
            }

            if (connect.getResponseCode() == 200) {
                InputStream in = connect.getInputStream();// 获取服务器二进制响应数据
                // The whole response is buffered, then decoded with the platform default charset.
                String rev = new String(input2byte(in));
                in.close();
                Log.d(TAG, rev);
                revObj = JSONObject.parseObject(rev);
                String resCode = "responseCode";
                // A responseCode that is present and not "0" adds isError; for example, "3" adds
                // it, while "0" or a missing code does not.
                if (revObj.containsKey(resCode) && !"0".equals(revObj.getString(resCode))) {
                    revObj.put("isError", "true");
                }

            } else {

                // A non-200 status yields the error JSON with that status as responseCode.
                revObj = getErrorJson("\u7f51\u7edc\u9519\u8bef",
                        String.valueOf(connect.getResponseCode()));
            }
        } catch (SocketTimeoutException e) {
            Log.e(TAG, e.getMessage(), e);
            revObj = getErrorJson("\u7f51\u7edc\u8d85\u65f6", String.valueOf(ERRORCODE_TIMEOUT));

        } catch (Exception e) {
            // Any failure other than a timeout, including a reply fastjson cannot parse, maps to
            // responseCode 1.
            Log.e(TAG, e.getMessage(), e);
            revObj = getErrorJson("\u7f51\u7edc\u5f02\u5e38", String.valueOf(ERRORCODE_NET));

        } finally {
            if (connect != null) {
                // The connection is disconnected whether the request succeeded or failed, before
                // the result is delivered.
                connect.disconnect();
            }
            if (mBaseAPI != null) {
                mBaseAPI.onDataResponse(revObj, commandType);
            }
        }
    }

    public void setRequestData(JSONObject requestData) {
        if (httpBase == null) {
            httpBase = new HttpBase();
        }
        this.requestData = requestData;
        this.requestData.put("Header", httpBase.getBaseHeader());
        Log.d(TAG, "requestData:" + requestData.toJSONString());
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    /**
     * Unlike HttpCommand's version, this adds isError and omits status.
     */
    private JSONObject getErrorJson(String errorMsg, String errorCode) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("isError", "true");
        errorJson.put("isNetError", "true");
        errorJson.put("retdesc", errorMsg);
        errorJson.put("responseCode", errorCode);
        return errorJson;

    }

    /*
	 * 停止请求的时候，将请求的回调置空
	 */
    public void removeCallBack() {
        if (mBaseAPI != null) {
            mBaseAPI.mUICallBack = null;

        }
    }

    /*
     * 获取回调接口
     */

    public UICallback getUICallBack() {

        return mBaseAPI.mUICallBack;
    }

    public void setmBaseAPI(BaseAPI baseAPI) {
        this.mBaseAPI = baseAPI;
    }

    /**
     * Wraps the given array in a stream without copying it.
     */
    public static final InputStream byte2Input(byte[] buf) {
        return new ByteArrayInputStream(buf);
    }

    /**
     * Reads in 100-byte chunks until read returns less than 1, which for a 100-byte request means
     * end of stream, and collects them into one array. The caller closes the stream.
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

}
