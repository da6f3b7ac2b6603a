package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** The engine's HTTP request, answered by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	@Test
	public void httpSubmitRequest() throws Exception {
		GameHost.start();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/score", exchange -> {
			byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score?level=7";
		try {
			assertEquals("got level=7", GameService.getInstance().httpSubmitRequest(url));
			GameHost.setBoolResource(GameService.HAS_DISABLE_NET, true);
			assertEquals("", GameService.getInstance().httpSubmitRequest(url));
			GameHost.setBoolResource(GameService.HAS_DISABLE_NET, false);
		} finally {
			server.stop(0);
		}
		assertEquals("", GameService.getInstance().httpSubmitRequest(url));
	}
}
