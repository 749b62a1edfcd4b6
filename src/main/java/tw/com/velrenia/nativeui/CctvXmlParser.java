/*
 * Turns an XML string into a list of camera records with a pull parser. Each CCTV start tag
 * creates a record from its attributes, and the matching end tag decides whether that record is
 * added. The list is created at the start-document event. If parsing fails, the stack trace is
 * printed and the list built so far is returned, or null when the failure comes before the
 * document start.
 */
package tw.com.velrenia.nativeui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class CctvXmlParser {
    public List parseCctvList(String xmlContent) {
        List<CctvInfo> cctvList = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // The text is encoded as UTF-8 bytes and the parser is told the same encoding, so the
            // two match.
            InputStream inputStream = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
            parser.setInput(inputStream, "UTF-8");

            // A fresh parser reports START_DOCUMENT first, so the first loop pass creates the list
            // before any tag is seen.
            int eventType = parser.getEventType();
            CctvInfo currentCctv = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        cctvList = new ArrayList();
                        break;

                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("CCTV")) {
                            // Each attribute absent from the element leaves its field null.
                            currentCctv = new CctvInfo();
                            currentCctv.cctvId = parser.getAttributeValue(null, "Id");
                            currentCctv.roadSection = parser.getAttributeValue(null, "RoadSection");
                            currentCctv.longitude = parser.getAttributeValue(null, "Longitude");
                            currentCctv.latitude = parser.getAttributeValue(null, "Latitude");
                            currentCctv.freewayNodeId = parser.getAttributeValue(null, "FreewayNodeId");
                            currentCctv.url = parser.getAttributeValue(null, "Url");
                            currentCctv.status = parser.getAttributeValue(null, "Status");
                            currentCctv.statusNote = parser.getAttributeValue(null, "StatusNote");
                            currentCctv.format = parser.getAttributeValue(null, "Format");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Only cameras with status "1" are kept
                        if (parser.getName().equals("CCTV") && "1".equalsIgnoreCase(currentCctv.status)) {
                            cctvList.add(currentCctv);
                        }
                        break;
                }
                // next() moves to the following event; text, comments and other tags fall through
                // the switch unchanged.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Kept records come back in document order, and the list is empty when none qualify.
        return cctvList;
    }
}
