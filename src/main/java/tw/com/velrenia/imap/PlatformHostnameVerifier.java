/*
 * Hostname check that adds no rule of its own. It reads HttpsURLConnection's default verifier
 * afresh on each call.
 */
package tw.com.velrenia.imap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that applies the platform's default hostname check.
 */
class PlatformHostnameVerifier implements HostnameVerifier {
	
	final IMapHandler owner;
	
	/**
	 * The owner is stored but not used by verify.
	 */
	PlatformHostnameVerifier(IMapHandler owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Returns whatever the platform default verifier decides, so changing HttpsURLConnection's
		// default elsewhere changes this result too.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
