package com.quatetor.socketmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.quatetor.socketmaker.sdk.Coder;
import com.quatetor.socketmaker.sdk.CoderManager;
import com.quatetor.socketmaker.sdk.JsonBase64Coder;
import com.quatetor.socketmaker.sdk.ProxyInfo;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketMakerTest {

    @Test
    public void proxiedMessageRoundTrip() throws Exception {
        SocketMaker maker = SocketMaker.getInstance();
        maker.init("", 0);
        try {
            maker.getIoBuffer(new byte[] {1});
            fail("empty address must be refused");
        } catch (Exception e) {
            assertEquals("地址或者端口为空！", e.getMessage());
        }

        maker.init("192.0.2.7", 9000);
        IoBuffer buf = maker.getIoBuffer("hello".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, buf.position());
        assertEquals(buf.remaining() - 4, buf.getInt());
        assertEquals(0, buf.getInt());   // code
        assertEquals(0, buf.getInt());   // flag
        assertEquals(102, buf.getInt()); // id
        buf.getInt();                    // timestamp
        byte[] body = new byte[buf.getInt()];
        buf.get(body);
        assertEquals(0, buf.getInt());   // no attachment
        assertFalse(buf.hasRemaining());

        ProxyInfo info = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), ProxyInfo.class);
        assertEquals("192.0.2.7", info.getIp());
        assertEquals(9000, info.getPort());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), info.getBody());

        // the JSON+Base64 coder turns the same kind of object into bytes and back into a map
        CoderManager coders = new CoderManager(Collections.<Integer, Coder>singletonMap(1, new JsonBase64Coder()));
        Map<?, ?> decoded = (Map<?, ?>) coders.decode(1, coders.encode(1, info));
        assertEquals("192.0.2.7", decoded.get("ip"));
        assertEquals(9000.0, decoded.get("port"));
        assertNull(coders.decode(1, new byte[0]));
        assertEquals(0, coders.encode(1, null).length);
    }
}
