package com.dalvelia.utils.https;

import com.dalvelia.utils.arrays.Arr;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The client configuration.
 *
 * This cfg contains:
 * <ul>
 * 	<li>Security aspects like keystore location, truststore location, passwords and alias.</li>
 * 
 *  <li>
 *  	Values required by a HTTP connection like:
 *  		<ul>
 * 				<li>The URL itself</li>
 *		 		<li>Timeouts</li>
 *		 	</ul>
 *
 *	</li>
 *	
 *	<li>Values for required logic by the {@link HttpClient} itself like success response codes, dumping content to file, ...</li>
 * 
 * </ul>
 */
public class HttpClientCfg {
	
	/**
	 * Default values.
	 */
	protected final static String DEFAULT_VALUE_CONNECT_TIMEOUT = "30000";
	protected final static String DEFAULT_VALUE_READ_TIMEOUT = "30000";
	protected final static String DEFAULT_VALUE_VERIFY_HOSTNAME = "true";
	protected final static String DEFAULT_VALUE_CHARSET = "UTF-8";
	protected final static String DEFAULT_VALUE_SUCCESS_RESPONSE_CODES = "200";
	
	/**
	 * The cfg itself.
	 */
	// HTTP.
	protected String url;
	protected int connectTimeout;
	protected int readTimeout;
	protected Charset charset;
	protected Set<Integer> successResponseCodes;
	// SSL.
	protected boolean verifyHostname;
	protected String dumpFolder;
	protected String ksLoc;
	protected String ksPwd;
	protected String ksAlias;
	protected String tsLoc;
	protected String tsPwd;
	protected String tsAlias;
	// Accept
	protected String accept;
	
	/**
	 * Default constructor.
	 */
	public HttpClientCfg() {
		this(null);
	}
	
	/**
	 * Constructor creating a new cfg object, using the given
	 * map as configuration.
	 * 
	 * For each value like URL, Timeouts, etc. a default value is used
	 * in case there is no value present in the map. The defaults are
	 * expressed as constants, e.g. <= DEFAULT_VALUE_.
	 * 
	 * @param simpleCfg
	 */
	public HttpClientCfg(Map<String, String> simpleCfg) {
		setValues(this, simpleCfg);
	}
	
	protected static void setValues(HttpClientCfg cfg, Map<String, String> genericCfg) {
		/*
		 * Read out values.
		 */
		String url 							= getCfgValue(genericCfg, "url", null);

		String connectTimeout 				= getCfgValue(genericCfg, "connectTimeout", DEFAULT_VALUE_CONNECT_TIMEOUT);
		String readTimeout 					= getCfgValue(genericCfg, "readTimeout", DEFAULT_VALUE_READ_TIMEOUT);
		String charset 						= getCfgValue(genericCfg, "charset", DEFAULT_VALUE_CHARSET);
		
		String successResponseCodes 		= getCfgValue(genericCfg, "successResponseCodes", DEFAULT_VALUE_SUCCESS_RESPONSE_CODES);
		
		String verifyHostname				= getCfgValue(genericCfg, "verifyHostname", DEFAULT_VALUE_VERIFY_HOSTNAME);		
		String dumpFolder 					= getCfgValue(genericCfg, "dumpFolder", null);
		// Keystore
		String ksLoc 						= getCfgValue(genericCfg, "ksLoc", null);
		String ksPwd 						= getCfgValue(genericCfg, "ksPwd", null);
		String ksAlias 						= getCfgValue(genericCfg, "ksAlias", null);

		String tsLoc 						= getCfgValue(genericCfg, "tsLoc", null);
		String tsPwd 						= getCfgValue(genericCfg, "tsPwd", null);
		String tsAlias 						= getCfgValue(genericCfg, "tsAlias", null);
		// The accept, not required.
		String accept						= getCfgValue(genericCfg, "accept", null);
		
		/*
		 * Set to the object to populate.
		 */
		if (url != null) {
			cfg.url 						= url;
		}
		if (connectTimeout != null) {
			cfg.connectTimeout 				= Integer.valueOf(connectTimeout);
		} 
		if (readTimeout != null) {
			cfg.readTimeout 				= Integer.valueOf(readTimeout);
		}
		if (charset != null) {
			cfg.charset 					= Charset.forName(charset);
		}
		
		if (successResponseCodes != null) {
			cfg.successResponseCodes		 = new HashSet<Integer>(Arrays.asList(Arr.toInt(successResponseCodes.split(","))));
		}
		
		if (verifyHostname != null) {
			cfg.verifyHostname				= Boolean.valueOf(verifyHostname);
		}
		if (dumpFolder != null) {
			cfg.dumpFolder 					= dumpFolder;
		}
		if (ksLoc != null) {
			cfg.ksLoc 						= ksLoc;
		}
		if (ksPwd != null) {
			cfg.ksPwd 						= ksPwd;
		}
		if (ksAlias != null) {
			cfg.ksAlias 					= ksAlias;
		}
		if (tsLoc != null) {
			cfg.tsLoc 						= tsLoc;
		}
		if (tsPwd != null) {
			cfg.tsPwd 						= tsPwd;
		}
		if (tsAlias != null) {
			cfg.tsAlias 					= tsAlias;
		}
		if (accept != null) {
			cfg.accept 						= accept;
		}
	}
	
	protected static String getCfgValue(Map<String, String> cfg, String key, String def) {
		String value = null;
		if (cfg != null) {
			value = cfg.get(key);
		}
		if (value == null)
			value = def;
		return value;
	}
	
	/*
	 * Getters and setters.
	 */
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDumpFolder() {
		return dumpFolder;
	}

	public void setDumpFolder(String dumpFolder) {
		this.dumpFolder = dumpFolder;
	}
	
	public String getKsLoc() {
		return ksLoc;
	}

	public void setKsLoc(String ksLoc) {
		this.ksLoc = ksLoc;
	}

	public String getKsPwd() {
		return ksPwd;
	}

	public void setKsPwd(String ksPwd) {
		this.ksPwd = ksPwd;
	}

	public String getKsAlias() {
		return ksAlias;
	}

	public void setKsAlias(String ksAlias) {
		this.ksAlias = ksAlias;
	}

	public String getTsLoc() {
		return tsLoc;
	}

	public void setTsLoc(String tsLoc) {
		this.tsLoc = tsLoc;
	}

	public String getTsPwd() {
		return tsPwd;
	}

	public void setTsPwd(String tsPwd) {
		this.tsPwd = tsPwd;
	}

	public String getTsAlias() {
		return tsAlias;
	}

	public void setTsAlias(String tsAlias) {
		this.tsAlias = tsAlias;
	}

	public boolean isVerifyHostname() {
		return verifyHostname;
	}

	public void setVerifyHostname(boolean verifyHostname) {
		this.verifyHostname = verifyHostname;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public Set<Integer> getSuccessResponseCodes() {
		return successResponseCodes;
	}

	public void setSuccessResponseCodes(Set<Integer> successResponseCodes) {
		this.successResponseCodes = successResponseCodes;
	}
	
	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

}
