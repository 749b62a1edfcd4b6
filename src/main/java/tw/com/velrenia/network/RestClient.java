package tw.com.velrenia.network;

import lib.serialization.core.Deserializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import tw.com.velrenia.util.DebugLog;

/**
 * The {@code RestClient} object can send requests to a web service and retrieve the response.
 */
public class RestClient {
	/**
	 * The {@link X509TrustManager} used by this class.
	 */
	private static X509TrustManager trustManager;
	
	/**
	 * The {@link HostnameVerifier} used by this class.
	 */
	private static HostnameVerifier hostnameVerifier;
	
	/**
	 *The Deserializer for deserialization
	 */
	private static Deserializer deserializer;
	
	/**
	 * The base URL to which all request urls should be relative to.
	 */
	private URL baseUrl;
	
	/**
	 * An active HTTPS connection to a web service.
	 */
	private HttpsURLConnection connection;
	
	/**
	 * A set of headers to add to all requests.
	 */
	private Map headers;
	
	/**
	 * The tag used for logging.
	 */
	private String logTag = "AnyRestClient";
	
	/**
	 * <p>Creates a new instance of the {@code RestClient} class.</p>
	 * 
	 * @throws KeyManagementException Thrown if there was an error configuring the SSL stack.
	 * @throws NoSuchAlgorithmException Thrown if the requested algorithm is not available
	 */
	public RestClient()
			throws KeyManagementException, NoSuchAlgorithmException {
		
		// create an instance of DefaultTrustManager
		trustManager = new DefaultTrustManager(this);
		
		// register the trustManager with a new SSLContext
		SSLContext sc = SSLContext.getInstance("TLS");
	    // Null key managers and random source make the providers' defaults apply.
	    sc.init(null, new TrustManager[] { trustManager }, null);
	    // This replaces the JVM-wide default socket factory, so every HttpsURLConnection opened
	    // afterwards uses this context, not just this client's, and each new RestClient replaces
	    // it again.
	    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    
	    // create an instance of DefaultHostnameVerifier
	    hostnameVerifier = new DefaultHostnameVerifier(this);
	    
	    // create instances of various utilities
	    deserializer = new Deserializer();
	    // Unlike the static fields above, headers belong to this instance and reach every later
	    // request.
	    headers = new HashMap();
	}
	
	/**
	 * Sets the base url for all rest calls.
	 * @param baseUrlString The base url as a {@link String}
	 * @throws MalformedURLException Thrown if the baseUrlString is not a valid URL
	 */
	public void setBaseUrl(String baseUrlString) throws MalformedURLException {
		// set the base url
		baseUrl = new URL(baseUrlString);
	}
	
	/**
	 * <p>Performs an HTTP GET operation using the url provided.</p>
	 * 
	 * @param url The url for the resource to get.
	 * @throws IOException Thrown if there's an error performing the GET operation.
	 */
	public void doGet (String url) throws IOException {
		// open a connection to the specified url
		openConnection(url);
		// setup the connection
		connection.setDoOutput(false);
		// specify that we're using a GET request
		connection.setRequestMethod("GET");
	}
	
	/**
	 * Gets the set of headers from the connection.
	 * @return A {@link Map} of headers from the connection. The map will be empty if there were no headers.
	 */
	public Map getResponseHeaders() {
		// Requires doGet first; connection stays null until then.
		return connection.getHeaderFields();
	}
	
	/**
	 * <p>Gets the response code for the request.</p>
	 * 
	 * @return The response code.
	 * @throws IOException Throw if there was an error communicating with the server.
	 */
	public int getResponseCode () throws IOException {
		// The request is only sent here or on the first stream read, not in doGet.
		return connection.getResponseCode();
	}
	
	/**
	 * <p>Reads the body from the connection input stream.</p>
	 * 
	 * @return A {@link String} from the input stream or null if reading was unsuccessful.
	 * @throws IOException Throw if an error occurred reading from the connection.
	 */
	public String getBody () throws IOException {
		String s = null;
		
		InputStreamReader in = null;
		try {
			try {
				// read from the normal stream
				in = new InputStreamReader(connection.getInputStream());
			} catch (IOException e) {
				// problem reading from the input stream, we'll assume it was a 400 response and read from the error stream
				DebugLog.debug(logTag, "getBody()- e = " + e);
				
				// No error stream: an error status without a body gives null, and with no answer
				// at all getResponseCode throws that failure's error.
				if (connection.getErrorStream() == null) {
					if (connection.getResponseCode() == -1) throw e;
					return s;
				}
				// read from the error stream
				in = new InputStreamReader(connection.getErrorStream());
			}
			
			// create a buffer with a decent sized buffer
			char[] c = new char[1024];
			// read the response into a char array, a buffer at a time
			int numRead;
			// create a string from the read chars
			while ((numRead = in.read(c)) > 0) {
				// Every read is appended; an empty stream leaves s null.
				s = (s == null ? "" : s) + new String(c, 0, numRead);
			}
		} finally {
			// make sure we always close the reader
			if (in != null) {
				in.close();
			}
		}
		
		return s;
	}
	
	/**
	 * <p>Deserializes the response body, falling back to the error stream if the input stream cannot be read.</p>
	 * 
	 * @return The deserialized response.
	 * @throws IOException Throw if an error occurred reading from the connection.
	 */
	public Object parseResponse() throws IOException {
		Object result = null;

		InputStream in =  null;
		assert(deserializer != null);
		try{
			try {
				// read from the normal stream
				in = connection.getInputStream();
				result = deserializer.deserialize(in);
				// The finally block closes whichever stream was assigned last, normal or error.
				return result;
			} catch (IOException e) {
				// problem reading from the input stream, we'll assume it was a 400 response and read from the error stream
				in = connection.getErrorStream();
				// Without an error stream (no answer, or no body) the original error is reported.
				if (in == null) {
					throw e;
				}
				result = deserializer.deserialize(in);
				return result;
			}
		}finally{
			if (in != null){
				in.close();
			}
		}
	}
	
	

	/**
	 * Adds a key-value pair to the list of request headers.
	 * @param key The name of the header
	 * @param value The value of the header
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}
	
	/**
	 * Disconnects the {@link HttpsURLConnection} managed by this rest client.
	 */
	public void disconnect() {
		// make sure the connection isn't null before trying to disconnect it
		if (connection != null) {
			// Safe to call before any request, since connection is null until doGet.
			connection.disconnect();
		}
	}
	
	/**
	 * <p>Creates an active HTTPS connection to the url using the base url of this rest client.</p>
	 * <p>This method will also setup the headers for HTTPS requests.</p>
	 * 
	 * @param url The url for the connection relative to the base url.
	 * @throws IOException Thrown if there's an error connecting to the server.
	 */
	private void openConnection(String url) throws IOException {
		// reset the connect (just in case the connection object isn't null)
		connection = null;
		// create a new connection to the url
		URL u = new URL(baseUrl.toString() + '/' + url);
		connection = (HttpsURLConnection) u.openConnection();
		
		// setup all of the request headers
		for (Map.Entry<String, String> entry : (Set<Map.Entry<String,String>>) headers.entrySet()) {
			// addRequestProperty appends, so a header also set by the connection gets a second
			// value.
			connection.addRequestProperty(entry.getKey(), entry.getValue());
		}
		
		// let the hostnameVerifier check the server's host name
		connection.setHostnameVerifier(hostnameVerifier);
		// Redirects are not followed, so a 3xx code reaches the caller through getResponseCode.
		connection.setInstanceFollowRedirects(false);
	}
}
