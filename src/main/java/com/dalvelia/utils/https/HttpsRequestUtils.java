/*
 * Builds TLS socket factories from optional keystore and truststore files and attaches them to
 * HTTPS connections. createSSLFactory combines the key managers and trust managers from the two
 * loaders into one TLS context. applySec skips plain HTTP connections and, if building the factory
 * fails, only prints the stack trace, so the connection keeps its previous factory.
 */
package com.dalvelia.utils.https;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpsRequestUtils {
	
	public static void applySec(HttpURLConnection conn, boolean verifyName, String ksLoc, String ksPwd, String ksAlias, String tsLoc, String tsPwd, String tsAlias) {
		
		if (!(conn instanceof HttpsURLConnection))
			return;
		
		HttpsURLConnection cons = (HttpsURLConnection) conn;
		if (!verifyName) {
			cons.setHostnameVerifier(HttpsUtils.createTrustallVerifyer());
		}
		try {
			cons.setSSLSocketFactory(createSSLFactory(ksLoc, ksPwd, ksAlias, tsLoc, tsPwd, tsAlias));
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	
	public static SSLSocketFactory createSSLFactory(String ksLoc, String ksPwd, String ksAlias, String tsLoc, String tsPwd, String tsAlias) throws Exception {
				
		KeyManager[] kms = getKeyManager(ksLoc, ksPwd, ksAlias);
		TrustManager[] tms = getTrustManager(tsLoc, tsPwd, tsAlias);
		
		// A null key or trust manager array makes SSLContext.init fall back to the platform's
		// defaults for that side.
		SSLContext ctx = SSLContext.getInstance("TLS");
	    ctx.init(kms, tms, new SecureRandom());
	    return ctx.getSocketFactory();     
	}

	protected static KeyManager[] getKeyManager(String ksLoc, String ksPwd, String ksAlias) throws Exception {
		
		// Without a keystore location, no client key material is loaded and the platform default
		// is used.
		if (ksLoc == null)
			return null;
		
		InputStream in = new FileInputStream(new File(ksLoc));

		// The keystore type follows the file extension: ".jks" gives JKS, ".p12" gives PKCS12,
		// anything else the platform default type.
		KeyStore ks = KeyStore.getInstance(HttpsUtils.lookupKeystoreType(ksLoc));
		// The password is required whenever a location is given; a null one fails here.
		ks.load(in, ksPwd.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, ksPwd.toCharArray());

		// The alias is not evaluated.
		
		return kmf.getKeyManagers();
		
	}
	
	protected static TrustManager[] getTrustManager(String tsLoc, String tsPwd, String tsAlias) throws Exception {
		
		// Without a truststore the platform's default trust managers are used.
		if (tsLoc == null)
			return null;
		
		InputStream in = new FileInputStream(new File(tsLoc));
		KeyStore ks = KeyStore.getInstance(HttpsUtils.lookupKeystoreType(tsLoc));
		ks.load(in, tsPwd.toCharArray());
		
		// The alias is not evaluated.
		
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The certificates in this store become the trust anchors for checking the server.
		tmf.init(ks);
		
		return tmf.getTrustManagers();
	}

}
