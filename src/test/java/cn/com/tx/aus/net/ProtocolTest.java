/*
 * Checks two helpers on their own: Protocol's framing over a real loopback socket, and
 * ContentParse's reading of [jump:id]text[/jump] markers in chat text. The socket test sends two
 * frames in one write and then closes the sender, so the reader has to split the byte stream by
 * itself and then report the end of the stream.
 */
package cn.com.tx.aus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tx.aus.ContentParse;
import cn.com.tx.aus.Protocol;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void framesWrittenTogetherAreReadOneByOneThenEnd() throws Exception {
		// Port 0 lets the system pick any free port, so runs never clash over a fixed one.
		ServerSocket server = new ServerSocket(0);
		Socket client = new Socket("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(Protocol.byteToProtocol("s".getBytes("UTF-8")));
		both.write(Protocol.byteToProtocol("{\"content\":\"你好\"}".getBytes("UTF-8")));
		// Both frames go out in a single write, so the reader cannot count on one frame per read.
		client.getOutputStream().write(both.toByteArray());
		client.close();

		InputStream in = peer.getInputStream();
		assertEquals("s", new String(Protocol.getByteByProtocol(in), "UTF-8"));
		assertEquals("{\"content\":\"你好\"}", new String(Protocol.getByteByProtocol(in), "UTF-8"));
		// The sender has closed, so a third read reaches end of stream and returns null instead of
		// blocking.
		assertNull(Protocol.getByteByProtocol(in));
		peer.close();
		server.close();
	}

	@Test
	public void findsJumpMarkers() {
		String text = "开通[jump:23]包月[/jump]或[jump:1]上传头像[/jump]";
		assertTrue(ContentParse.hasMatchJump(text));
		assertFalse(ContentParse.hasMatchJump("<b>没有链接</b>"));
		Map<Integer, String> jump = ContentParse.getJump(text);
		assertEquals("包月", jump.get(23));
		assertEquals("上传头像", jump.get(1));
		// getWholeJump uses the same id key but keeps the markers around the text.
		assertEquals("[jump:23]包月[/jump]", ContentParse.getWholeJump(text).get(23));
	}
}
