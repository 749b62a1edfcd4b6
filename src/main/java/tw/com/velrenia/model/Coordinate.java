package tw.com.velrenia.model;

import tw.com.velrenia.data.BaseDataModel;

/**
 * Coordinate (GPS point)
 */
public class Coordinate extends BaseDataModel
{
	/**
	 * GeoUri treats -1 as unset. PlaceInfo.toString treats both values being 0 as unset.
	 */
	public int longitude = 0;				///< in microdegrees (1e-6)
	public int latitude = 0;				///< in microdegrees (1e-6)
	public int altitude;
}
