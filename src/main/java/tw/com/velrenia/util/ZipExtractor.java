package tw.com.velrenia.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip under outputDir. Observers are notified each time at least sizeEveryNotify more
 * uncompressed bytes have been written.
 */
public class ZipExtractor extends Observable
{
    /// member variables
    private String zipPath;
    private String outputDir;
    private long   sizeEveryNotify;
    private long   bytesDone;

    /// member methods
    public ZipExtractor(String zipPath, String outputDir)
    {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
        // Long.MAX_VALUE means no progress notifications unless setSizeEveryNotify is called.
        sizeEveryNotify = Long.MAX_VALUE;
    }

    public void setSizeEveryNotify(long size)
    {
        // reject small bounds so observers are not notified too often
        final long sizeLowerBound = 1024; // it responses at least more than 1KB progress to update
        // Example: 1023 throws, and 1024 or more is accepted.
        if (size < sizeLowerBound) throw new IllegalArgumentException("sizeEveryNotify must be greater than or equal to " + sizeLowerBound);
        sizeEveryNotify = size;
    }

    /**
     * bytesDone is never reset, so a second extract() adds to the earlier total.
     */
    public long getBytesDone() { return bytesDone; }

    public int getEntryCount() throws IOException
    {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            return zipFile.size();
        }
    }

    public String extract() throws IOException
    {
        // Creates outputDir itself before any entry is written.
        makeDirectory("");

        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));

        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        // With 4096, observers fire when bytesDone reaches 4096, then 8192, and so on. A read is
        // at most 1024 bytes and the step is at least 1024, so one read crosses at most one
        // threshold.
        long sizeNextNotify = sizeEveryNotify;

        // top entry is the root directory, or a first file in it when the zip has no folder entries
        ZipEntry topEntry = zipInputStream.getNextEntry();
        if (topEntry == null) throw new IOException("Empty zip - path = " + zipPath);

        // create the root directory
        String basePath = topEntry.getName().substring(0, topEntry.getName().indexOf('/') + 1);
        makeDirectory(basePath);

        // extract all files into root directory, a first file entry included
        while (true) {
            ZipEntry currEntry = topEntry != null && !topEntry.isDirectory() ? topEntry : zipInputStream.getNextEntry();
            topEntry = null;

            // reach the end of zip missions
            if (currEntry == null) {
                break;
            }

            // sub-objects of zip
            if (currEntry.isDirectory()) {

                makeDirectory(currEntry.getName());

            } else {

                // The parent folder is made here too, as a file's folder entry may come later or
                // never.
                resolveEntryPath(currEntry.getName()).getParentFile().mkdirs();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(resolveEntryPath(currEntry.getName())));

                while (true) {
                    // dump data into file and update progress
                    int numReads = zipInputStream.read(buffer);
                    if (numReads == -1) {
                        break;
                    } else {
                        bufferedOutputStream.write(buffer, 0, numReads);
                        bytesDone += numReads;
                        if (bytesDone >= sizeNextNotify) {
                            notifyProgress();
                            sizeNextNotify += sizeEveryNotify;
                        }
                    }
                }
                // The entry is closed before the file, and the next getNextEntry starts after it.
                zipInputStream.closeEntry();
                bufferedOutputStream.close();
            }
        }
        zipInputStream.close();
        notifyProgress();     // the last bytes, below the next threshold
        return basePath;
    }

    private void makeDirectory(String path) throws IOException
    {
        File dir = resolveEntryPath(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot mkdirs - path = " + dir.getAbsolutePath());
        }
    }

    /**
     * Canonical form follows .. and links before the prefix check. The appended separator keeps a
     * sibling such as /out2 from passing as inside /out. Throws for any name resolving outside
     * outputDir.
     */
    private File resolveEntryPath(String name) throws IOException
    {
        final char pathChar = File.separatorChar;
        File base = new File(outputDir + pathChar).getCanonicalFile();
        File target = new File(outputDir + pathChar + name).getCanonicalFile();
        String basePrefix = base.getPath();
        if (!basePrefix.endsWith(File.separator)) basePrefix += File.separator;
        // An empty name resolves to outputDir itself, and that is allowed.
        if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the output directory - name = " + name);
        }
        return target;
    }

    private void notifyProgress()
    {
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }
}
