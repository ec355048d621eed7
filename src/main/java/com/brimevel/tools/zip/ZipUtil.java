/*
 * Extracts every entry of a zip file under a destination folder, creating folders as needed and
 * copying each file's bytes through one reusable buffer. Any I/O failure is logged and reported as
 * false.
 */
package com.brimevel.tools.zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extraction d'une archive zip dans un dossier
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Length of the copy buffer; a negative value makes the array allocation in unZip throw.
     */
    private int bufferSize;

    public ZipUtil(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * @return true si toute l'archive a été extraite dans destDir, false sinon
     */
    public boolean unZip(String zipPath, String destDir) {
        byte[] buffer = new byte[bufferSize];
        try {
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipPath));
            try {
                ZipEntry entry;
                // The trailing separator keeps a sibling folder such as "out2" from passing the
                // prefix check for "out". An entry whose canonical path leaves destDir, for
                // example through "../", aborts the whole extraction with false, and files already
                // written stay where they are.
                String destPrefix = new File(destDir).getCanonicalPath() + File.separator;
                while ((entry = zipIn.getNextEntry()) != null) {
                    File target = new File(destDir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(destPrefix)) {
                        throw new IOException("entry " + entry.getName() + " is outside " + destDir);
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(target);
                        try {
                            int count;
                            // read returns -1 at the end of the current entry, not at the end of
                            // the archive.
                            while ((count = zipIn.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        } finally {
                            out.close();
                        }
                    }
                    zipIn.closeEntry();
                }
            } finally {
                // Closing here also covers an entry that fails midway, before the IOException
                // reaches the catch below.
                zipIn.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip of " + zipPath + " failed: " + e.getMessage());
            return false;
        }
    }
}
