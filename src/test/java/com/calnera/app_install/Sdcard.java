package com.calnera.app_install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests and Launch: storage at a folder, a started activity, its rows. */
final class Sdcard {
    private Sdcard() {}

    static void mount(File dir) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
    }

    /** Copies the archive that the build packaged to dir/name, making its folders. */
    static File archive(File dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("target/app_install.apk"), file.toPath());
        return file;
    }

    /** Starts the activity as the launcher does and waits, bounded, until its scan dialog closes. */
    static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.itemlist);
    }

    /** Long-presses the row as a user does and returns the context menu that opens. */
    static AlertDialog contextMenu(Activity activity, int row) {
        list(activity).getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses Install on the row's menu and checks the intent that starts the installer. */
    static void install(Activity activity, int row, String path) {
        shadowOf(contextMenu(activity, row)).clickOnItem(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + path, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    /** Chooses Delete on the row's menu, checks the question and confirms it. */
    static void delete(Activity activity, int row, String path) {
        shadowOf(contextMenu(activity, row)).clickOnItem(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete '" + path + "'?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        List<List<String>> left = rows(activity);
        assertEquals(1, left.size());
        assertFalse(left.get(0).contains(path));
        assertEquals("Found 1 APK files", activity.getTitle().toString());
    }

    /** Chooses help and about on the options menu, checks their messages, then feedback's mail. */
    static void helpAboutAndFeedback(Activity activity, String subject) {
        choose(activity, 0);
        assertEquals(activity.getString(R.string.trips), message());
        choose(activity, 1);
        assertEquals(activity.getString(R.string.about_msg), message());
        choose(activity, 2);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Builds the options menu and chooses its item. */
    private static void choose(Activity activity, int item) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(item));
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts of each row that the list's adapter builds. */
    static List<List<String>> rows(Activity activity) {
        ListView list = list(activity);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), new ArrayList<>()));
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
