/*
 * Drives the main screen's update check against the shared test server, whose release and
 * minSupported versions each test may change. The @After hook puts back 1.2.0 and 1.0.0, so an
 * optional update is on offer by default. startMainForUpdate grants the storage permission, starts
 * the main screen and waits for the update AlertDialog. From there the tests follow the Download
 * button through the progress dialog and the toasts to the stored package, and check the installer
 * intent that openFile builds.
 */
package com.velverel.youhui.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.velverel.youhui.AppTestBase;
import com.velverel.youhui.R;
import com.velverel.youhui.activity.MainActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check on the main screen, the dialog, the download and the hand-off to the installer. */
public class UpdateTest extends AppTestBase {

    @After
    public void resetServer() {
        server.release = "1.2.0";
        server.minSupported = "1.0.0";
    }

    private static AlertDialog startMainForUpdate() {
        // Without this grant the main screen asks for the permission instead of showing the
        // dialog, as withoutStoragePermissionAsksForItInstead checks.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check runs in the background, so the test polls until the latest dialog is an
        // AlertDialog.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Optional update: Download streams the package through the progress dialog, stores it, then the install check. */
    @Test
    public void optionalUpdateDownloadsThePackage() throws Exception {
        AlertDialog dialog = startMainForUpdate();
        assertEquals("1.2.0版本更新", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        // An optional update can be cancelled and keeps its negative button; compare
        // forcedUpdateCannotBeDismissed.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Tapping Download makes the progress dialog the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("download end", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("开始下载"));

        // The package is fetched straight from the server so it can be compared byte for byte with
        // the stored copy.
        byte[] served = Okio.buffer(Okio.source(new URL(server.baseUrl() + "download/youhui-1.2.0.apk").openStream())).readByteArray();
        File apk = new File(Environment.getExternalStorageDirectory(), "sampleapp/apk/sampleapp.apk");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // the receiver set the dialog's KB counts (the stand-in package is under 1 KB; the default max is 100)
        assertEquals(served.length / 1024, progress.getMax());
        // Progress equal to max means the whole package was counted.
        assertEquals(served.length / 1024, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    /** The offered package is gone by the time Download is tapped (a newer release replaced it): the failure shows. */
    @Test
    public void missingPackageReportsTheFailure() {
        AlertDialog dialog = startMainForUpdate();
        // Moving the release on after the dialog is shown means the 1.2.0 package that the dialog
        // offers is no longer served.
        server.release = "1.3.0";
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("failure toast", () -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path must also close the progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Raising minSupported to the offered 1.2.0 makes the update forced: the dialog cannot be
        // cancelled and hides its negative button.
        server.minSupported = "1.2.0";
        AlertDialog dialog = startMainForUpdate();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void withoutStoragePermissionAsksForItInstead() {
        // With no grant here, the main screen must request WRITE_EXTERNAL_STORAGE and show no
        // update dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** From the user tab, with nothing new, the check says so (the start-up check stays silent). */
    @Test
    public void userTabCheckSaysNewestVersion() {
        server.release = "1.1.1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 2 is the user tab; the assertion after the wait shows that the silent start-up
        // check left no toast.
        tab(main, 2);
        waitFor("user tab", () -> main.findViewById(R.id.user_update_rl) != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.user_update_rl).performClick();
        waitFor("newest toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The installer is handed the stored package through the app's FileProvider. */
    @Test
    public void installerGetsThePackageThroughTheFileProvider() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File apk = new File(Environment.getExternalStorageDirectory(), "sampleapp/apk/sampleapp.apk");
        // The folder may not exist yet; one byte is enough because only the intent is checked.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        MainActivity.openFile(apk, main);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // After the provider authority, the path is the provider's name for the external-storage
        // root, followed by the file's path under that root.
        assertEquals("content://com.velverel.youhui.FileProvider/external/sampleapp/apk/sampleapp.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
