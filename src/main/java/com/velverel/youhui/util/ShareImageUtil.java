package com.velverel.youhui.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageUtil {
    /**
     * 获取保存图片路径
     *
     * @return
     */
    public static String createSaveImagePath() {
        String path = Environment.getExternalStorageDirectory() + "/velverel/save/";
        File f = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!f.exists()) {
            f.mkdirs();
        }
        // The current millis make each call's file name new.
        path = path + System.currentTimeMillis() + "_shareImage.jpg";
        return path;
    }


    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // A null bitmap writes nothing.
        if (bitmap != null) {
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Drops JPEG quality by 10 until the data is at most 150 KB, stopping at quality 0. For
            // example, 180 KB at quality 100 tries 90 next.
            while (baos.toByteArray().length / 1024 > 150 && quality > 0) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            FileOutputStream fos = new FileOutputStream(path);
            // A failed write reaches the caller, and the file is closed either way.
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                Logger.error("save file exception");
                throw e;
            } finally {
                fos.close();
            }
        }
    }
}
