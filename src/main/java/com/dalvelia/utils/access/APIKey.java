package com.dalvelia.utils.access;

import com.dalvelia.utils.file.FileUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Access to the APIKey resource for basic access protection.
 * The API key can be stored in the file 'api.key' that needs to reside in the home dir of the app.
 *
 */
public class APIKey
{
	protected static final String keyFileName = "api.key";
	protected static String apiKey = null;
	protected static boolean apiChecked = false;

	/**
	 * Get the API key from home, if it is available.
	 * @param homeDir Path to homedir.
	 * @return Valid API Key or null
	 */
	public static String getAPIKey(final String homeDir)
	{
		// Once checked, the cached result is returned without touching the file again, even when
		// it is null.
		if (apiChecked) return apiKey;
		synchronized(APIKey.class)
		{
			// Checked again inside the lock so that only the first thread reads the file.
			if (apiChecked) return apiKey;

			File f = new File(homeDir+File.separator+keyFileName);
	
			if (!f.exists())
			{
				apiChecked = true;
				System.out.println("Initializing API Key failed: No API file at "+f.getAbsolutePath());
				return apiKey; // null
			}
			
			try
			{
				apiKey = new String(FileUtils.readFile(f));
			}
			catch (Throwable t) { t.printStackTrace(); }
	
			// Set even when reading threw, so a failed read is never retried and the key stays
			// null.
			apiChecked = true;

			if (apiKey != null)
				System.out.println("API Key initialized.");
			else
				System.out.println("Initializing API Key failed: Can not read from "+f.getAbsolutePath());

			return apiKey;
		}
	}

	/**
	 * Try to create an API key at the file. First checks, if file already exists. 
	 * Creates a new api key otherwise.
	 * If file already exists, checks, if it ends with '_valid' and only reports it otherwise;
	 * the read key is used in any case.
	 *
	 * @param homeDir Path to homedir.
	 * @return  Valid API Key or null
	 */
	public static String createAPIKey(final String homeDir)
	{
		// A null key does not end the attempt here, so every call tries again until a key is held.
		if (apiKey != null) return apiKey;
		
		synchronized(APIKey.class)
		{
			if (apiKey != null) return apiKey;
			
			try
			{
				File f = new File(homeDir+File.separator+keyFileName);
				// The file is created only if absent, so exactly one caller writes a new key and
				// all others read it.
				boolean created = f.createNewFile();
				
				if (!created) // Already exists
				{
					// Check, if key is valid.
					String aKey = new String(FileUtils.readFile(f));
					boolean valid = aKey.endsWith("_valid");
					
					// Maybe file is written by a concurrrent access? Try a second time.
					if (!valid)
					{
						// Another creator may have made the file without finishing the write yet,
						// so the file is read once more after 500 ms.
						Thread.sleep(500);
						aKey = new String(FileUtils.readFile(f));
						valid = aKey.endsWith("_valid");
						
						if (!valid) System.out.println("Key still incorrect.");
					}
					apiKey = aKey;
				}
				else
				{
					// The "_valid" suffix marks a completely written key; readers check for it.
					String aKey = "RANDOM_"+createRandomKey()+"_valid";
					FileUtils.writeFile(f, aKey.getBytes());
					System.out.println("!!!!! Important: API Key created. Restart may be required for changes to take effect. !!!!!!");
					apiKey = aKey;
				}
			}
			catch (Throwable t) { t.printStackTrace(); }
						
			return apiKey;
		}
	}
	
	private static String createRandomKey()
	{
		SecureRandom random = new SecureRandom();
		// 130 random bits at 5 bits per base-32 digit give at most 26 characters.
		return  new BigInteger(130, random).toString(32);
	}
}
