/*
 * Sends a form-encoded POST and reads the whole reply as a UTF-8 string. doRequest uses a
 * 15-second default and delegates to doRequestWithtime. That method builds the body with
 * encodeForm, writes it, rejects every status but 200, and collects the reply in 4096-byte chunks.
 * Each call opens its own connection and disconnects it at the end, so calls share no state.
 */
package cn.obvifen.sdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts request maps form-encoded in UTF-8 and returns the reply body. Network errors are thrown to
 * the caller.
 */
public class GetDataImpl {
    /**
     * Seconds, used for both the connect and the read timeout; 15 gives 15000 ms for each.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    public static String doRequest(String url, Map<String, String> params) throws IOException {
        return doRequestWithtime(url, params, DEFAULT_TIMEOUT);
    }

    /** The map form-encoded in UTF-8; a null value counts as "". */
    public static String encodeForm(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so {a=1, b=2} yields
                // "a=1&b=2" with no trailing "&". Pairs appear in the map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    public static String doRequestWithtime(String url, Map<String, String> params, int seconds) throws IOException {
        String body = encodeForm(params);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The timeouts take milliseconds, hence seconds times 1000.
            conn.setConnectTimeout(seconds * 1000);
            conn.setReadTimeout(seconds * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The exception carries the status code and URL; the body is not read in this
                // case.
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every throw, including the status check, so the connection is
            // released either way.
            conn.disconnect();
        }
    }
}
