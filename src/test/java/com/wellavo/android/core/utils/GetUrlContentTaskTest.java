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

@RunWith(RobolectricTestRunner.class)
public class GetUrlContentTaskTest {
	private HttpServer server;
	private String result;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/page") ? "héllo".getBytes("UTF-8") : new byte[0];
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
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

	private void fetch(String path) throws Exception {
		String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
		GetUrlContentTask task = new GetUrlContentTask(url, "UTF-8", new WebUtils.CallBack() {
			public void successAction(String content) {
				result = "success:" + content;
			}

			public void failAction(String content) {
				result = "fail:" + content;
			}
		});
		task.execute();
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageGoesToSuccessAndEmptyBodyToFail() throws Exception {
		fetch("/page");
		assertEquals("success:héllo", result);
		fetch("/empty");
		assertEquals("fail:", result);
	}
}
