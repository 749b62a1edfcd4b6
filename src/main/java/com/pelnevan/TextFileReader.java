/*
 * Reads a whole text file into one string, joining its lines with CRLF; a missing path or any
 * exception gives an empty string.
 */
package com.pelnevan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TextFileReader {
    public static String readTextFile(String path) {
        String result = "";
        File file = new File(path);
        if (file.exists()) {
            try {

                if (path.length() > 0) {

                    FileReader fr = new FileReader(path);

                    BufferedReader br = new BufferedReader(fr);

                    String text;
                    StringBuffer strb = new StringBuffer("");
                    int i = 1;
                    while ((text = br.readLine()) != null) {
                        // The separator goes before every line but the first, so a file of lines a
                        // and b yields a CRLF b with no trailing line break.
                        if (i > 1) {
                            strb.append("\r\n" + text);
                        } else {
                            strb.append(text);
                        }
                        i++;
                    }
                    result = strb.toString();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

}
