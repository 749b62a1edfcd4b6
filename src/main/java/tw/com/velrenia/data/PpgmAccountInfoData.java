/*
 * Gson-mapped identity record; any field left unset serializes as absent.
 */
package tw.com.velrenia.data;

/**
 * Device identity sent as the body of the login for the initial map download.
 */
public class PpgmAccountInfoData extends BaseDataModel
{
    public String subscriberID;
    public String imei;
    public String deviceName;
}
