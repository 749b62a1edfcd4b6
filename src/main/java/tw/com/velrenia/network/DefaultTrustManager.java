/*
 * Wraps the platform's default X509 trust manager so that client and server certificate checks go
 * straight to it. The constructor builds a TrustManagerFactory with the default algorithm and
 * initializes it with a null key store, so the platform's own trusted authorities are used. It
 * keeps the first X509TrustManager the factory returns, and each check method passes its arguments
 * on unchanged.
 */
package tw.com.velrenia.network;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>Defines an {@link X509TrustManager} that checks certificates against the platform's trusted authorities.</p>
 */
class DefaultTrustManager implements X509TrustManager {
	// a reference to the rest client that created this trust manager
	final RestClient client;

	// the platform's trust manager that does the actual checks
	private final X509TrustManager platformTrustManager;

	DefaultTrustManager(RestClient client) throws NoSuchAlgorithmException, KeyManagementException {
		this.client = client;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		try {
			factory.init((KeyStore) null);
		} catch (KeyStoreException e) {
			// Wrapping lets the key store failure leave through the constructor's declared
			// KeyManagementException.
			throw new KeyManagementException(e);
		}
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		// If the factory gives no X509 manager, construction stops here, so platformTrustManager
		// is never null afterwards.
		if (found == null) {
			throw new NoSuchAlgorithmException("No X509TrustManager available");
		}
		platformTrustManager = found;
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(certs, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		platformTrustManager.checkServerTrusted(certs, authType);
	}
}
