/*
 * Accepts names ending in .txt, case-sensitive, so a name ending in .TXT is rejected.
 */
package tw.com.velrenia.nativeui;

import java.io.File;
import java.io.FilenameFilter;

class TextFileFilter implements FilenameFilter {
    TextFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".txt");
    }
}
