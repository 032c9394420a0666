package com.evvalor.maptracker;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/**
 * Runs the stand-in track server and geocoder where the app's HTTP and HTTPS proxy settings point,
 * and has the app trust the stand-in's certificate. TLS is the JVM's own, without Robolectric's Conscrypt.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestCase extends AppTestCase {

	@Rule
	public TemporaryFolder tracks = new TemporaryFolder();
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"), tracks.getRoot(),
				new File("stubs/server/places.txt"));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.trust().getSocketFactory());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}
}
