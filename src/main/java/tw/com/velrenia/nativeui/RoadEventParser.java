/*
 * Parses a road-event XML string into RoadConditionInfo records using an XmlPullParser. A record
 * is opened at each Event start tag, each known child tag's text is copied into one field, and the
 * record is appended at the Event end tag. XML and I/O errors are printed, and the events closed
 * so far are returned.
 */
package tw.com.velrenia.nativeui;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class RoadEventParser {

	// XML pull parse
	
	// Read in the road event data, one RoadConditionInfo per "Event" element
	public List parseRoadEvents(String strXML)
	{
		List RoadInfos;
		RoadConditionInfo pRoadConditionInfo = null;
		RoadInfos = null;
		
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader (strXML));

            String strCurrentTag;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					// getEventType reports START_DOCUMENT right after setInput, so the list exists
					// before any tag is handled.
					RoadInfos = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					strCurrentTag = parser.getName();
					// Child tags fill the record opened most recently, so they must lie inside an
					// Event element.
					if (strCurrentTag.equals("Event")) {
						pRoadConditionInfo = new RoadConditionInfo();
					}
					if (strCurrentTag.equals("roadtype")) {
						pRoadConditionInfo.type = parser.nextText();
					}
					if (strCurrentTag.equals("describe")) {
						pRoadConditionInfo.description = parser.nextText();
					}
					if (strCurrentTag.equals("direction")) {
						pRoadConditionInfo.direction = parser.nextText();
					}
					if (strCurrentTag.equals("location")) {
						// Tag and field names differ here: location fills road and comment fills
						// wcsName.
						pRoadConditionInfo.road = parser.nextText();
					}
					if (strCurrentTag.equals("comment")) {
						pRoadConditionInfo.wcsName = parser.nextText();
					}
					if (strCurrentTag.equals("updatetime")) {
						pRoadConditionInfo.updateTime = parser.nextText();
					}
					if (strCurrentTag.equals("lon")) {
						pRoadConditionInfo.longitude = parser.nextText();
					}
					if (strCurrentTag.equals("lat")) {
						pRoadConditionInfo.latitude = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("Event")) {
						RoadInfos.add(pRoadConditionInfo);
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
        // This is null only if START_DOCUMENT was never reached, for example when creating the
        // parser or setting its input fails.
        return RoadInfos;
        
	}

};
