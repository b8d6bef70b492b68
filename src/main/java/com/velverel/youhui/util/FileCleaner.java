/*
 * Deletes cached and stored files for the app: fixed folders on external storage, the app's cache,
 * external cache, databases and files directories, and any extra paths, with clearAll running them
 * in sequence. deleteRecursive removes trees bottom-up, while clearDirectory removes only the
 * direct entries of a folder. getSize and formatSize measure a tree and render its byte count with
 * a unit.
 */
package com.velverel.youhui.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class FileCleaner {

    /**
     * 清理分享缓存图片
     */
    public static void clearShareCache() {
        Logger.error("cleanShareImageCache start");
        // deleteSelf false empties the folder while keeping the folder itself.
        deleteRecursive(Environment.getExternalStorageDirectory() + "/velverel/cache/", false);
        Logger.error("cleanShareImageCache end");
    }

    /**
     * 清理分享保存图片
     */
    public static void clearShareSave() {
        Logger.error("cleanShareImageCache start");
        deleteRecursive(Environment.getExternalStorageDirectory() + "/velverel/save/", false);
        Logger.error("cleanShareImageCache end");
    }

    /**
     * 清除app缓存
     *
     * @param context
     */
    public static void clearAppCache(Context context) {
        // Each entry is first removed recursively, and the clearDirectory pass afterwards deletes
        // any top-level entries still present. A null listing throws inside the try and is
        // printed.
        File file = context.getCacheDir();
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i].getPath(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //清除数据缓存
        clearDirectory(context.getCacheDir());
    }

    /**
     * 清除数据库缓存
     */
    public static void clearDatabases(Context context) {
        // Builds the databases path from the package name rather than asking the context.
        clearDirectory(new File("/data/data/"
                + context.getPackageName() + "/databases"));
    }

    public static void clearFiles(Context context) {
        clearDirectory(context.getFilesDir());
    }

    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    public static void clearPath(String path) {
        clearDirectory(new File(path));
    }

    public static void clearAll(Context context, String... paths) {
        clearAppCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFiles(context);
        // Unlike the other steps, this removes the taodianke folder itself once it is empty.
        deleteRecursive(Environment.getExternalStorageDirectory()+"/taodianke", true);
        // Each extra path is only emptied of its direct entries, not removed.
        if (paths != null) {
            for (String path : paths) {
                clearPath(path);
            }
        }
    }

    //清除文件
    private static void clearDirectory(File dir) {
        // Deletes only direct children; File.delete fails on a non-empty folder, so nested folders
        // with content stay.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 获取文件
     * 获取bytes
     *
     * @param file
     * @return 获取文件大小
     */
    public static long getSize(File file) {
        long size = 0;
        try {
            // Sums file lengths through every subfolder. A path that lists as null, such as a
            // plain file, gives 0 because the resulting exception is caught.
            File flist[] = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void deleteRecursive(final String fileOrDirectory, boolean deleteSelf) {
        if (!TextUtils.isEmpty(fileOrDirectory)) {
            try {
                File fileOrDir = new File(fileOrDirectory);
                if (fileOrDir.isDirectory()) {
                    for (File child : fileOrDir.listFiles()) {
                        deleteRecursive(child.getAbsolutePath(), true);
                    }
                }
                // Children go first, so a folder is deleted only once it is empty; if any child
                // survived, the folder stays.
                if (deleteSelf) {
                    if (!fileOrDir.isDirectory()) {
                        fileOrDir.delete();
                    } else if (fileOrDir.listFiles().length == 0) {
                        fileOrDir.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divides by 1024 per unit and keeps the first unit below 1024, rounded half up to two places,
     * so 1536 gives 1.50KB. Below 1024 the raw double prints, so 500 gives 500.0B.
     */
    public static String formatSize(double size) {
        String formatted = null;
        double size_kb = size / 1024;
        if (size_kb < 1) {
            formatted = size + "B";
        } else {
            double size_mb = size_kb / 1024;
            if (size_mb < 1) {
                BigDecimal bg = new BigDecimal(Double.toString(size_kb));
                // Rounded half up, to two places.
                formatted = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double size_gb = size_mb / 1024;
                if (size_gb < 1) {
                    BigDecimal bg = new BigDecimal(Double.toString(size_mb));
                    formatted = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double size_tb = size_gb / 1024;
                    if (size_tb < 1) {
                        BigDecimal bg = new BigDecimal(Double.toString(size_gb));
                        formatted = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal bg = new BigDecimal(size_tb);
                        formatted = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return formatted;
    }


    /**
     * 获取文件的大小。
     *
     * @param file 文件对象
     * @return 文件大小
     */
    public static String getFormattedSize(File file) {
        return formatSize(getSize(file));
    }
}
