/*
 * Gson-mapped holder for the attr object of an item.
 */
package tw.com.velrenia.data;

/**
 * Attributes of an update item; size is the byte length of its zip file.
 */
public class IMapUpdateDescItemAttrData extends BaseDataModel
{
    public long size;
}
