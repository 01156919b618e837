package com.quatetor.servercontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quatetor.servercontrol.http.NanoHTTPD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

public class NanoHTTPDTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void servesListedFileOnly() throws Exception {
        File dir = root.newFolder("amt", "http");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(dir, "Demo App.png").toPath(), png);
        Files.write(new File(dir, "Other.png").toPath(), png);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }

        NanoHTTPD server = new NanoHTTPD(port, root.getRoot(),
                Collections.singletonList(new File("/amt/http/Demo App.png")));
        try {
            HttpURLConnection ok = open(port, "/amt/http/Demo%20App.png");
            assertEquals(200, ok.getResponseCode());
            assertEquals("image/png", ok.getContentType());
            assertArrayEquals(png, ok.getInputStream().readAllBytes());

            assertEquals(403, open(port, "/amt/http/Other.png").getResponseCode());
        } finally {
            server.stop();
        }
        try {
            open(port, "/amt/http/Demo%20App.png").getResponseCode();
            fail("server still answers after stop()");
        } catch (IOException expected) {
        }
    }

    private static HttpURLConnection open(int port, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        return c;
    }
}
