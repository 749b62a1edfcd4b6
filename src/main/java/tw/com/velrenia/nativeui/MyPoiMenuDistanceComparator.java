/*
 * Raw Comparator for sorting JavaSMyPOIInfo entries of a PPGMyPOIList by nDist, nearest first.
 * compare casts its arguments and forwards to compareDistance.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiMenuDistanceComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiMenuDistanceComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareDistance((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nDist, the same ordering as MyPoiRefreshDistanceComparator.
     */
    public int compareDistance(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: nDist 120 against 300 gives -180, so the 120 entry comes first; equal distances
        // give 0.
        return object1.nDist - object2.nDist;
    }
}
