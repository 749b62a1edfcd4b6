/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nLayerIndex, smallest
 * first. compare casts its arguments and forwards to compareLayerIndex.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiMenuLayerComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiMenuLayerComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareLayerIndex((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nLayerIndex, so POIs of the same layer end up next to each other.
     */
    public int compareLayerIndex(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: layers 2 and 5 give -3, so layer 2 sorts first; equal layers give 0.
        return object1.nLayerIndex - object2.nLayerIndex;
    }
}
