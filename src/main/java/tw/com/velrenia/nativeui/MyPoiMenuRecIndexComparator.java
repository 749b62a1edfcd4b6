/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nRecIndex, smallest
 * first. compare casts its arguments and forwards to compareRecIndex.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiMenuRecIndexComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiMenuRecIndexComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareRecIndex((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nRecIndex, the same ordering as MyPoiRefreshRecIndexComparator.
     */
    public int compareRecIndex(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: indexes 7 and 3 give 4, a positive value, so the 3 entry sorts first.
        return object1.nRecIndex - object2.nRecIndex;
    }
}
