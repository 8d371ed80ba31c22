package com.netease.nimlib.net.transfer.http;

import java.io.File;
import java.io.IOException;

public final class FileHelper {

    /** Creates the file and its parent folders; null if it can't be made. */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored. A failure shows up when createNewFile fails.
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        // createNewFile returns false when the file already exists, so an existing file is
        // returned too. A folder at the path gives null.
        return file.isFile() ? file : null;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
