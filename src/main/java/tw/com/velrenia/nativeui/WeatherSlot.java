package tw.com.velrenia.nativeui;

import java.io.Serializable;

/**
 * Serializable so it can travel inside a WeatherInfo intent extra.
 */
class WeatherSlot implements Serializable {
    String code;
    String extra;
    String label;
    String note;
    String unit;
    String value;

    public WeatherSlot() {
    }
}
