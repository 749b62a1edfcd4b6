/*
 * Parses weather XML into WeatherInfo objects. A Weather start tag opens a new object and ZoneName
 * sets its name. Each FCDData element creates a WeatherSlot at index nSlotNum, whose child tags
 * fill label, synopsis, temperature, comfort, rain chance and update time. The FCDData end tag
 * moves to the next slot, and the Weather end tag appends the object and resets the index to 0.
 * Errors are printed and the list gathered so far is returned.
 */
package tw.com.velrenia.nativeui;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class WeatherParser {

	// Read in the weather data, one WeatherInfo per "Weather" element,
	// each "FCDData" element filling the next slot of that WeatherInfo
	public List parseWeather(String strWeatherXML)
	{
		List weatherList;
		WeatherInfo pWeatherInfo = null;
		weatherList = null;
		
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpp = factory.newPullParser();
            xmlpp.setInput(new StringReader (strWeatherXML));

            int eventType = xmlpp.getEventType();
    		int nWeatherCnt = 0;    		
    		// This is the index of the slot being filled, counting FCDData elements within the
    		// current Weather; for example, the third FCDData writes segments[2].
    		int nSlotNum = 0;
    		// This inner try handles errors while reading events; the outer catch only sees
    		// failures while creating the parser or setting its input.
    		try {			
	            while (eventType != XmlPullParser.END_DOCUMENT) {
	                String name=null;
	                switch (eventType){
	                    case XmlPullParser.START_DOCUMENT:
	                    	weatherList = new ArrayList();
	                        break;
	                    case XmlPullParser.START_TAG:
	                        name = xmlpp.getName();
	                        if (name.equals("Weather")) {
	                        	pWeatherInfo = new WeatherInfo();
	                        }
	                        if (name.equals("FCDData")) {
	                        	// Slot child tags must follow their FCDData start tag, since they
	                        	// write into segments[nSlotNum], which exists only after this line
	                        	// runs.
	                        	pWeatherInfo.segments[nSlotNum] = new WeatherSlot();
	                        }
	                        name = xmlpp.getName();
	                        if (name.equals("ZoneName")){
	                        	pWeatherInfo.setName(xmlpp.nextText());
	                        }
	                        if (name.equals("FCDATE")) {
	                        	pWeatherInfo.segments[nSlotNum].label =  xmlpp.nextText();
	                        }
	                        if (name.equals("SYNOPTIC")) {
	                        	pWeatherInfo.segments[nSlotNum].synopsis =  xmlpp.nextText();
	                        }
	                        if (name.equals("TEMPERATURE")) {
	                        	// The degree suffix comes from an app string resource, so raw text
	                        	// 25 is stored as 25 followed by that resource's text.
	                        	pWeatherInfo.segments[nSlotNum].temperature =  xmlpp.nextText() + Papago.getAppContext().getResources().getString(R.string.ids_native_weather_degree);
	                        }
	                        if (name.equals("SNUG")) {
	                        	pWeatherInfo.segments[nSlotNum].comfort =  xmlpp.nextText();
	                        }
	                        if (name.equals("POP")) {
	                        	// POP text gets a percent sign appended; for example, 30 becomes
	                        	// 30%.
	                        	pWeatherInfo.segments[nSlotNum].rainChance =  xmlpp.nextText()+"%";
	                        }
	                        if (name.equals("UpdateTime")) {
	                        	pWeatherInfo.segments[nSlotNum].updateTime =  xmlpp.nextText();
	                        }
	                        break;
	                    case XmlPullParser.END_TAG:
	                        if (xmlpp.getName().equals("Weather")){
	                        	weatherList.add(pWeatherInfo);	  
	                        	nWeatherCnt++;
	                        	nSlotNum = 0;
	                        }
	                        if (xmlpp.getName().equals("FCDData")){
	                        	nSlotNum++;
	                        }                        
	                        break;
	                }
	                eventType = xmlpp.next();
	            }
    		}
    		 catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }        	
        	
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        
        return weatherList;
        
	}

};
