/*
 * Place record with a coordinate and an optional phone, name, address and photo URL; toString
 * picks one of them as the display text.
 */
package tw.com.velrenia.model;

import tw.com.velrenia.data.BaseDataModel;

public class PlaceInfo extends BaseDataModel
{
	public Coordinate coordinate = new Coordinate();
	
	// following parameters are used in addition to coordinates. 
	public String phone;
	public String name;
	public String address;
	public String photoUrl;

	@Override
	public String toString()
	{
		// Priority is phone, then address, then name, then coordinates, and a 0,0 coordinate
		// counts as absent; latitude 25000000 with longitude 121500000 gives
		// "25.000000,121.500000".
		String text = null;
		if (phone != null)
			text = phone;
		else if (address != null)
			text = address;
		else if (name != null)
			text = name;
		else if (coordinate.longitude != 0 || coordinate.latitude != 0)
			text = GeoUri.formatCoordinates(coordinate.latitude, coordinate.longitude);
		else
			assert(false);								// must have some values
		return text;
	}
}
