package tw.com.velrenia.nativeui;

import java.util.Comparator;

class MyPoiLayerSortComparator implements Comparator {
    final PPGMyPOIList owner;

    MyPoiLayerSortComparator(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public int compare(Object x, Object y) {
        return compareLayerIndex((JavaSMyPOIInfo) x, (JavaSMyPOIInfo) y);
    }

    /**
     * Ascending by nLayerIndex, the same ordering as MyPoiLayerComparator.
     */
    public int compareLayerIndex(JavaSMyPOIInfo object1, JavaSMyPOIInfo object2) {
        return object1.nLayerIndex - object2.nLayerIndex;
    }
}
