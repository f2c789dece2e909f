/*
 * Robolectric tests for eoeAppInstaller against the same mounted temporary folder, holding one
 * archive at the top and one in a subfolder. Rows in this activity carry two texts, a label and a
 * path, plus an icon. Install, delete and the options menu go through the shared Sdcard helpers,
 * with the path read from the row's second text.
 */
package com.calnera.app_install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class EoeAppInstallerTest {
    @Rule public TemporaryFolder sd = new TemporaryFolder();
    private File a, b;

    @Before
    public void storage() throws Exception {
        Sdcard.mount(sd.getRoot());
        a = Sdcard.archive(sd.getRoot(), "a.apk");
        // Nested one level deep, so only a scan that descends into folders finds it.
        b = Sdcard.archive(sd.getRoot(), "deep/b.apk");
    }

    @Test
    public void scanListsEachArchiveWithItsIcon() throws Exception {
        // Named like an archive but unreadable as one, so it must not add a row.
        Files.write(new File(sd.getRoot(), "broken.apk").toPath(), "no archive".getBytes());
        Activity activity = Sdcard.start(eoeAppInstaller.class);
        // Here the label is the package name with its version, not the application label.
        assertEquals(new HashSet<>(Arrays.asList(
                Arrays.asList("com.calnera.app_install(1.0)", a.getPath()),
                Arrays.asList("com.calnera.app_install(1.0)", b.getPath()))), new HashSet<>(Sdcard.rows(activity)));
        assertEquals("Found 2 APK files", activity.getTitle().toString());
        // Children 0 and 1 exist because setup() laid the list out; each icon must have been
        // loaded into R.id.img.
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) Sdcard.list(activity).getChildAt(i).findViewById(R.id.img)).getDrawable());
        }
    }

    @Test
    public void installStartsThePackageInstallerOnTheArchive() throws Exception {
        Activity activity = Sdcard.start(eoeAppInstaller.class);
        // In this layout the path is the second text of the row.
        Sdcard.install(activity, 0, Sdcard.rows(activity).get(0).get(1));
    }

    @Test
    public void deleteAsksThenRescans() throws Exception {
        Activity activity = Sdcard.start(eoeAppInstaller.class);
        Sdcard.delete(activity, 1, Sdcard.rows(activity).get(1).get(1));
    }

    @Test
    public void optionsMenuShowsHelpAboutAndSendsFeedback() throws Exception {
        Activity activity = Sdcard.start(eoeAppInstaller.class);
        // No bracketed tag before the subject, unlike eoeApkInstaller.
        Sdcard.helpAboutAndFeedback(activity, "I have some feedback.");
    }
}
