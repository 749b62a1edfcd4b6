package tw.com.velrenia.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.velrenia.util.DebugLog;

/**
 * PoiParser class parses arbitrary text looking for address-related texts (geo URIs, phones, addresses)
 */
public class PoiParser
{
	private static int phoneMinLength = 5;				///< minimum number of digits in recognized phone
	private static int nameMinLength = 2;				///< minimum length of a recognized address
	private static int maxResults = 10;					///< default limit of results

	private PoiParser() {}

	/**
	 * Parses arbitrary text and returns all address-related info found
	 * @param text Text to be parsed
	 * @param maxResults maximum results (text parsing is stopped when limit is exceeded)
	 * @return ArrayList list of found PlaceInfo(s)
	 */
	public static ArrayList parse(final CharSequence text, final int maxResults)
   {
		final ArrayList list = new ArrayList();								// pick filled PlaceInfo(s)

		final Pattern whiteSpacePattern = Pattern.compile("(\\n|\\n )");	// newlines are reduced to spaces before matching

		// Strips '+', '-', '(' and ')' before the length check, e.g. "+886-2" becomes "8862".
		final Pattern indexPattern = Pattern.compile("[\\+\\-\\(\\)]");
		// groups: 1 = geo URI, 2 = phone number, 3 = address (4..12 are address parts)
		final Pattern pattern = Pattern.compile("" +
																				"(geo:\\S*)" +
																				"|" +
																				"(\\+[\\d-\\(\\)]{3,20}|[\\d-\\(\\)]{3,20})" +
																				"|" +
																				"((\\w{1,2}市)?(\\w{1,4}區)?(\\w{1,3}縣)?(\\w{1,3}鄉|\\w{1,3}鎮)?(\\w{1,3}里)?(\\w{1,3}鄰)?(\\w{1,3}村(\\w*))?(\\w{1,4}(路(\\s*\\w{1,2}\\s*段)?|街|臨))?(\\s*\\w{1,4}\\s*巷)?(\\s*\\w{1,4}\\s*弄)?(\\s*\\w{1,4}\\s*號(\\s*\\w{1,3}\\s*樓)?)?((之\\s*\\w{1,2})|(\\s*\\w{1,2}\\s*室|座))?)" +
																				""
																				);

		String normalizedText = whiteSpacePattern.matcher(text).replaceAll(" ");					// normalize text so that newlines do not break matches

		final Matcher matcher = pattern.matcher(normalizedText);
		while (matcher.find())
		{
			// Every part of the address alternative is optional, so the pattern can match empty
			// text. Those matches are skipped.
			if (matcher.group().length() == 0)
				continue;			// empty match

			PlaceInfo pi = null;
			if (matcher.group(1) != null)															// geo URI
   		{
   			try		// malformed geo URIs are skipped
   			{
					final GeoUri geoUri = GeoUri.parse(Uri.parse(matcher.group(1)));
					final HashMap params = geoUri.getParams();
					pi = geoUri.getPlace();
					if (params != null)
					{
						String qKey = (String)params.get("q");			// extracted query value (address etc.)
						if (qKey != null && pi.coordinate.latitude == 0 && pi.coordinate.longitude == 0)		// query without coordinates is parsed as text
						{
							// The recursive call never returns an empty list: unmatched q text
							// comes back as a name entry. It gets the room left below the limit,
							// which is checked again after its results are added.
							list.addAll(parse(qKey, maxResults - list.size()));					// recursive call
							pi = null;
							if (list.size() > maxResults)
								break;
						}
					}
				}
				catch (IllegalArgumentException e)
				{
					DebugLog.warn("PoiFreeTextParser", "GeoURI parsing error - parse()");
					continue;
				}
   		}
			else if (matcher.group(2) != null)
			{
				final String phone = indexPattern.matcher(matcher.group(2)).replaceAll("");		// remove all index symbols
				// Requires more than 5 characters after stripping: "12345" is rejected and
				// "123456" is kept.
				if (phone.length() > phoneMinLength)
				{
					pi = new PlaceInfo();
					pi.phone = phone;
				}
			}
			else if (matcher.group(3) != null)																				// explicit address
			{
				final String address = matcher.group(3);									
				// Requires at least 3 characters and at least one of groups 4 to 12.
				if (address.length() > nameMinLength && !hasNoAddressGroups(matcher))		// to prevent too short addresses and matches without any address part
				{
					pi = new PlaceInfo();
					pi.address = address;
				}
			}
			else
			{
				assert(false);
			}
			
			if (pi != null)
			{
				list.add(pi);
				// The check runs after adding, so a limit of 10 stops at 11 entries.
				if (list.size() > maxResults)
					break;
			}
		}

		if (list.size() == 0)
		{
			// Place the whole text in the list, so the list is never empty.
			PlaceInfo pi = new PlaceInfo();
			pi.name = normalizedText.toString();
			list.add(pi);
		}

		return list;
    }
    
	/**
	 * Only groups 4 to 12 are checked. A match made only of the parts from group 13 onward counts
	 * as having none.
	 */
	private static boolean hasNoAddressGroups(Matcher matcher)
	{
		return 
				matcher.group(4) == null &&
				matcher.group(5) == null && 
				matcher.group(6) == null && 
				matcher.group(7) == null && 
				matcher.group(8) == null && 
				matcher.group(9) == null && 
				matcher.group(10) == null &&
				matcher.group(11) == null &&
				matcher.group(12) == null;
	}
	
	/**
	 * Returns text recognized as address info.
	 * NOTE: maximum number of results is given by maxResults (default is 10)
	 * @param s input text
	 * @return list of found addresses.
	 */
	public static ArrayList parse(final CharSequence s)
	{
		return parse(s, maxResults);
	}
}
