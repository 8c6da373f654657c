// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseStream: the body of a synchronous request.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ResponseStream extends InputStream {
    private final byte[] body;
    private final String charset;
    private final int statusCode;
    private final InputStream in;

    public ResponseStream(byte[] body, String charset, int statusCode) {
        this.body = body;
        this.charset = charset;
        this.statusCode = statusCode;
        this.in = new ByteArrayInputStream(body);
    }

    public String readString() throws IOException {
        return new String(body, Charset.forName(charset));
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }
}
