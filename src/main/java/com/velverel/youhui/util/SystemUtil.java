/*
 * Gathers platform helpers: finding the calling frame for log tags, checking whether a package is
 * installed, reading the SDK level, checking network connectivity, and drawing a QR code into a
 * bitmap with ZXing.
 */
package com.velverel.youhui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class SystemUtil {
    public static StackTraceElement callerStackTrace() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 4 is counted from the top of the current stack, so it names the right frame only
        // for the call depth Logger.error uses; calling from elsewhere returns a different frame.
        return stackTrace[4];
    }



    public static boolean isAppInstalled(@NonNull final Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            // Any lookup failure, including a runtime error, reads as not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_GIDS);
            result = true;
        } catch (final PackageManager.NameNotFoundException e) {
        } catch (final RuntimeException e) {
        }
        return result;
    }

    public static int sdkVersion() {
        int apiVersion = 0;
        try {
            // Reads the legacy string SDK field; an unparsable value leaves 0.
            apiVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException exception) {
            // Invalid version number format. Keep it at 0.
        }
        return apiVersion;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // True only when an active network exists and reports connected.
        return (info != null && info.isConnected());
    }

    public static Bitmap createQrCode(String msg, int width, int height) {
        Bitmap bitmap = null;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Encodes as UTF-8 with a one-module quiet zone at the requested size.
            BitMatrix bitMatrix = qrCodeWriter.encode(msg, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become black, since RGB_565 drops alpha, and all others white; a
                    // WriterException leaves the result null.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
