/*
 * Tests ReadWrite's copyFile, readFileToString and createDir on a temporary folder, built with
 * Robolectric's application as its context. They cover a copy into folders that don't yet exist,
 * and the values returned when a source is missing, a write fails or a folder must be made.
 */
package com.calnera.app_install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnera.app_install.util.ReadWrite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadWriteTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void copyFileIntoANewFolderKeepsTheText() throws Exception {
        ReadWrite readWrite = new ReadWrite(RuntimeEnvironment.getApplication());
        File src = dir.newFile("src.txt");
        // The non-ASCII characters, written as UTF-8, make the round trip fail if either side uses
        // another encoding.
        Files.write(src.toPath(), "Grüße\nline two".getBytes("UTF-8"));
        // Neither new nor new/folder exists, so copyFile must create the parent folders.
        String to = dir.getRoot() + "/new/folder/copy.txt";
        assertTrue(readWrite.copyFile(src.getPath(), to));
        assertEquals("Grüße\nline two", readWrite.readFileToString(to));
        // A missing source returns false, and the next line checks that no empty destination was
        // left behind.
        assertFalse(readWrite.copyFile(dir.getRoot() + "/missing.txt", dir.getRoot() + "/out.txt"));
        assertFalse(new File(dir.getRoot(), "out.txt").exists());
    }

    @Test
    public void failuresShowAsFailuresAndANewFolderAsMade() throws Exception {
        ReadWrite readWrite = new ReadWrite(RuntimeEnvironment.getApplication());
        File src = dir.newFile("src.txt");
        Files.write(src.toPath(), "text".getBytes("UTF-8"));
        // Linux's /dev/full opens for writing and fails every write, as a full disk does.
        assertFalse(readWrite.copyFile(src.getPath(), "/dev/full"));
        // A missing file reads as the empty string rather than throwing.
        assertEquals("", readWrite.readFileToString(dir.getRoot() + "/missing.txt"));
        // Two nested folders that don't exist yet, made in one call.
        assertTrue(readWrite.createDir(dir.getRoot() + "/made/here"));
    }
}
