package com.zenbevia.backend;

import java.nio.charset.StandardCharsets;

/** Reads one part out of a multipart/form-data body (for the stand-in's upload endpoint). */
final class Multipart {

    static final class Part {
        byte[] bytes;
        String contentType = "application/octet-stream";
        String filename = "";
    }

    /** The part with the given field name, else the first part carrying a file; null if none. */
    static Part find(String contentType, byte[] body, String field) {
        if (contentType == null || !contentType.toLowerCase().contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.toLowerCase().indexOf("boundary=") + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        boundary = boundary.replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Part fallback = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2;
            Part p = new Part();
            p.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, contentEnd));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) p.filename = filename;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
            }
            if (field.equals(name)) return p;
            if (filename != null && fallback == null) fallback = p;
            pos = next;
        }
        return fallback;
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        if (i < 0) return null;
        int s = i + k.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private Multipart() {
    }
}
