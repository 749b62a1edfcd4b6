/*
 * Record of a file prefix, path, title and code page, starting empty and zero.
 */
package tw.com.velrenia.nativeui;

public class JavsSMAPSEEKINFOV9
{
    String strFilePrefix;
    String strFilePath;
    String strTitle;
    int nCodePage;
    public JavsSMAPSEEKINFOV9()
    {
        strFilePrefix = "";
        strFilePath = "";
        strTitle = "";
        nCodePage = 0;
    }
};
