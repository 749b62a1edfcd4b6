/*
 * Raw Comparator that orders JavaSMyPOIInfo entries of a PPGMyPOIList by nLayerIndex, smallest
 * first. compare casts its arguments and forwards to compareLayerIndex.
 */
package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiRefreshLayerComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiRefreshLayerComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        // An element that is not a JavaSMyPOIInfo makes the cast throw ClassCastException.
        return compareLayerIndex((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nLayerIndex, the same ordering as MyPoiMenuLayerComparator.
     */
    public int compareLayerIndex(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        // Example: layers 4 and 1 give 3, so the layer 1 entry sorts first.
        return object1.nLayerIndex - object2.nLayerIndex;
    }
}
