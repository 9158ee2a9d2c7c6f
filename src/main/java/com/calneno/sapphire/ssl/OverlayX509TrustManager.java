/*
 * Combines a parent trust manager with an overlay built from certificates added at runtime: a
 * chain is checked first against the overlay and, if that check throws, against the parent. Every
 * change to the overlay set rebuilds an in-memory key store and a fresh X509TrustManager from the
 * default factory, which replaces the current one under its own lock. The accepted issuers are the
 * parent's followed by the overlay's.
 */
package com.calneno.sapphire.ssl;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This TrustManager has a parent manager that it inherits its certs from (by default the JVM's system trust manager),
 * and accepts any certs added via addServerCertAndReload to that list (checked first).
 */
public class OverlayX509TrustManager implements X509TrustManager
{
	/**
	 * May be null, for instance when the system factory offers no X509TrustManager; then the
	 * overlay alone decides.
	 */
	private final X509TrustManager parentTrustManager;
	/**
	 * Overlay certificates keyed by alias, guarded by synchronizing on the map itself.
	 */
	private final Map<String,Certificate> certs;
	/**
	 * reloadTrustManager replaces this as a whole and it is read under tmLock, so a check uses
	 * either the old manager or the new one.
	 */
	private X509TrustManager myTrustManager;
	private final Object tmLock = new Object();

	public OverlayX509TrustManager() throws Exception
	{
		this(getSystemTrustMgr());
	}

	public OverlayX509TrustManager(X509TrustManager parent) throws Exception
	{
		parentTrustManager = parent;
		certs = new HashMap<String,Certificate>();
		// Building the overlay in the constructor means myTrustManager is set before any check
		// runs, even when the set is empty.
		reloadTrustManager();
	}
	
	private X509TrustManager getMyTrustManager()
	{
		synchronized(tmLock)
		{
			return myTrustManager;
		}
	}
	
	private void setMyTrustManager(X509TrustManager tm)
	{
		synchronized(tmLock)
		{
			this.myTrustManager = tm;
		}
	}

	public X509TrustManager getParent()
	{
		return parentTrustManager;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// A lone certificate, such as a self-signed one, has its dates checked first; this check
		// sits outside the try, so an expired or not-yet-valid certificate is rejected without
		// asking the parent.
		if( (chain != null) && (chain.length==1)) 
			chain[0].checkValidity();
		try	
		{
			X509TrustManager tm = getMyTrustManager();
			// An empty overlay is treated as a failure so that the catch hands the chain to the
			// parent; with no added certificates, the result is the parent's, after the date check
			// above.
			if(tm.getAcceptedIssuers().length <= 0)
				throw new CertificateException("No certificates are trusted");
			
			getMyTrustManager().checkClientTrusted(chain, authType);
		} catch(CertificateException ce) { 
			if (parentTrustManager == null)
				throw ce;
			
			parentTrustManager.checkClientTrusted(chain, authType);
		}
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// This follows the same order as checkClientTrusted: the date check on a single
		// certificate, then the overlay, then the parent.
		if( (chain != null) && (chain.length==1)) 
			chain[0].checkValidity();
		
		try	
		{
			X509TrustManager tm = getMyTrustManager();
			if(tm.getAcceptedIssuers().length <= 0)
				throw new CertificateException("No certificates are trusted");
			
			getMyTrustManager().checkServerTrusted(chain, authType);
		} catch(CertificateException ce) { 
			if (parentTrustManager == null)
				throw ce;
			
			parentTrustManager.checkServerTrusted(chain, authType);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		List<X509Certificate> all = new ArrayList<X509Certificate>();
		if (parentTrustManager != null)
		{
			X509Certificate[] l = parentTrustManager.getAcceptedIssuers();
			if (l != null) {
				for(X509Certificate x : l)
					all.add(x);
			}
		}
		{
			X509Certificate[] l = getMyTrustManager().getAcceptedIssuers();
			if (l != null) {
				for(X509Certificate x : l)
					all.add(x);
			}
		}
		// Certificates present in both sets appear twice; duplicates are not removed.
		return all.toArray(new X509Certificate[all.size()]);
	}
	
	private void reloadTrustManager() throws Exception
	{
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		// A null stream creates an empty key store, which is then filled from certs.
		ks.load(null, "changeit".toCharArray()); // password arbitrary
		synchronized(certs)
		{
			for(Map.Entry<String, Certificate> ent : certs.entrySet())
				ks.setCertificateEntry(ent.getKey(), ent.getValue());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		
		TrustManager[] tms = tmf.getTrustManagers();
		// The first X509TrustManager the factory returns becomes the overlay; if there is none,
		// the current one is left in place and the exception reaches the caller.
		for(int i=0; i<tms.length; i++)
		{
			if (tms[i] instanceof X509TrustManager)
			{
				setMyTrustManager((X509TrustManager)tms[i]);
				return;
			}
		}
		throw new NoSuchAlgorithmException("No X509TrustManager in TrustManagerFactory");
	}
	
	public void addServerCertAndReload(String key, Certificate cert) throws Exception
	{
		synchronized(certs)
		{
			// A key already present keeps its first certificate and no rebuild happens; only a new
			// key triggers a reload.
			if (!certs.containsKey(key))
			{
				certs.put(key, cert);
				reloadTrustManager();
			}
		}
	}
	
	public void clearTempCerts() throws Exception
	{
		synchronized(certs)
		{
			certs.clear();
			// After this the overlay trusts nothing, so every chain goes to the parent.
			reloadTrustManager();
		}
	}
	
	private static X509TrustManager getSystemTrustMgr() throws Exception
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the JVM's default trust store.
		tmf.init((KeyStore)null);
		return getX509TrustManager(tmf);
	}
	
	private static <X extends TrustManager> X getTrustManagerType(TrustManagerFactory tmf, Class<X> clazz) throws Exception
	{
		for(TrustManager tm : tmf.getTrustManagers())
		{
			if (clazz.isInstance(tm))
				return clazz.cast(tm);
		}
		// Null when the factory has no manager of the requested type.
		return null;
	}
	
	private static X509TrustManager getX509TrustManager(TrustManagerFactory tmf) throws Exception
	{
		return getTrustManagerType(tmf, X509TrustManager.class);
	}
}
