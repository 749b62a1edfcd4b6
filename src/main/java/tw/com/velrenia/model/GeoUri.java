package tw.com.velrenia.model;

import android.net.Uri;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GeoUri parser.
 * <p>Usage sample:</p>
 * <pre><code>
 * final GeoUri geoUri = GeoUri.parse(getIntent().getData());
 * final PlaceInfo place = geoUri.getPlace();
 * </code></pre>
 */
public class GeoUri
{
	private static Pattern coordinatesPattern = null;								///< static regexp object
	private static Pattern queryPattern = null;										///< static regexp object for URIs with a "?" query
	private static Pattern dotPattern = null;										///< static regexp object

	protected PlaceInfo place = null;
	protected HashMap<String, String> params = null;
	private Uri uri = null;
	protected String label = null;
	protected String geoUri = null;
	protected String mapsUri = null;
	
	private GeoUri() 
	{
	}

	/**
	 * Parses a geo URI
	 * @param uri URI to parse (scheme should be &quot;geo&quot;)
	 * @return GeoUri parsed URI
	 */
	static public GeoUri parse(final Uri uri)
	{
		assert uri.getScheme().equals("geo");
		assert uri.isAbsolute();

		if (dotPattern == null)																// lazily compiled regexp
			dotPattern = Pattern.compile("\\.");

		final GeoUri geoUri = new GeoUri();
		geoUri.uri = uri;
		final String geoQuery = uri.getSchemeSpecificPart();
		
		// Groups: 1 is latitude, 4 is longitude, 8 is optional integer altitude, and 9 is
		// everything after ';'. Latitude allows a sign and at most 2 integer digits, longitude a
		// sign and at most 3.
		if (coordinatesPattern == null)									// lazily compiled regexp
			coordinatesPattern = Pattern.compile("(-?\\d{1,2}(\\.)?(\\d){0,9}).*?,(-?\\d{1,3}(\\.)?(\\d){0,9}).*?(,(\\d{1,6})){0,1}.*?;(.*)");

		Matcher m = coordinatesPattern.matcher(geoQuery);
		if (m.matches())																			// "geo:{latitude},{longitude},{altitude};{query}"
		{
			geoUri.place = new PlaceInfo();
			// Converts to microdegrees by printing six decimals and removing the dot: "25.033"
			// becomes "25.033000" and then 25033000.
			geoUri.place.coordinate.latitude = Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(1)))).replaceAll(""));
			geoUri.place.coordinate.longitude = Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(4)))).replaceAll(""));
			// Altitude is scaled the same way, so 120 becomes 120000000.
			geoUri.place.coordinate.altitude = m.group(8) == null ? 0 : Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(8)))).replaceAll(""));
			geoUri.parseQuery(m.group(9));
		}			
		else
		{
			// Same coordinate groups, then '?'. Group 9 is an optional "q=" and group 10 is the
			// rest.
			if (queryPattern == null)																// lazily compiled regexp for URIs with a "?" query
				queryPattern = Pattern.compile("(-?\\d{1,2}(\\.)?(\\d){0,9}).*?,(-?\\d{1,3}(\\.)?(\\d){0,9}).*?(,(\\d{1,6})){0,1}.*?\\?(q=){0,1}(.*)");
			m = queryPattern.matcher(geoQuery);
			// PoiParser catches this exception to skip a malformed geo URI.
			if (!m.matches())
				throw new IllegalArgumentException("Parsing failed - syntax error of given geo URI");
				
			geoUri.place = new PlaceInfo();

			geoUri.place.coordinate.latitude = Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(1)))).replaceAll(""));
			geoUri.place.coordinate.longitude = Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(4)))).replaceAll(""));
			geoUri.place.coordinate.altitude = m.group(8) == null ? 0 : Integer.valueOf(dotPattern.matcher(String.format(Locale.US, "%.6f", Double.valueOf(m.group(8)))).replaceAll(""));

			// Without "q=", the query is split into key=value pairs. With it, the whole decoded
			// remainder becomes the single "q" parameter.
			if (m.group(9) == null) // parse as regular URI, only
				geoUri.parseQuery(m.group(10));
			else // q={pattern}
			{
				// params is still null here because parseQuery was not called on this branch.
				assert(geoUri.params == null);
				geoUri.params = new HashMap<String, String>();
				geoUri.params.put("q", URLDecoder.decode(m.group(10)).trim());
			}
		}			
		
		return geoUri;
	}

	/**
	 * Returns URI from place.
	 * @param info Place specification (should not be empty).
	 * @return GeoUri place URI
	 */
	static public GeoUri fromPlace(final PlaceInfo info)
	{
		// A coordinate of -1 means unset. A place needs coordinates or at least a name, phone or
		// address.
		assert (info.coordinate != null && info.coordinate.longitude != -1 && info.coordinate.latitude != -1) || info.name != null || info.phone != null || info.address != null;

		final GeoUri geoUri = new GeoUri();
		geoUri.place = info;				
		return geoUri;
	}

	/**
	 * Gets place information from URI.
	 * @return place info
	 */
	public PlaceInfo getPlace()
	{
		return place;
	}

	/**
	 * Gets other parameters (passed in geo Uri query as pairs "key=value").
	 * @return parameters map (key/value pairs)
	 */
	public HashMap<String, String> getParams()
	{
		return params;
	}
	
	/**
	 * Recognize individual parameters in string
	 * @param s parameters
	 */
	private void parseQuery(final String s)
	{
		// Queries of 3 characters or fewer are ignored, e.g. "a=b".
		if (s.length() > 3)																	// avoid malformed URIs
		{
			final String[] params = s.split("(&|;)");
			for (String param : params)
			{
				// A value that contains '=' splits into more than two parts, so the pair is
				// dropped.
				final String[] keyValue = param.split("=");
				if (keyValue.length == 2)		// must have (key, value)
				{
					if (keyValue[0].equals("name"))
						place.name = URLDecoder.decode(keyValue[1]).trim();
					else if (keyValue[0].equals("tel"))
						place.phone = URLDecoder.decode(keyValue[1]).trim();					
					else if (keyValue[0].equals("photoUrl"))
						place.photoUrl = URLDecoder.decode(keyValue[1]).trim();
					else // other GEO URI parameters are stored as parameters
					{
						if (this.params == null)
							this.params = new HashMap<String, String>();		// just create when needed
						this.params.put(keyValue[0], URLDecoder.decode(keyValue[1]).trim());
					}
				}
			}
		}
	}

	/**
	 * Formats lat/long pair converting stored microdegrees into floatingpoint-number representation.
	 * @param latitude latitude (in microdegrees)
	 * @param longitude longitude (in microdegrees)
	 * @return String formatted string (floatingpoint values separated by comma)
	 */
	static public String formatCoordinates(final double latitude, final double longitude)
	{
		// Example: 25033000 and 121565000 give "25.033000,121.565000".
		return new StringBuilder(String.format(Locale.US, "%.06f", latitude/1000000.0)).append(",").append(String.format(Locale.US, "%.06f", longitude/1000000.0)).toString();
	}

	/**
	 * Formats lat/long pair converting stored microdegrees into floatingpoint-number representation.
	 * @param latitude latitude (in microdegrees)
	 * @param longitude longitude (in microdegrees)
	 * @return StringBuilder formatted string (floatingpoint values separated by comma)
	 */
	static public StringBuilder buildCoordinates(final double latitude, final double longitude)
	{
		return new StringBuilder(String.format(Locale.US, "%.06f", latitude/1000000.0)).append(",").append(String.format(Locale.US, "%.06f", longitude/1000000.0));
	}

	/**
	 * Builds both URIs once and reuses them on later calls. A place without coordinates (null or
	 * -1) is written at 0,0, the form that PoiParser reads as a query alone.
	 */
	private void buildUris()
	{
		if (geoUri == null)
		{
			assert(mapsUri == null);

			final Coordinate coordinate = place.coordinate != null && place.coordinate.longitude != -1 && place.coordinate.latitude != -1 ? place.coordinate : new Coordinate();
			final StringBuilder sbGeoUri = buildCoordinates(coordinate.latitude, coordinate.longitude).insert(0, "geo:");
			// Two builders are needed because the geo form continues with ';' and the maps
			// form with "?q=".
			final StringBuilder sbMapsUri = buildCoordinates(coordinate.latitude, coordinate.longitude).insert(0, "geo:");

			sbGeoUri.append(";");
			sbMapsUri.append("?q=");
			// The prefix length is taken after ';'. The maps builder is 2 characters longer at
			// this point because "?q=" is 3 characters.
			final int queryPrefixSize = sbGeoUri.length();
			
			if (place.name != null)
			{
				final String value = URLEncoder.encode(place.name);											
				sbGeoUri.append("&name=").append(value);
				sbMapsUri.append("+").append(value);
				// Label is the first non-null value of name, address and phone, in that order.
				if (label == null)
					label = place.name;
			}

			if (place.address != null)
			{
				final String value = URLEncoder.encode(place.address);											
				sbGeoUri.append("&address=").append(value);
				sbMapsUri.append("+").append(value);
				if (label == null)
					label = place.address;
			}

			if (place.phone != null)		
			{
				final String value = URLEncoder.encode(place.phone);															
				sbGeoUri.append("&tel=").append(value);
				sbMapsUri.append("+").append(value);					
				if (label == null)
					label = place.phone;
			}

			// photoUrl goes only into the geo form, never into the maps query.
			if (place.photoUrl != null)	
			{
				final String value = URLEncoder.encode(place.photoUrl);															
				sbGeoUri.append("&photoUrl=").append(value);
			}
			
			if (sbGeoUri.length() > queryPrefixSize)
			{
				// Example: ";&name=X" becomes ";name=X".
				sbGeoUri.deleteCharAt(queryPrefixSize);		// remove the leading '&' of the query
				if (sbMapsUri.length() > queryPrefixSize + 2)
					sbMapsUri.deleteCharAt(queryPrefixSize + 2);	// remove the leading '+' after "?q="
			}
			
			geoUri = sbGeoUri.toString();
			mapsUri = sbMapsUri.toString();
		}
	}

	/**
	 * Creates the query-style URI ("geo:{latitude},{longitude}?q=...").
	 */
	@Override
	public String toString()
	{
		// Returns the maps form, e.g. "geo:25.033000,121.565000?q=Name+Address".
		buildUris();		// creates URI from DataObject
		return mapsUri.toString();
	}

	/**
	 * Gets preferred label for place
	 * @return String label
	 */
	public String getLabel()
	{
		buildUris();		// creates URI from DataObject
		return label;
	}
}
