/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nRecIndex, smallest
 * first. compare casts its arguments and forwards to compareRecIndex.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiRefreshRecIndexComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiRefreshRecIndexComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareRecIndex((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nRecIndex; a negative difference puts object1 first.
     */
    public int compareRecIndex(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: 10 against 12 gives -2, so the 10 entry comes first.
        return object1.nRecIndex - object2.nRecIndex;
    }
}
