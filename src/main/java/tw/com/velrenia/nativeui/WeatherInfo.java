/*
 * Serializable area forecast: a name plus twelve slot references, all null until filled.
 */
package tw.com.velrenia.nativeui;

import java.io.Serializable;

class WeatherInfo implements Serializable {
    String name;
    WeatherSlot[] segments = new WeatherSlot[12];

    public WeatherInfo() {
    }

    public void setName(String areaName) {
        this.name = areaName;
    }
}
