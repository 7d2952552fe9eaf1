package com.dalvelia.utils.https;

import com.dalvelia.utils.stream.DumpOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 
 * Http client for utility usage, which itself is somehow configurable.
 * E.g. timeouts, accept, url, etc. see {@link HttpClientCfg}
 *
 */
public class HttpClient {
	
	public static final String RequestPropertyAcceptCharset = "Accept-Charset";
	public static final String RequestPropertyAccept = "Accept";
	public static final String RequestPropertyContentType = "Content-Type";
	public static final String RequestPropertyContentLength = "Content-Length";
	
	public static final String RequestPropertyContextId = "contextID";
	
	protected HttpClientCfg cfg;
	protected URL url;
	
	protected SSLSocketFactory socketFactory;
	protected HostnameVerifier hostnameVerifyer;
	
	private File dumpFolder;
	
	/**
	 * Public no-arg constructor, creating and using a default cfg.
	 * @throws Exception 
	 */
	public HttpClient() throws Exception {
		this(new HttpClientCfg());
	}
	
	/**
	 * Constructor creating a client with the given cfg.
	 * NOT NULL.
	 * @param cfg
	 * @throws Exception
	 */
	public HttpClient(HttpClientCfg cfg) throws Exception {
					
		this.cfg = cfg;
		this.url = createUrl(cfg.getUrl());
		
		String d = cfg.getDumpFolder();
		if (d != null) {
			File dF = new File(d);
			if (dF.exists()) {
				dumpFolder = dF;
			} else {
				warn("IHE Communication dump folder location does not exist: " + d);
			}
		}
	}
	
	protected void initSec(URL url) throws IOException {
		if ("https".equals(url.getProtocol())) {
			try {
				if (socketFactory == null) {
					socketFactory = HttpsRequestUtils.createSSLFactory(cfg.getKsLoc(), cfg.getKsPwd(), cfg.getKsAlias(), 
							cfg.getTsLoc(), cfg.getTsPwd(), cfg.getTsAlias());
				}
				
			} catch (Exception e) {
				warn("No SSL Certificate specified for " + url);
				throw new IOException("Can not create the SSL socket factory for " + url, e);
			}
			if (!cfg.isVerifyHostname() && hostnameVerifyer == null) {
				hostnameVerifyer = HttpsUtils.createTrustallVerifyer();
			}
		}
	}
	
	protected void applySec(HttpURLConnection conn) {
		if (!(conn instanceof HttpsURLConnection))
			return;

		HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
		if (hostnameVerifyer != null) {
			httpsConn.setHostnameVerifier(hostnameVerifyer);
		}
		httpsConn.setSSLSocketFactory(socketFactory);
	}
	
	public String getUrl() {
		return this.url != null ? this.url.toString()  : null;
	}
	
	/*
	 * Checks whether dumping logic is enabled or not.
	 */
	protected boolean isDumpEnabled() {
		if (dumpFolder != null)
			return true;
		return false;
	}
	
	/*
	 * Creates a file for dumping.
	 */
	protected File createDumpFile(String name) {
		if (dumpFolder == null)
			return null;
		return new File(dumpFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + "-" + name + ".stream");
	}
	
	protected void error(Object o) {
		log("ERROR: " + o);
	}
	
	protected void warn(Object o) {
		log("WARNING: " + o);
	}
	
	protected void log(Object o) {
		System.out.println(getClass().getSimpleName() + ": " + o);
	}
	
	protected URL createUrl(String url) throws Exception {
		URL urlCreated = null;
		if (url != null && !url.trim().isEmpty()) {
			try {
				urlCreated = new URL(url);
			} catch (Exception e) {
				throw new Exception("Invalid URL" ,e);
			}
		}
		return urlCreated;
	}
	
	public HttpURLConnection createHttpUrlConnection(String url) throws Exception {
		return createHttpUrlConnection(createUrl(url));
	}
	
	/**
	 * Creates a HttpURLConnection and initializes it accordingly. Including the following steps:
	 * <ul>
	 * <li>Set connect- and read-timeout</li>
	 * <li>Apply security cfg like certs, and "https"</li>
	 * <li>Apply request headers from cfg like accept or charset</li>
	 * </ul>
	 * NOT NULL. 
	 * @return
	 * @throws IOException
	 */
	public HttpURLConnection createHttpUrlConnection(URL url) throws IOException {
		
		if (url == null)
			throw new IllegalArgumentException("The given URL for the HTTPClient is NULL!");
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		initSec(url);
		applySec(conn);
		
		// Apply timeouts.
		conn.setConnectTimeout(cfg.getConnectTimeout());
		conn.setReadTimeout(cfg.getReadTimeout());
		this.applyRequestHeadersFromCfg(conn);
		
		return conn;
	}
	
