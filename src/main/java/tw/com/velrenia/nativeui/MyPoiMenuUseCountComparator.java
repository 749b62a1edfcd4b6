/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nUseCount, highest first.
 * compare casts its arguments and forwards to compareUseCountDesc.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiMenuUseCountComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiMenuUseCountComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareUseCountDesc((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Descending by nUseCount: operands are swapped, so the most used POIs come first.
     */
    public int compareUseCountDesc(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: counts 5 and 2 give 2 - 5 = -3, so the 5 entry comes first.
        return object2.nUseCount - object1.nUseCount;
    }
}
