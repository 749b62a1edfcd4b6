/*
 * Record of two byte fields and a name, zeroed and empty at construction.
 */
package tw.com.velrenia.nativeui;

public class JavaSMyPOILayer {
    byte nSatus;
    byte nIconIndex;
    String wszName;
    public JavaSMyPOILayer()
    {
        nSatus = 0x00;
        nIconIndex = 0x00;
        wszName = "";
    }
}
