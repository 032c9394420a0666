package com.evvalor.maptracker;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/** Runs the stand-in track server and geocoder where the app's HTTP proxy setting points. */
public abstract class ServerTestCase extends AppTestCase {

	@Rule
	public TemporaryFolder tracks = new TemporaryFolder();
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(Integer.getInteger("http.proxyPort"), tracks.getRoot(), new File("stubs/server/places.txt"));
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
