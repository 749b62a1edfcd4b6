/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nUseCount, highest first.
 * compare casts its arguments and forwards to compareUseCountDesc.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiRefreshUseCountComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiRefreshUseCountComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareUseCountDesc((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Descending by nUseCount, like MyPoiMenuUseCountComparator; higher counts come first.
     */
    public int compareUseCountDesc(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: counts 1 and 9 give 9 - 1 = 8, a positive value, so the 9 entry comes first.
        return object2.nUseCount - object1.nUseCount;
    }
}
