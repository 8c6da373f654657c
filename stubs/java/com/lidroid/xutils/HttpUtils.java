// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: sends requests with HttpURLConnection on a
// background thread and delivers the callbacks on the main Looper. No response cache is kept.
// Requests to WeChat's API host go to the gk.server setting + "/wx" (no run reaches WeChat).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private int retryCount = 0;
    private long cacheExpiry;

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** Extra attempts made when the connection cannot be opened. */
    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                Response r = execute(method, url, params);
                if (r.status >= 300) {
                    main.post(() -> callBack.onFailure(new HttpException(r.status, r.reason), r.reason));
                } else {
                    String text = new String(r.body, r.charset);
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(text, r.status)));
                }
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        });
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            Response r = execute(method, url, params);
            if (r.status >= 300) {
                throw new HttpException(r.status, r.reason);
            }
            return new ResponseStream(r.body, r.charset, r.status);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Downloads url into target. autoResume continues a partial file with a Range request;
     * autoRename renames the file to the name in the reply's Content-Disposition header.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                File file = new File(target);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long existing = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection c = open(HttpRequest.HttpMethod.GET, url);
                if (existing > 0) c.setRequestProperty("Range", "bytes=" + existing + "-");
                int status = c.getResponseCode();
                if (status == 416 && existing > 0) {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(file, status)));
                    return;
                }
                if (status >= 300) {
                    String reason = c.getResponseMessage();
                    main.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
                    return;
                }
                boolean append = status == 206;
                long current = append ? existing : 0;
                long length = c.getContentLengthLong();
                final long total = length < 0 ? -1 : length + current;
                long lastPost = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastPost > 200) {
                            lastPost = now;
                            final long done = current;
                            main.post(() -> callBack.onLoading(total, done, false));
                        }
                    }
                }
                final long done = current;
                main.post(() -> callBack.onLoading(total < 0 ? done : total, done, false));
                File result = file;
                String name = autoRename ? fileNameOf(c.getHeaderField("Content-Disposition")) : null;
                if (name != null && !name.equals(file.getName())) {
                    File renamed = new File(file.getParentFile(), name);
                    if (renamed.exists()) renamed.delete();
                    if (file.renameTo(renamed)) result = renamed;
                }
                final File finalFile = result;
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(finalFile, status)));
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        });
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) name = name.substring(0, end);
        name = name.replace("\"", "").trim();
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(soTimeout);
        c.setRequestMethod(method.name());
        c.setInstanceFollowRedirects(true);
        if (cacheExpiry <= 0) c.setUseCaches(false);
        return c;
    }

    private static final String WECHAT_API = "https://api.weixin.qq.com";

    private Response execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        String full = url.startsWith(WECHAT_API)
                ? System.getProperty("gk.server", "http://127.0.0.1:8080") + "/wx" + url.substring(WECHAT_API.length()) : url;
        if (params != null && params.getQueryString().length() > 0) {
            full = full + (full.contains("?") ? "&" : "?") + params.getQueryString();
        }
        for (int attempt = 0; ; attempt++) {
            try {
                return executeOnce(method, full, params);
            } catch (ConnectException e) {
                if (attempt >= retryCount) throw e;
            }
        }
    }

    private Response executeOnce(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        HttpURLConnection c = open(method, url);
        boolean typeSet = false;
        if (params != null) {
            for (String[] h : params.getHeaders()) {
                c.addRequestProperty(h[0], h[1]);
                if ("Content-Type".equalsIgnoreCase(h[0])) typeSet = true;
            }
        }
        if (method == HttpRequest.HttpMethod.POST && params != null && params.hasBody()) {
            c.setDoOutput(true);
            String type = params.getContentType();
            if (!typeSet && type != null) c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                params.writeBody(out);
            }
        }
        Response r = new Response();
        r.status = c.getResponseCode();
        r.reason = c.getResponseMessage();
        r.charset = charsetOf(c.getContentType());
        InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = s.read(buf)) != -1) bytes.write(buf, 0, n);
            }
        }
        r.body = bytes.toByteArray();
        c.disconnect();
        return r;
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static final class Response {
        int status;
        String reason;
        String charset;
        byte[] body;
    }
}
