/*
 * Record that adds a username and a full name to BaseDataModel; toString prints both and shows a
 * null field as null.
 */
package tw.com.velrenia.data;

public class GooseSummaryData extends BaseDataModel
{
    /// member variables
    public String username;
    public String fullname;

    /// member methods
    @Override
    public String toString()
    {
        return "GooseSummaryData[username = " + username + ", fullname = " + fullname + "]";
    }
}
