package com.dalvelia.utils.https;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Utils regarding SSL.
 *
 */
public class HttpsUtils {

	/**
	 * Whether the SNI setting has already been applied by init().
	 */
	protected static boolean disabledSNI = false;

	public static void init() {
		
		if (disabledSNI)
			return;
		
		// Disables TLS-SNI unless "dalvelia.enableSNIExtension" is set.
		System.setProperty("jsse.enableSNIExtension", System.getProperty("dalvelia.enableSNIExtension", "false"));
		
		disabledSNI = true;
	}

	/**
	 * Disabling SSL verification logic.
	 */
	public static class TrustAllManager implements X509TrustManager {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) {
		}
	}

	private static SSLSocketFactory trustAllFactory;

	public static SSLSocketFactory createTrustAllFactory() throws Exception {

		if (trustAllFactory != null) {
			return trustAllFactory;
		}

		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllManager() };

		// Use the all-trusting trust manager
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, trustAllCerts, new SecureRandom());

		return trustAllFactory = ctx.getSocketFactory();
	}
	
	
	private static class TrustAllVerifyer implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	public static HostnameVerifier createTrustallVerifyer() {
		return new TrustAllVerifyer();
	}

	/**
	 * Factory for standalone app.
	 * 
	 * @param externalSSL
	 * @return
	 */
	public static SSLSocketFactory createFactory(String externalSSL) throws Exception {
		InputStream inKeystore = null;
		if (externalSSL != null && externalSSL.length() > 0 && !((externalSSL.toUpperCase()).equals("NULL"))) {
			inKeystore = new BufferedInputStream(new FileInputStream(new File(externalSSL)));
		} else {
			// Loads local CA.
			inKeystore = new BufferedInputStream(
					HttpsUtils.class.getClassLoader().getResourceAsStream("svn.volumeshop.org.crt"));
		}

		return createFactory(inKeystore);
	}

	/**
	 * A general factory to create a ssl-factory trusting the X.509
	 * certificates read from a generic inputstream.
	 * 
	 * @param inKeystore
	 * @return
	 */
	public static SSLSocketFactory createFactory(InputStream inKeystore) throws Exception {

		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		int i = 1;

		while (inKeystore.available() > 0) {
			// Each certificate needs its own alias, otherwise only the last one is kept.
			ks.setCertificateEntry("cert" + i, cf.generateCertificate(inKeystore));
			i++;
		}

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);

		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);

		return ctx.getSocketFactory();
	}

	public static SSLSocketFactory createFactory(File inKeystore, String pwd) throws Exception {
		InputStream in = new FileInputStream(inKeystore);
		SSLSocketFactory sslFac = createFactory(in, inKeystore.getName(), pwd);
		in.close();
		return sslFac;
	}

	public static SSLSocketFactory createFactory(InputStream inKeystore, String fileName, String pwd) throws Exception {

		KeyStore ks = KeyStore.getInstance(lookupKeystoreType(fileName));
		ks.load(inKeystore, pwd.toCharArray());

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pwd.toCharArray());

		// Use the platform's default trust managers to validate certificate chains
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, new SecureRandom());

		return ctx.getSocketFactory();
	}

	public static String lookupKeystoreType(String fileName) {
		if (fileName == null)
			return KeyStore.getDefaultType();

		if (fileName.endsWith(".jks"))
			return "JKS";

		if (fileName.endsWith(".p12"))
			return "PKCS12";

		return KeyStore.getDefaultType();
	}

}
