package com.galnelor.zeroner_pro.common;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files on external storage. Names without a root are taken from the external storage root, and
 * directories are joined to names as given (so "/a/" and "b" give "<root>/a/b").
 */
public class FileUtils {

    /** Whether external storage is mounted for writing. */
    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether name exists under the external storage root. */
    public static boolean checkFileExists(String name) {
        return name != null && !name.isEmpty() && new File(Environment.getExternalStorageDirectory(), name).exists();
    }

    /** Whether the full path exists. */
    public static boolean checkFilePathExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file of a full path and its missing folders. */
    public static File mkdirFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** Creates the folder name under the external storage root; true if it exists afterwards. */
    public static boolean createDirectory(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file at path under the external storage root; true if it was deleted. */
    public static boolean deleteFile(String path) {
        File file = new File(Environment.getExternalStorageDirectory() + path);
        return file.isFile() && file.delete();
    }

    /** The roots of the phone's storage volumes (internal shared storage first). */
    public static String[] getVolumePaths(Context context) {
        List<String> roots = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/");
            roots.add(cut > 0 ? path.substring(0, cut) : path);
        }
        return roots.toArray(new String[roots.size()]);
    }

    /**
     * Writes the stream to the external storage root + dir + name, replacing the file; false if it
     * could not be written. The stream is closed.
     */
    public static boolean writeInputStreamToDisk(String dir, String name, InputStream input) {
        OutputStream out = null;
        try {
            File file = mkdirFile(Environment.getExternalStorageDirectory() + dir + name);
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
                input.close();
            } catch (IOException ignored) {
            }
        }
    }
}
