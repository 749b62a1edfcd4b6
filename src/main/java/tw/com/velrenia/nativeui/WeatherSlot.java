/*
 * Serializable record for one forecast slot, with every value held as a string.
 */
package tw.com.velrenia.nativeui;

import java.io.Serializable;

class WeatherSlot implements Serializable {
    String rainChance;
    String updateTime;
    String label;
    String comfort;
    String temperature;
    String synopsis;

    public WeatherSlot() {
    }
}
