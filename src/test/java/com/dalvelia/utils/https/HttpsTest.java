/*
 * Runs HttpClient, HttpsUtils and HttpsRequestUtils against two local servers started once for the
 * class. One is a plain HTTP server; the other is an HTTPS server that asks for a client
 * certificate but does not require one. Key pairs for server and client are generated with the JDK
 * keytool in a temporary folder, and both certificates go into one shared trust store. A single
 * handler stores the method, Accept headers, body and client certificate subject of the last
 * request in static volatile fields, which the tests read after each call, so requests must run
 * one at a time.
 */
package com.dalvelia.utils.https;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalvelia.utils.file.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class HttpsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Password for every key store and trust store generated here.
	 */
	private static final String PWD = "secret";
	/**
	 * dir ends with the separator so store file names can be appended; http and https are the base
	 * URLs with the ports the servers received.
	 */
	private static String dir, http, https;
	private static HttpServer httpServer;
	private static HttpsServer httpsServer;
	/** What the servers saw of the last request. */
	private static volatile String method, accept, acceptCharset, clientCert;
	private static volatile byte[] body;

	/**
	 * Runs the keytool that ships with the running JVM inside the temporary folder, so relative
	 * store names land there; error output is merged and shown as the failure message on a
	 * non-zero exit.
	 */
	private static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String out = new String(FileUtils.readFile(p.getInputStream()));
		assertEquals(out, 0, p.waitFor());
	}

	/**
	 * Creates a PKCS12 key store named after the alias, exports its certificate as PEM text, and
	 * imports it into trust.p12, which the first call creates and the second extends.
	 */
	private static void keyPair(String name) throws Exception {
		keytool("-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name,
				"-validity", "2", "-keystore", name + ".p12", "-storetype", "PKCS12", "-storepass", PWD);
		keytool("-exportcert", "-rfc", "-alias", name, "-keystore", name + ".p12", "-storepass", PWD, "-file", name + ".crt");
		keytool("-importcert", "-noprompt", "-alias", name, "-file", name + ".crt", "-keystore", "trust.p12",
				"-storetype", "PKCS12", "-storepass", PWD);
	}

	/**
	 * Each call overwrites the stored fields, so they describe only the latest request.
	 */
	private static void handle(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		accept = ex.getRequestHeaders().getFirst("Accept");
		acceptCharset = ex.getRequestHeaders().getFirst("Accept-Charset");
		body = FileUtils.readFile(ex.getRequestBody());
		// Cleared first, so a request without a client certificate leaves null instead of the
		// previous subject.
		clientCert = null;
		if (ex instanceof HttpsExchange) {
			// getPeerCertificates throws an IOException subtype when the client sent no
			// certificate, and that case leaves null.
			try {
				clientCert = ((X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0])
						.getSubjectX500Principal().getName();
			} catch (IOException none) {
			}
		}
		// A query such as ?404 sets the response status, letting tests pick success or error codes
		// through the URL; with no query the status is 200.
		String query = ex.getRequestURI().getQuery();
		byte[] resp = ("ok " + method).getBytes();
		ex.sendResponseHeaders(query != null ? Integer.parseInt(query) : 200, resp.length);
		ex.getResponseBody().write(resp);
		ex.close();
	}

	@BeforeClass
	public static void start() throws Exception {
		// Keep-alive is off so each request opens a new connection, and each HTTPS handshake
		// presents or omits the client certificate afresh.
		System.setProperty("http.keepAlive", "false");
		dir = tmp.getRoot().getAbsolutePath() + File.separator;
		keyPair("server");
		keyPair("client");

		// Port 0 lets the system pick a free port, which is read back for the base URL.
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpServer.createContext("/", HttpsTest::handle);
		httpServer.start();
		http = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";

		// The server presents its own key and trusts trust.p12, which holds both generated
		// certificates.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(dir + "server.p12"), PWD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PWD.toCharArray());
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(new FileInputStream(dir + "trust.p12"), PWD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(ctx) {
			@Override
			public void configure(HttpsParameters params) {
				// setWantClientAuth asks for a client certificate without rejecting connections
				// that send none.
				SSLParameters p = getSSLContext().getDefaultSSLParameters();
				p.setWantClientAuth(true);
				params.setSSLParameters(p);
			}
		});
		httpsServer.createContext("/", HttpsTest::handle);
		httpsServer.start();
		https = "https://127.0.0.1:" + httpsServer.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		// Both servers stop without delay, and the keep-alive property is cleared so it does not
		// leak past this class.
		httpServer.stop(0);
		httpsServer.stop(0);
		System.clearProperty("http.keepAlive");
	}

	/**
	 * Reads the whole body, then closes the stream.
	 */
	private static String read(InputStream in) throws IOException {
		String s = new String(FileUtils.readFile(in));
		in.close();
		return s;
	}

	/** A GET with the factory, trusting any host name; true when the server answered. */
	private static boolean get(SSLSocketFactory factory) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(https).openConnection();
		conn.setSSLSocketFactory(factory);
		conn.setHostnameVerifier(HttpsUtils.createTrustallVerifyer());
		// Any IOException, such as a failed handshake when the factory does not trust the server,
		// turns into false.
		try {
			return read(conn.getInputStream()).equals("ok GET");
		} catch (IOException handshake) {
			return false;
		}
	}

	@Test
	public void httpClientOverHttp() throws Exception {
		// The dumps folder must stay empty after the GET and hold exactly one request dump after
		// the POST.
		File dumps = tmp.newFolder("dumps");
		Map<String, String> cfg = new HashMap<String, String>();
		cfg.put("url", http);
		cfg.put("accept", "text/plain");
		cfg.put("charset", "ISO-8859-1");
		cfg.put("successResponseCodes", "200,201");
		cfg.put("dumpFolder", dumps.getPath());
		HttpClient client = new HttpClient(new HttpClientCfg(cfg));

		// Without a body, execute sends a GET, and the configured accept and charset arrive as
		// Accept and Accept-Charset headers.
		assertEquals("ok GET", read(client.execute(client.createHttpUrlConnection())));
		assertEquals("text/plain", accept);
		assertEquals("ISO-8859-1", acceptCharset);
		assertEquals(0, dumps.list().length);

		// With a body the request becomes a POST, and ?201 answers 201, which is in the success
		// list. The body is encoded as ISO-8859-1, so the é takes one byte, and the same bytes are
		// dumped to a file ending in -request.stream.
		assertEquals("ok POST", read(client.execute(client.createHttpUrlConnection(http + "?201"), "caf\u00e9")));
		assertArrayEquals("caf\u00e9".getBytes("ISO-8859-1"), body);
		File[] dumped = dumps.listFiles();
		assertEquals(1, dumped.length);
		assertTrue(dumped[0].getName().endsWith("-request.stream"));
		assertArrayEquals(body, FileUtils.readFile(dumped[0]));

		// 404 is not in the success list, so execute throws, with the code quoted in the message.
		try {
			client.execute(client.createHttpUrlConnection(http + "?404"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'404'"));
		}
	}

	@Test
	public void httpClientOverHttps() throws Exception {
		// trust.p12 lets the client trust the server, and client.p12 supplies the certificate it
		// presents.
		Map<String, String> cfg = new HashMap<String, String>();
		cfg.put("url", https);
		cfg.put("tsLoc", dir + "trust.p12");
		cfg.put("tsPwd", PWD);
		cfg.put("ksLoc", dir + "client.p12");
		cfg.put("ksPwd", PWD);
		cfg.put("verifyHostname", "false");
		HttpClient client = new HttpClient(new HttpClientCfg(cfg));
		assertEquals("ok POST", read(client.execute(client.createHttpUrlConnection(), "x")));
		// CN=client shows the key store from ksLoc was used for client authentication.
		assertEquals("CN=client", clientCert);

		cfg.put("verifyHostname", "true");
		client = new HttpClient(new HttpClientCfg(cfg));
		try {
			client.execute(client.createHttpUrlConnection());
			fail("the certificate does not name 127.0.0.1");
		} catch (IOException expected) {
		}

		// A missing trust store makes createHttpUrlConnection itself throw.
		cfg.put("tsLoc", dir + "missing.p12");
		client = new HttpClient(new HttpClientCfg(cfg));
		try {
			client.createHttpUrlConnection();
			fail("the truststore does not exist");
		} catch (IOException expected) {
		}
	}

	@Test
	public void httpsUtilsFactories() throws Exception {
		// The trust-all verifier accepts any host name, even with a null session.
		assertTrue(HttpsUtils.createTrustallVerifyer().verify("any.host", null));
		// Two calls return the very same factory instance.
		assertSame(HttpsUtils.createTrustAllFactory(), HttpsUtils.createTrustAllFactory());
		assertTrue(get(HttpsUtils.createTrustAllFactory()));
		// That factory carries no key, so the server sees no client certificate.
		assertNull(clientCert);

		// Factories built from the server certificate, as bytes or as a file path, trust the
		// server; one built from the client certificate does not, and neither does one from a null
		// path.
		byte[] serverCert = FileUtils.readFile(new File(dir + "server.crt"));
		assertTrue(get(HttpsUtils.createFactory(new ByteArrayInputStream(serverCert))));
		assertTrue(get(HttpsUtils.createFactory(dir + "server.crt")));
		assertFalse(get(HttpsUtils.createFactory(dir + "client.crt")));
		assertFalse(get(HttpsUtils.createFactory((String) null)));

		// The trust store properties are set so the server is trusted while client.p12 supplies
		// the key; finally clears them again.
		System.setProperty("javax.net.ssl.trustStore", dir + "trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", PWD);
		try {
			assertTrue(get(HttpsUtils.createFactory(new File(dir + "client.p12"), PWD)));
			assertEquals("CN=client", clientCert);
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}

		// The key store type follows the extension: .jks gives JKS and .p12 gives PKCS12, while
		// any other name or null gives the platform default.
		assertEquals("JKS", HttpsUtils.lookupKeystoreType("a.jks"));
		assertEquals("PKCS12", HttpsUtils.lookupKeystoreType("a.p12"));
		assertEquals(KeyStore.getDefaultType(), HttpsUtils.lookupKeystoreType("a.keystore"));
		assertEquals(KeyStore.getDefaultType(), HttpsUtils.lookupKeystoreType(null));

		// The SNI property is saved and restored because init changes it for the whole JVM.
		String sni = System.getProperty("jsse.enableSNIExtension");
		try {
			// disabledSNI is reset to false before each init call. Without the opt-in property
			// init sets jsse.enableSNIExtension to false; with the property set to true it sets
			// true.
			HttpsUtils.disabledSNI = false;
			HttpsUtils.init();
			assertEquals("false", System.getProperty("jsse.enableSNIExtension"));
			HttpsUtils.disabledSNI = false;
			System.setProperty("dalvelia.enableSNIExtension", "true");
			HttpsUtils.init();
			assertEquals("true", System.getProperty("jsse.enableSNIExtension"));
		} finally {
			System.clearProperty("dalvelia.enableSNIExtension");
			if (sni == null) System.clearProperty("jsse.enableSNIExtension");
			else System.setProperty("jsse.enableSNIExtension", sni);
		}
	}

	@Test
	public void requestUtilsApplySec() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(https).openConnection();
		// With client key store and trust store paths, applySec lets the HTTPS request pass and
		// present CN=client.
		HttpsRequestUtils.applySec(conn, false, dir + "client.p12", PWD, null, dir + "trust.p12", PWD, null);
		assertEquals("ok GET", read(conn.getInputStream()));
		assertEquals("CN=client", clientCert);

		HttpURLConnection plain = (HttpURLConnection) new URL(http).openConnection();
		// On a plain HTTP connection with all nulls the request still goes through.
		HttpsRequestUtils.applySec(plain, false, null, null, null, null, null, null);
		assertEquals("ok GET", read(plain.getInputStream()));

		// With only a trust store the factory trusts the server but sends no client certificate.
		SSLSocketFactory noKey = HttpsRequestUtils.createSSLFactory(null, null, null, dir + "trust.p12", PWD, null);
		assertTrue(get(noKey));
		assertNull(clientCert);
	}
}
