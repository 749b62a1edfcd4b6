/*
 * Orders quick-pin results alphabetically by their result text, ignoring case, so "apple" sorts
 * before "Banana"; both arguments must be javaQPinResultData to pass the casts.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class QPinResultComparator implements Comparator {
    final PPGQPScene owner;

    QPinResultComparator(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        return compareByResult((javaQPinResultData) x, (javaQPinResultData) y);
    }

    public int compareByResult(javaQPinResultData object1, javaQPinResultData object2) {
        return object1.strResult.compareToIgnoreCase(object2.strResult);
    }
}
