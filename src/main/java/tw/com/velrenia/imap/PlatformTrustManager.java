/*
 * Certificate check that builds a default-algorithm X509 trust manager on every call and delegates
 * to it. Failure to obtain such a manager surfaces as a CertificateException, so a chain never
 * passes without a real check.
 */
package tw.com.velrenia.imap;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificate chains against the platform's
 * default trust store.
 */

class PlatformTrustManager implements X509TrustManager {
	
	/**
	 * The owner is stored but not used by any check.
	 */
	final IMapHandler owner;
	
	PlatformTrustManager(IMapHandler owner) {
		this.owner = owner;
	}

	/**
	 * Called on every check. A lookup error, or a factory that has no X509 manager, becomes a
	 * CertificateException, so the chain is rejected.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager in the factory's array is used; any others are skipped.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached only when the factory initialised but offered no X509 manager.
		throw new CertificateException("No default X509TrustManager available");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		// Throws whenever the default manager rejects the chain, and returns normally only when it
		// accepts.
		defaultTrustManager().checkClientTrusted(certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		// Same rule for server chains: only a chain the default manager accepts passes.
		defaultTrustManager().checkServerTrusted(certs, authType);
	}
	
}
