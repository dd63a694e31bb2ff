/*
 * Resolves a link to its final Google Play URL by following HTTP 301 and 302 responses one request
 * at a time, then hands the result to a registered listener. simpleHttpGet makes a single GET with
 * a 10-second connect and read timeout, a browser user agent and automatic redirects turned off,
 * so each 3xx response comes back to the caller. asyncGetGooglePlayUrlTask loops over
 * simpleHttpGet in doInBackground and reports the result through onPostExecute. The Context given
 * to the constructor is needed only for the user agent; without one, getUserAgent returns null.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ParseUrlUtils {
    /**
     * Null until setRegisterListener is called; until then, results are dropped.
     */
    private onParsedUrlFinished mListener = null;
    /**
     * Read only by getUserAgent.
     */
    private Context mContext;

    public ParseUrlUtils() {
    }
    
    public ParseUrlUtils(Context context) {
        mContext = context;
    }

    public void setRegisterListener(onParsedUrlFinished listener) {
        this.mListener = listener;
    }

    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟
    /**
     * Bounds the loop in doInBackground so that a redirect cycle cannot run forever.
     */
    private static final int MAX_REDIRECTS = 20; // 最多跟随20次跳转

    /**
     * 简单网络请求, 不跟随重定向
     *
     * @param url 请求链接
     * @return return response of the request, null if error happened or no
     * response replied.
     */
    public HttpResponse simpleHttpGet(String url) {
        HttpResponse response = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        // The user agent is looked up again on every call, which on older devices may build a
        // WebView.
        httpParams .setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        final DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        // Refusing every redirect keeps the client from following Location itself, so the 301 or
        // 302 response is returned for doInBackground to inspect.
        httpclient.setRedirectHandler(new RedirectHandler() {

            public boolean isRedirectRequested(HttpResponse response,
                                               HttpContext context) {
                return false;
            }

            public URI getLocationURI(HttpResponse response,
                                      HttpContext context) throws ProtocolException {
                return null;
            }
        });
        final HttpContext localContext = new BasicHttpContext();
        // Each listed exception, and any other, is printed and leaves response null, so callers
        // see null for bad URLs, timeouts and network errors alike.
        try {
            HttpGet httpget = new HttpGet(url);
            response = httpclient.execute(httpget, localContext);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ConnectionPoolTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (NoHttpResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return response;

    }

    public String getUserAgent() {
        String agent = null;
        if (mContext == null) {
            return agent;
        }
        // API 17 and later offer a public static method; older versions need the hidden
        // WebSettings constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                agent = WebSettings.getDefaultUserAgent(mContext);
                // If this call throws, the code falls through to the final return with agent still
                // null.
                return agent;
            } catch (Exception exception) {
            }
        } else {
            try {
                // Tries the WebSettings class with a WebView argument first, then the Classic
                // pair, and last builds a real WebView, reads its user agent and destroys it.
                agent = getUserAgentStringByReflection(mContext,
                        "android.webkit.WebSettings", "android.webkit.WebView");
                return agent;
            } catch (Exception exception) {
                try {
                    agent = getUserAgentStringByReflection(mContext,
                            "android.webkit.WebSettingsClassic",
                            "android.webkit.WebViewClassic");
                    return agent;
                } catch (Exception e) {
                    WebView webview = new WebView(mContext);
                    agent = webview.getSettings().getUserAgentString();
                    webview.destroy();
                    return agent;
                }
            }
        }
        return agent;
    }

    private String getUserAgentStringByReflection(Context context,
                                                  String classWebSettings, String classWebView) throws Exception {
        // Any missing class, constructor or method throws out to getUserAgent, which then moves on
        // to its next fallback.
        Class<?> webSettings = Class.forName(classWebSettings);
        Class<?> mWebViewClassic = Class.forName(classWebView);
        Constructor<?> constructor = webSettings.getDeclaredConstructor(
                Context.class, mWebViewClassic);
        constructor.setAccessible(true);
        Method method = webSettings.getMethod("getUserAgentString");
        try {
            // The settings object is built with a null WebView; only the result of its
            // getUserAgentString is used.
            return (String) method.invoke(constructor.newInstance(context,
                    null));
        } finally {
            // Restores the constructor's accessibility flag whether or not the call succeeded.
            constructor.setAccessible(false);
        }
    }

    /**
     * Callback that receives the URL the task ends with.
     */
    public interface onParsedUrlFinished {
        void GetGooglePlayUrlFinished(String url);
    }

    private void onAsyncGetGooglePlayUrlFinished(String url) {
        // Without a listener the result is discarded.
        if (null != mListener) {
            mListener.GetGooglePlayUrlFinished(url);
        }
    }

    /**
     * Starts a task on url and returns it so the caller keeps a handle on it.
     */
    public asyncGetGooglePlayUrlTask AsyncGetGooglePlayUrl(String url) {
        asyncGetGooglePlayUrlTask asynTask = new asyncGetGooglePlayUrlTask();
        asynTask.execute(url);
        return asynTask;
    }

    public asyncGetGooglePlayUrlTask AsyncGetGooglePlayUrl(String url, String pkg, String posId, String rf) {
        asyncGetGooglePlayUrlTask asynTask = new asyncGetGooglePlayUrlTask();
        // The extra values follow url in params, and doInBackground reads only params[0].
        asynTask.execute(url, pkg, posId, rf);
        return asynTask;
    }

    public class asyncGetGooglePlayUrlTask extends AsyncTaskEx<String, Void, String> {
        String pkg = "";
        String posId = "";
        String rf = "";
        @Override
        protected String doInBackground(String... params) {
            // Each hop stops and returns the current URL on no response, no status line, any
            // status other than 301 or 302, or no Location header; otherwise it follows Location.
            // After MAX_REDIRECTS hops it returns the last Location. For example, a 302 to b
            // followed by a 301 to a Play URL returns that Play URL after two requests.
            String Url = params[0];
            // Counts the Location headers followed so far.
            int hops = 0;
            // 逐级跟随 301/302 跳转，直到得到 Google Play 链接
            do {
                HttpResponse response = simpleHttpGet(Url);
                if (null == response) {
                    return Url;
                }
                StatusLine statusLine = response.getStatusLine();
                if (null == statusLine) {
                    return Url;
                }
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_MOVED_PERMANENTLY && statusCode != HttpStatus.SC_MOVED_TEMPORARILY) {
                    return Url;
                }
                Header header = response.getFirstHeader("Location");
                if (null == header) {
                    return Url;
                }
                // A relative Location is resolved against the current URL; one that is no valid URI
                // is used as given, and a null value ends the loop with null.
                try {
                    // For example, a Location of z on a current URL ending in /x/y gives a URL
                    // ending in /x/z.
                    Url = URI.create(Url).resolve(header.getValue()).toString();
                } catch (IllegalArgumentException | NullPointerException e) {
                    Url = header.getValue();
                }
            } while (null != Url && !MarketUtil.isGooglePlayUrl(Url) && ++hops < MAX_REDIRECTS);
            return Url;
        }

        @Override
        protected void onPostExecute(String url) {
            // All three branches pass the url through unchanged, so the listener can receive null,
            // an empty string, a non-Play URL or a Play URL and has to check which one it got.
            if (TextUtils.isEmpty(url)) {
                onAsyncGetGooglePlayUrlFinished(url);
            } else if (!MarketUtil.isGooglePlayUrl(url)) {
                onAsyncGetGooglePlayUrlFinished(url);
            } else {
                onAsyncGetGooglePlayUrlFinished(url);
            }
        }
    }

}
