/*
 * Pairs an integer code with a label; only the label has a getter.
 */
package tw.com.velrenia.nativeui;

public class TaggedValue {
    private int code;
    private String label;

    public TaggedValue(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
