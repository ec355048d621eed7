/*
 * Extracts a zip archive from a source folder into a destination folder, creating that folder when
 * needed, and deletes the archive once extraction succeeds.
 */
package com.brimevel.tools.zip;

import android.util.Log;

import java.io.File;

public class UnZipper {
    private static final String TAG = "UnZipper";

    /**
     * Returns false without extracting when any argument is null, the archive is missing or the
     * destination cannot be created; otherwise returns ZipUtil's result.
     */
    public static boolean unZip(String srcPath, String destPath, String fileName){
        Log.i(TAG, "source file = "+srcPath);
        ZipUtil zipUtil;
        File fileSource;
        File fileTarget;

        if(srcPath == null || destPath == null || fileName == null){
            Log.e(TAG, "one of them (String srcPath, String destPath, String fileName) is null");
            return false;
        }

        // Folder and name are joined with the platform separator, e.g. "dl" and "a.zip" give
        // "dl/a.zip" on Android.
        fileSource = new File(srcPath+File.separator+fileName);
        if(!fileSource.exists()){
            Log.e(TAG, "zip source file : " + fileSource.getPath()+" don't exist");
            return false;
        }

        fileTarget = new File(destPath);
        // An existing destination is reused; a missing one is created along with any absent
        // parents.
        if(!fileTarget.exists()){
            if(fileTarget.mkdirs()){
                Log.i(TAG, "create target folder : "+fileTarget.getPath());
            }
            else{
                Log.e(TAG , "error - when create target folder : "+fileTarget.getPath());
                return false;
            }
        }
        zipUtil = new ZipUtil(20480);

        // The archive is deleted only after a successful extraction, and true is returned whatever
        // delete reports.
        if(zipUtil.unZip(fileSource.getPath(), destPath)){
            //delete the zip file
            fileSource.delete();
            return true;
        }
        return false;
    }
}
