/*
 * Provides a blocking form-encoded POST that keeps a session cookie. doPost checks connectivity,
 * prefixes relative urls with serverUrl and attaches the saved cookie. It then sends a fixed id
 * field plus the encoded params, stores any JSESSIONID from the response and returns the body.
 * Failures and non-"0000" errCodes only post toasts through the handler when one is given.
 */
package com.velritia.calltrain.http;

import android.content.Context;
import android.os.Handler;

import com.velritia.calltrain.util.AppUtil;
import com.velritia.calltrain.util.LogUtils;
import com.velritia.calltrain.util.ObjectPrefsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * This is shared by all request threads. It is loaded from preferences on first use and
     * replaced whenever a response sets a new JSESSIONID.
     */
    public static String sessionCookie = null;//Session保持的cookie
    public static String serverUrl = "http://server.example/";//服务器地址
    private static String cachedCookie = null;

    /**
     * 异步POST请求
     */
    public static void doPostAsync(final Context mContext,final Handler handler, final String url, final Map params,
                                   ResponseListener listener) {


        new HttpRequestThread(mContext,handler, url, params,listener).start();
    }

    /**
     * 同步POST请求
     */
    public static String doPost(final Context mContext,final Handler handler, String url, final Map params){

    	
        BufferedReader reader = null;
        String result = null;
        
        LogUtils.logDebug("----------------------DoPost");
        
		if(!AppUtil.isNetworkAvailable(mContext)){
			if (handler != null) {	
				handler.post(new NetworkErrorToast());
			}
			return result;
		}

        HttpClient httpclient = new DefaultHttpClient();
        try {
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);//连接超时
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 20000);//读取超时

            HttpPost httppost = new HttpPost();

            // Preferences are read only while the in-memory copy is null, so after the first load
            // the stored value is not reread.
            if (sessionCookie==null) {
            	sessionCookie = (String)ObjectPrefsUtils.getObject(mContext,"Cookie","JsessionId");
            }
            if (sessionCookie != null) {
            	httppost.addHeader("Cookie",sessionCookie);
            }
            // Any url not already containing serverUrl is treated as a path, e.g. "user/login"
            // becomes serverUrl + "user/login".
            if(!url.contains(serverUrl)){
				url = serverUrl+url;
			}
			httppost.setURI(new URI(url));
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Every request carries id=A, and the whole params map travels as one "plainText"
            // field; that field is omitted when params is null.
            nvps.add(new BasicNameValuePair("id", "A"));
            if (params != null){
            	nvps.add(new BasicNameValuePair("plainText", AppUtil.encodeParams(params)));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            HttpResponse httpresponse = httpclient.execute(httppost);
         // 获取cookies   
            Header header[] = httpresponse.getHeaders("Set-Cookie");  
            for (int i = 0; i < header.length; i++) {  
                if (header[i].getValue().concat("JSESSIONID") != null) {  
                    // Each Set-Cookie value is split on ";" and the segment containing JSESSIONID,
                    // e.g. "JSESSIONID=abc" from "JSESSIONID=abc; Path=/", is kept as is and
                    // persisted. If several match, the last one wins.
                    String[] cookieString = header[i].getValue().split(";");  
                    for (int j = 0; j < cookieString.length; j++) {  
                        if (cookieString[j].contains("JSESSIONID")) {  
                        	sessionCookie = cookieString[j];  
                        	ObjectPrefsUtils.putObject(mContext,"Cookie","JsessionId",sessionCookie);
                        }  
                    }  
                }  
            } 
            reader = new BufferedReader(new InputStreamReader(
                    httpresponse.getEntity().getContent()));
            StringBuffer strBuffer = new StringBuffer("");
            String line = null;
            // readLine strips line breaks, so a multi-line body is joined without separators.
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();

            LogUtils.logDebug("url----"+url+"----result----"+result);

        } catch (SocketTimeoutException e) {
            if (handler != null) {
                handler.post(new SlowNetworkToast());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpclient.getConnectionManager().shutdown();
        }

        // A non-null body is returned even when errCode is not "0000" or the body is not JSON;
        // these cases only add a toast.
        if (result != null) {
            try {
                // Text before the first "{" is skipped; a body with no "{" throws and posts the
                // retry toast.
                JSONObject object = new JSONObject(result.substring(result.indexOf("{")));
                String flagcode = object.optString("errCode");
                if(!flagcode.equals("0000")){
                	if (handler != null) {
                        handler.post(new ServerMessageToast(object));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.post(new RetryToast());
                }
            }
        }
        return result;
    }

}
