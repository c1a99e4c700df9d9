/*
 * Starts an HTTP server on a free loopback port and fetches paths from it through
 * WebUtils.getUrlContent, recording which callback fired and with what text. The server's handler
 * picks the body and status by path. fetch clears result, starts the request, then pumps the main
 * looper until a callback sets result or about five seconds pass.
 */
package com.wellavo.android.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class GetUrlContentTaskTest {
	private HttpServer server;
	private String result;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, which the tests read back through getAddress;
		// the second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only /page and /other have a body, and /page holds a non-ASCII letter, so decoding
			// with the wrong charset would show in the assertion. Every other path answers with no
			// bytes.
			byte[] body = path.equals("/page") ? "héllo".getBytes("UTF-8") : path.equals("/other") ? "world".getBytes("UTF-8") : new byte[0];
			// A length of -1 tells the server that no body follows. Only /missing gets 404, so
			// /empty is a 200 with nothing in it.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String fetch(int port, String path) throws Exception {
		result = null;
		WebUtils.getUrlContent("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + path, "UTF-8", new WebUtils.CallBack() {
			public void successAction(String content) {
				result = "success:" + content;
			}

			public void failAction(String content) {
				result = "fail:" + content;
			}
		});
		// Callbacks arrive through the main looper, which Robolectric runs only when idled. 500
		// rounds of 10 ms cap the wait near five seconds, and result stays null if neither
		// callback came.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test
	public void eachPageReachesSuccessWithItsText() throws Exception {
		assertEquals("success:héllo", fetch(server.getAddress().getPort(), "/page"));
		assertEquals("success:world", fetch(server.getAddress().getPort(), "/other"));
	}

	@Test
	public void emptyMissingAndUnreachablePagesReachFail() throws Exception {
		// The empty 200 reaches failAction with an empty string, while the 404 and the refused
		// connection both pass null, giving "fail:null".
		assertEquals("fail:", fetch(server.getAddress().getPort(), "/empty"));
		assertEquals("fail:null", fetch(server.getAddress().getPort(), "/missing"));
		// Binding a port and closing it at once yields a port with nothing listening, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		assertEquals("fail:null", fetch(closed.getLocalPort(), "/page"));
	}
}
