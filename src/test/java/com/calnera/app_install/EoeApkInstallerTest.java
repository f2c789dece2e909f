/*
 * Robolectric tests for eoeApkInstaller, plus eoeAppInstaller in the storage cases, run against a
 * temporary folder that Sdcard mounts as external storage. Before each test, the archive the build
 * packaged is copied to the top of that folder and into a subfolder, so the scan must descend into
 * folders to find both. Each test starts the activity through Sdcard.start, which waits for the
 * scan dialog to close. It then reads the rows back from the list adapter and drives the context
 * menu, the options menu or dialogs through the shared helpers.
 */
package com.calnera.app_install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EoeApkInstallerTest {
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    /**
     * Copy at the root and copy inside a subfolder; the expected rows and counts are built from
     * these two.
     */
    private File a, b;

    @Before
    public void storage() throws Exception {
        // Must run before any activity starts, because it marks storage as mounted and points it
        // at this root.
        Sdcard.mount(sd.getRoot());
        a = Sdcard.archive(sd.getRoot(), "a.apk");
        b = Sdcard.archive(sd.getRoot(), "sub/b.apk");
    }

    /**
     * Expected texts of one eoeApkInstaller row, in the order Sdcard.texts collects them: label
     * with version, package name, then the path.
     */
    private List<String> row(File file) {
        return Arrays.asList("APK Installer(1.0)", "com.calnera.app_install", file.getPath());
    }

    @Test
    public void scanListsEachArchiveAndCountsThem() throws Exception {
        // Neither file counts: broken.apk has the right extension but is not an archive, and
        // notes.txt has the wrong one, so the count stays 2.
        Files.write(new File(sd.getRoot(), "broken.apk").toPath(), "no archive".getBytes());
        Files.write(new File(sd.getRoot(), "notes.txt").toPath(), "text".getBytes());
        Activity activity = Sdcard.start(eoeApkInstaller.class);
        // Compared as sets, so the order of the scan does not matter.
        assertEquals(new HashSet<>(Arrays.asList(row(a), row(b))), new HashSet<>(Sdcard.rows(activity)));
        assertEquals("Found 2 APK files", activity.getTitle().toString());
    }

    @Test
    public void installStartsThePackageInstallerOnTheArchive() throws Exception {
        Activity activity = Sdcard.start(eoeApkInstaller.class);
        // The path is taken from the row itself (third text), so the check holds whichever archive
        // the scan placed at index 1.
        Sdcard.install(activity, 1, Sdcard.rows(activity).get(1).get(2));
    }

    @Test
    public void deleteAsksThenRemovesTheFileItsRowAndOneFromTheCount() throws Exception {
        Activity activity = Sdcard.start(eoeApkInstaller.class);
        // Sdcard.delete confirms the question, then checks that the file is gone, one row remains
        // and the title drops from 2 to 1.
        Sdcard.delete(activity, 0, Sdcard.rows(activity).get(0).get(2));
    }

    @Test
    public void optionsMenuShowsHelpAboutAndSendsFeedback() throws Exception {
        Activity activity = Sdcard.start(eoeApkInstaller.class);
        // This activity prefixes the mail subject with a bracketed tag, unlike eoeAppInstaller.
        Sdcard.helpAboutAndFeedback(activity, "[eoeAppInstaller]I have some feedback.");
        // The latest alert dialog here is the about dialog opened inside the helper; its negative
        // button opens a web page.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mail intent was already consumed by the helper, so the next started activity is the
        // one from this click.
        assertEquals("http://www.market.example/m", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unmountedStorageToastsAndListsNothing() throws Exception {
        // Overrides the mounted state set by @Before.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Class<? extends Activity> type : Arrays.asList(eoeApkInstaller.class, eoeAppInstaller.class)) {
            // Cleared on each pass, so a toast from the previous activity cannot satisfy the
            // assertion.
            ShadowToast.reset();
            Activity activity = Sdcard.start(type);
            assertEquals("The SD card is not available.", ShadowToast.getTextOfLatestToast());
            assertTrue(Sdcard.rows(activity).isEmpty());
            assertEquals("Found 0 APK files", activity.getTitle().toString());
        }
    }

    @Test
    public void storageRootThatCannotBeListedListsNothing() throws Exception {
        // This folder is never created, so the scan has nothing to list; both activities must
        // still finish and report zero.
        Sdcard.mount(new File(sd.getRoot(), "gone"));
        for (Class<? extends Activity> type : Arrays.asList(eoeApkInstaller.class, eoeAppInstaller.class)) {
            assertEquals("Found 0 APK files", Sdcard.start(type).getTitle().toString());
        }
    }

    @Test
    public void turningTheScreenDuringTheScanClosesTheOldDialog() throws Exception {
        // A pipe named like an archive holds the scan until the loop below opens it for writing.
        File slow = new File(sd.getRoot(), "slow.apk");
        // Needs the mkfifo tool on the host running the tests.
        new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor();
        for (Class<? extends Activity> type : Arrays.asList(eoeApkInstaller.class, eoeAppInstaller.class)) {
            // setup() runs create, start and resume, so the scan dialog is showing by the next
            // line.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Dialog old = ShadowDialog.getLatestDialog();
            // Destroys the activity and builds a new instance, as a rotation does; the old
            // instance's dialog must be dismissed rather than left showing.
            screen.recreate();
            assertFalse(old.isShowing());
            Dialog progress = ShadowDialog.getLatestDialog();
            // Waits at most 400 × 25 ms = 10 s. Each pass opens the pipe for writing to release a
            // scan blocked reading it, then idles the main looper so the finished scan can post
            // its result.
            for (int i = 0; i < 400 && progress.isShowing(); i++) {
                new RandomAccessFile(slow, "rw").close();
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The pipe is not an archive, so only a and b are counted.
            assertEquals("Found 2 APK files", screen.get().getTitle().toString());
        }
    }
}