	public HttpURLConnection createHttpUrlConnection() throws IOException {
		return createHttpUrlConnection(url);
	}
	
	/**
	 * Executes an already prepared HttpURLConnection and returns the InputStream
	 * in case there was no error and a connection established.
	 * @param httpUrlConnection
	 * @return
	 * @throws Exception
	 */
	public InputStream execute(HttpURLConnection httpUrlConnection) throws Exception {
		return execute(httpUrlConnection, (byte[]) null);
	}
	
	/**
	 * Sends the given content, encoded with the charset of the cfg, and
	 * returns the InputStream in case of an established connection and
	 * no error.
	 * 
	 * @param httpUrlConnection
	 * @param content
	 * @return 
	 * @throws Exception 
	 */
	public InputStream execute(HttpURLConnection httpUrlConnection, String content) throws Exception {
		
		byte[] contentBytes = null;
		if (content != null) {
			contentBytes = content.getBytes(cfg.getCharset());
		}
		
		return execute(httpUrlConnection, contentBytes);
	}
	
	/**
	 * Sends the given content (if not null) and returns the InputStream in
	 * case of an established connection and no error.
	 * If an error occurs on any level, e.g.
	 * <ul>
	 * <li>Connection level: error while writing to or reading from streams</li>
	 * <li>Response code level: response code is not in the list of accepted codes</li>
	 * </ul>
	 * an Exception is thrown. The response code is treated as successful
	 * if it is in the list of accepted codes defined in the cfg, or 200
	 * if no such list is defined.
	 *  
	 * Returns the InputStream in case everything was OK and can be closed
	 * outside of this class.
	 * 
	 * @param httpUrlConnection
	 * @param content 
	 * @return 
	 * @throws Exception 
	 */
	public InputStream execute(HttpURLConnection httpUrlConnection, byte[] content) throws Exception {
		
		InputStream in = null;
		OutputStream out = null;
		
		try {
			
			if (content != null) {
							
				// Send data
				int contentLength = content.length;
				
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setRequestProperty(RequestPropertyContentLength, "" + contentLength);
				
				out = httpUrlConnection.getOutputStream();
				if (isDumpEnabled())
					out = new DumpOutputStream(out, createDumpFile("request"));
				out.write(content);
				out.close();			
			}		
			
			int responseCode = httpUrlConnection.getResponseCode();
			
			boolean error = false;
			
			Set<Integer> successCodes = getCfg().getSuccessResponseCodes();
			if (successCodes != null && !successCodes.isEmpty()) {
				if (!successCodes.contains(responseCode)) {
					error = true;
				}
			} else {
				if (responseCode != HttpURLConnection.HTTP_OK) {
					error = true;
				}
			}
			
			if (error) {
				throw new Exception("HTTP ERROR '" + responseCode + "' '" + httpUrlConnection.getResponseMessage() + "' '" + httpUrlConnection.getURL().toString() + "'");
			}
			
			in = httpUrlConnection.getInputStream();		
				
		} catch (Exception e) {
			
			if (out != null)
				out.close();
			
			if (in != null)
				in.close();
				
			throw e;
		}
		
		return in;
		
	}
	
	public HttpClientCfg getCfg() {
		return cfg;
	}
	
	public void setCfg(HttpClientCfg cfg) {
		this.cfg = cfg;
	}
	
	/**
	 * Activates each value out of the cfg for the given connection.
	 * This method applies the following for each not "null" value:
	 * 
	 * <ul>
	 * 	<li>
	 * 		cfg.getCharset() -> RequestPropertyAcceptCharset
	 * 	</li>
	 *	<li>
	 *		cfg.getAccept() -> RequestPropertyAccept
	 *	</li>
	 * </ul>
	 *
	 * 
	 * @param httpUrlConnection
	 */
	protected void applyRequestHeadersFromCfg(HttpURLConnection httpUrlConnection) {
		if (cfg != null) {
			if (cfg.getCharset() != null) {
				httpUrlConnection.setRequestProperty(RequestPropertyAcceptCharset, cfg.getCharset().name());
			}
			
			if (cfg.getAccept() != null) {
				httpUrlConnection.setRequestProperty(RequestPropertyAccept, cfg.getAccept());
			}
		}
	}

}
