/*
 * Checks the song stream path end to end. A signed form is posted to /resource/download.htm and
 * parsed with DownloadUrlParser, then the returned file is fetched whole and again from a byte
 * offset with a Range header. call() posts form data when given one and otherwise makes a GET. It
 * decodes the body as ISO-8859-1 so every byte maps to exactly one char and back.
 */
package com.talsatra.market.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talsatra.market.download.util.Md5Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import stubserver.MarketServer;

/** A song's stream URL: /resource/download.htm on the server stand-in, read by the app's parser. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUrlParserTest {

    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which server.port() then reports. Each test
        // gets a fresh server.
        server = MarketServer.start(0, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedRequestGivesAFileThatResumesWithARange() throws Exception {
        String host = "http://127.0.0.1:" + server.port();
        // the app's signature (CommonUtils.buildSignature): sorted "k=v&" pairs, then mkey, MD5 upper-cased
        String pairs = "id=301&mtcode=3&net=1&sid=120016&";
        String sign = Md5Helper.md5(pairs + "mkey=sW7HUcpFQ06nYOZXoO4d5Q==").toUpperCase();
        // parse returns an Object, so the stream path is cast to String.
        String dpath = (String) new DownloadUrlParser().parse(call(host + "/resource/download.htm", pairs + "sign=" + sign));
        assertEquals(host + "/files/music/301.wav", dpath);
        // The same pairs with a wrong sign must make the parser return null.
        assertNull(new DownloadUrlParser().parse(call(host + "/resource/download.htm", pairs + "sign=0")));

        // An ISO-8859-1 round trip restores the exact bytes, which the range comparison relies on.
        byte[] whole = call(dpath, null).getBytes("ISO-8859-1");
        HttpURLConnection c = (HttpURLConnection) new URL(dpath).openConnection();
        // Asking from byte 1000 should return 206 and the remaining bytes. A 5000-byte file, for
        // example, would give a content length of 4000, equal to whole[1000..5000).
        c.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, c.getResponseCode());
        assertEquals(whole.length - 1000, c.getContentLength());
        assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), read(c.getInputStream()));
    }

    private static String call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream o = c.getOutputStream();
            o.write(form.getBytes("UTF-8"));
            o.close();
        }
        // Reading the body of a POST also sends it, because getInputStream completes the request.
        return new String(read(c.getInputStream()), "ISO-8859-1");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1. The buffer is never empty, so 0 cannot end the loop early.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }
}
