package tw.com.velrenia.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <p>Checks the server's host name with the platform's default {@link HostnameVerifier}.</p>
 */
class DefaultHostnameVerifier implements HostnameVerifier {
	// a reference to the rest client that created this verifier
	final RestClient client;
		
	DefaultHostnameVerifier(RestClient client) {
		this.client = client;
	}
    
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// The default is looked up on each call, so a later change to it also applies to existing
		// clients.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
