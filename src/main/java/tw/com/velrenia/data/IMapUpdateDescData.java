/*
 * Gson fills these fields by matching JSON keys to field names. A key that is absent leaves its
 * field at the Java default: null, or 0.
 */
package tw.com.velrenia.data;

/**
 * Map update descriptor as sent by the server: the version it leads to, the space it needs and the
 * items (zip files) to download. notAvailableCause is an ordinal of NotAvailableCause.
 */
public class IMapUpdateDescData extends BaseDataModel
{
    public String ver;
    public long totalSizeRequired;
    public IMapUpdateDescItemData[] items;
    public int notAvailableCause;
}
