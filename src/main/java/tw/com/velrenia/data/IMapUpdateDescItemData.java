/*
 * Gson-mapped item: a download url plus its nested attributes.
 */
package tw.com.velrenia.data;

/**
 * One downloadable item of an update descriptor.
 */
public class IMapUpdateDescItemData extends BaseDataModel
{
    public String url;
    public IMapUpdateDescItemAttrData attr;
}
