/*
 * Checks FileUtils on real temporary folders. zip followed by unzip must reproduce plain files,
 * nested files and empty folders, and zip's boolean decides whether the source folder's own name
 * becomes the top entry. unzip must reject an entry that would land outside its target, and
 * dirSizeInDepth must sum file sizes only down to a given depth. LoggedInCase's static write and
 * read helpers are reused here, since they need no Android context.
 */
package com.bilibili.game.sdk.gscloudstorage;

import com.bilibili.game.sdk.gscloudstorage.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.bilibili.game.sdk.gscloudstorage.LoggedInCase.read;
import static com.bilibili.game.sdk.gscloudstorage.LoggedInCase.write;
import static org.junit.Assert.*;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipUnzipRoundTripAndEscapingEntryRefused() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "hello");
        write(new File(src, "sub/b.txt"), "world");
        new File(src, "empty").mkdirs();
        File zip = new File(tmp.getRoot(), "a.zip");
        // With false the folder name is left out, so entries land directly in out.
        FileUtils.zip(src, zip, false);
        File out = tmp.newFolder("out");
        FileUtils.unzip(zip, out);
        assertEquals("hello", read(new File(out, "a.txt")));
        assertEquals("world", read(new File(out, "sub/b.txt")));
        assertTrue(new File(out, "empty").isDirectory());

        File evil = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(evil))) {
            // "../escaped.txt" resolves one level above out, into tmp's root; unzip must throw
            // IOException, and the assertFalse below checks that nothing was written there.
            z.putNextEntry(new ZipEntry("../escaped.txt"));
            z.write('x');
        }
        try {
            FileUtils.unzip(evil, out);
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void zipKeepsTheRootWhenAskedAndTakesAnEmptyFolder() throws Exception {
        File src = tmp.newFolder("root");
        write(new File(src, "a.txt"), "hello");
        File zip = new File(tmp.getRoot(), "r.zip");
        // With true every entry is prefixed by "root/", so the same file lands at out/root/a.txt.
        FileUtils.zip(src, zip, true);
        File out = tmp.newFolder("out");
        FileUtils.unzip(zip, out);
        assertEquals("hello", read(new File(out, "root/a.txt")));

        // Overwrites r.zip with an empty folder's zip; unzip must accept it and create nothing.
        FileUtils.zip(tmp.newFolder("empty"), zip, false);
        File none = tmp.newFolder("none");
        FileUtils.unzip(zip, none);
        assertEquals(0, none.list().length);
    }

    @Test
    public void dirSizeStopsAtDepthAndTraverseDeleteRemovesTree() throws Exception {
        File d = tmp.newFolder("d");
        write(new File(d, "a"), "12345");
        write(new File(d, "s/b"), "1234567");
        write(new File(d, "s/t/c"), "12345678901");
        // Depth 1 counts only d's own file a (5 bytes), depth 2 adds s/b (5 + 7 = 12), and
        // unbounded depth adds s/t/c (12 + 11 = 23).
        assertEquals(5, FileUtils.dirSizeInDepth(d, 1));
        assertEquals(12, FileUtils.dirSizeInDepth(d, 2));
        assertEquals(23, FileUtils.dirSizeInDepth(d, Integer.MAX_VALUE));
        try {
            // Depth 0 is refused with IllegalArgumentException instead of returning 0.
            FileUtils.dirSizeInDepth(d, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        FileUtils.traverseDelete(d);
        assertFalse(d.exists());
    }
}
