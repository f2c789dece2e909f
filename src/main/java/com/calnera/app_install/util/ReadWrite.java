/*
 * Helpers for files on local paths. copyFile reads the whole source into memory with readFile,
 * then hands the bytes to writeDataToFile, which first creates any missing parent directories. It
 * reports failure as false instead of throwing. readFileToString decodes readFile's bytes,
 * deleteFile removes only regular files, and createDir builds a directory tree.
 */
package com.calnera.app_install.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ReadWrite {
    private static final String TAG = "ReadWrite";

    private final Context mContext;

    public ReadWrite(Context context) {
        this.mContext = context;
    }

    /**
     * The write runs only after readFile returns, so a failed read never creates the target file.
     */
    public boolean copyFile(String srcFilePath, String toFilePath) {
    	Log.i(TAG,"copyFile:"+"srcFilePath="+srcFilePath+",toFilePath="+toFilePath);
        boolean result = true;
        byte[] buffer;
        try {
            buffer = readFile(srcFilePath);
            writeDataToFile(buffer, toFilePath);
        } catch (Exception e) {
            result = false;
            Log.e(TAG,"copyFile Exception:"+e.toString());
        }
        return result;
    }

    /**
     * A missing path or a directory is left alone.
     */
    public void deleteFile(String filePath) {
        File file = new File(filePath);
        if(file.isFile())
            file.delete();
    }

    /**
     * Decodes the whole file as UTF-8; returns an empty string if the file cannot be read or the
     * charset is rejected.
     */
    public String readFileToString(String filePath) {
        String result = "", encoding = "UTF-8";
        byte[] content = null;

        try {
            content = readFile(filePath);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (content != null) result = new String(content, encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Errors are logged and rethrown, never turned into a null result; the finally block closes
     * the stream either way.
     */
    public byte[] readFile(String filePath) throws Exception{
        byte[] buffer = null;
        FileInputStream fin = null;
        Log.i(TAG,"readFile:"+"filePath="+filePath);

        try {
            File file = new File(filePath);    //获得文件句柄
            Log.i(TAG,"file="+file.toString());
            fin = new FileInputStream(file);
            buffer = new byte[fin.available()];
            fin.read(buffer);
        } catch (Exception e) {
            Log.e(TAG,"readFile Exception:"+e.toString());
            throw e;
        } finally {
            // If the stream never opened, fin is still null here and there is nothing to close.
            if (fin != null) fin.close();
        }
        return buffer;
    }

    /**
     * Returns true when either mkdirs call makes the directory; a directory that already exists
     * gives false.
     */
    public boolean createDir(String path)
    {
        // Example of the second check: if the path already exists as a regular file, mkdirs fails
        // there and the result stays false.
        Log.i(TAG,"readFile:"+"createDir="+path);
        boolean result =false;

        try {
            File destDir = new File(path);
            if (!destDir.exists()) {
                result = destDir.mkdirs();
            }
            if (!destDir.isDirectory()) {
                result = destDir.mkdirs();
            }
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return result;
    }

    private void writeDataToFile(byte[] srcBuffer, String toFilePath) throws Exception{
        FileOutputStream fos = null;
        Log.i(TAG,"writeDataToFile:"+"toFilePath="+toFilePath);
        try {
            // The parent is the text before the last "/", so "/sdcard/apps/a.apk" gives
            // "/sdcard/apps". A path with no "/" makes substring throw, which is logged and
            // rethrown below.
            String subDir = toFilePath.substring(0, toFilePath.lastIndexOf("/"));
            Log.i(TAG,"subDir="+subDir);
            File destDir = new File(subDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Opening the stream this way replaces any existing file at the target rather than
            // appending.
            fos = new FileOutputStream(toFilePath);
            fos.write(srcBuffer);
            fos.flush();
        } catch (IOException e) {
            Log.e(TAG,"writeDataToFile IOException:"+e.toString());
            throw e;
        } catch (Exception e) {
        	Log.e(TAG,"writeDataToFile Exception:"+e.toString());
        	throw e;
        } finally {
            if (fos != null) fos.close();
        }
    }
}
