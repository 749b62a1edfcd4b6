/*
 * Turns an XML string into a list of JavaSParkinginfo records using an XmlPullParser. The list is
 * created at the document start and a new record at each ParkInfo start tag. Each known child tag
 * then copies its text into one field of that record, and the record joins the list at the
 * ParkInfo end tag. XML and I/O errors are printed, and the list built up to that point is
 * returned.
 */
package tw.com.velrenia.nativeui;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ParkInfoParser {

	// XML pull parse

	// Read in the parking data, one JavaSParkinginfo per "ParkInfo" element
	public List parseParks(String strParkXML)
	{
		List ParkLotList;
		JavaSParkinginfo pParkinginfo = null;
		ParkLotList = null;
		
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader (strParkXML));

            String strCurrentTag;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					ParkLotList = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					strCurrentTag = parser.getName();
					// Field tags must sit inside a ParkInfo element, because they write into
					// whichever record was opened most recently.
					if (strCurrentTag.equals("ParkInfo")) {
						pParkinginfo = new JavaSParkinginfo();
					}
					if (strCurrentTag.equals("park_id")){
						// nextText reads the element's text and leaves the parser on that
						// element's end tag, so the next() at the loop's end moves past the field.
						pParkinginfo.strParkId = parser.nextText();
					}
					if (strCurrentTag.equals("parkname")){
						pParkinginfo.strParkName = parser.nextText();
					}
					if (strCurrentTag.equals("addr")){
						pParkinginfo.strParkAddr = parser.nextText();
					}
					if (strCurrentTag.equals("totalvolume")){
						// Non-numeric text throws NumberFormatException, which is not one of the
						// caught exceptions, so it leaves the method.
						pParkinginfo.nParkTotal = Integer.parseInt(parser.nextText());
					}
					if (strCurrentTag.equals("openhours")){
						pParkinginfo.strOpenhours = parser.nextText();
					}
					if (strCurrentTag.equals("charge")){
						pParkinginfo.strCharge = parser.nextText();
					}
					if (strCurrentTag.equals("city")){
						pParkinginfo.strCity = parser.nextText();
					}
					if (strCurrentTag.equals("region")){
						pParkinginfo.strRegion = parser.nextText();
					}
					if (strCurrentTag.equals("wgs84px")){
						pParkinginfo.strPntX = parser.nextText();
					}
					if (strCurrentTag.equals("wgs84py")){
						pParkinginfo.strPntY = parser.nextText();
					}
					if (strCurrentTag.equals("parkspace")){
						pParkinginfo.nParkSpace = Integer.parseInt(parser.nextText());
					}
					if (strCurrentTag.equals("kind")){
						pParkinginfo.strKind = parser.nextText();
					}
					if (strCurrentTag.equals("UpdateTime")){
						pParkinginfo.strUpdateTime = parser.nextText();
					}
					if (strCurrentTag.equals("dist")){
						pParkinginfo.strDist = parser.nextText();
					}
					
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("ParkInfo")) {
						// Records are added only here, so after a parse error the result holds
						// just the ParkInfo elements that were fully closed.
						ParkLotList.add(pParkinginfo);
					}
					break;
				default:
					break;
				}
            	eventType = parser.next();
            }
        	
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ParkLotList;
        
	}

};
