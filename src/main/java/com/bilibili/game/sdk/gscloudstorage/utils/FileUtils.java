/*
 * Filesystem helpers: sizing a directory down to a fixed depth, deleting a tree, zipping a file or
 * directory and unzipping one, hashing a file, and checking emptiness and free space. The tree
 * walks in dirSizeInDepth, traverseDelete and zip share one breadth-first scheme without
 * recursion. A list per level, or one growing list, is filled with the children of the entries
 * already visited while an index moves forward, and the walk ends when no entries remain. All
 * stream copies use a 2048-byte buffer and close their streams in finally blocks.
 */
package com.bilibili.game.sdk.gscloudstorage.utils;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * 统计指定深度的文件夹容量
     *
     * @param directory 文件夹
     * @param depth     深度
     * @return 容量大小（字节）
     */
    public static long dirSizeInDepth(File directory, int depth)
            throws IllegalArgumentException {
        // Depth counts levels of entries: depth 1 sums only files directly inside directory, depth
        // 2 adds files one subdirectory down, and so on; a plain file passed as directory returns
        // its own length.
        if (depth < 1) {
            throw new IllegalArgumentException("depth shouldn't be smaller than 1");
        }
        if (!directory.exists()) {
            throw new IllegalArgumentException("directory doesn't exist");
        }
        if (!directory.isDirectory()) {
            return directory.length();
        }
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }

        long size = 0;

        List<List<File>> filesInDepth = new ArrayList<>();
        filesInDepth.add(Arrays.asList(files));
        for (int i = 0; i < depth; i++) {
            // Stops early when level i has no list or is empty; for example, with depth 5 and only
            // files at the top level, the loop ends at i = 1.
            if (filesInDepth.size() - 1 < i || filesInDepth.get(i).isEmpty()) {
                break;
            }
            // With depth 2, i = 0 creates list 1 and fills it with the subdirectories' children; i
            // = 1 adds no list, sums those files and skips deeper directories because i + 1 <
            // depth fails.
            if (filesInDepth.size() < depth) {
                filesInDepth.add(new ArrayList<File>());
            }
            for (File f : filesInDepth.get(i)) {
                if (f.isFile()) {
                    size = size + f.length();
                } else if (f.isDirectory()) {
                    if (i + 1 < depth) {
                        File[] children = f.listFiles();
                        if (children != null && children.length > 0) {
                            filesInDepth.get(i + 1).addAll(Arrays.asList(children));
                        }
                    }
                }
            }
        }
        return size;
    }

    public static void traverseDelete(File file) throws IllegalArgumentException {
        // A missing path throws instead of returning quietly, and the results of delete() are not
        // checked, so a failed deletion goes unreported.
        if (!file.exists()) {
            throw new IllegalArgumentException("file doesn't exist");
        }
        if (file.isFile()) {
            file.delete();
        } else {
            // Collect directories breadth-first, deleting files on the way,
            // then remove the directories from the deepest one up.
            List<File> waitingToDel = new ArrayList<>();
            waitingToDel.add(file);
            int max = Integer.MAX_VALUE;
            // Directories are appended while the index walks forward, so the list works as a
            // breadth-first queue; the break below ends the loop once every collected directory
            // has been listed.
            for (int i = 0; i < max; i++) {
                if (waitingToDel.size() - 1 < i) {
                    break;
                }
                File f = waitingToDel.get(i);
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        if (child.isFile()) {
                            child.delete();
                        } else {
                            waitingToDel.add(child);
                        }
                    }
                }
            }
            // Parents always precede their subdirectories in the list, so deleting from the end
            // removes each directory after its contents, as File.delete() only removes empty
            // directories.
            for (int j = waitingToDel.size() -1; j >= 0; j--) {
                waitingToDel.get(j).delete();
            }
        }
    }

    /**
     * 文件压缩
     *
     * @param src         待压缩文件路径
     * @param destZip     目标zip文件路径
     * @param includeRoot 是否保存目标文件所属的根节点
     */
    public static void zip(File src, File destZip, boolean includeRoot)
            throws IllegalArgumentException, IOException {
        if (!src.exists()) {
            throw new IllegalArgumentException("src file doesn't exist");
        }
        if (destZip.isDirectory()) {
            throw new IllegalArgumentException("destZip should be a file");
        }

        List<List<File>> filesInDepth = new ArrayList<>();
        // Without includeRoot, a directory's children form the first level, so an empty directory
        // yields a zip with no entries.
        if (!includeRoot) {
            if (src.isDirectory()) {
                File[] files = src.listFiles();
                if (files != null && files.length > 0) {
                    filesInDepth.add(new ArrayList<>(Arrays.asList(files)));
                }
            } else {
                filesInDepth.add(Collections.singletonList(src));
            }
        } else {
            filesInDepth.add(Collections.singletonList(src));
        }
        // Entry names come from each file's URI relativized against src, or against its parent
        // with includeRoot so that src's own name leads them. File.toURI() ends directory URIs
        // with "/", so a subdirectory "a" yields the directory entry "a/".
        URI baseUri = (includeRoot ? src.getAbsoluteFile().getParentFile() : src).toURI();

        FileOutputStream fos = new FileOutputStream(destZip);
        ZipOutputStream zos = new ZipOutputStream(fos);
        try {
            // DEFLATED with NO_COMPRESSION writes every entry in deflate format without shrinking
            // the data.
            zos.setMethod(ZipEntry.DEFLATED);
            zos.setLevel(Deflater.NO_COMPRESSION);
            int i = 0;
            int max = Integer.MAX_VALUE;
            while (i < max) {
                if (filesInDepth.size() - 1 < i || filesInDepth.get(i).isEmpty()) {
                    break;
                }
                // Adding the next level's list before iterating level i guarantees that
                // filesInDepth.get(i + 1) exists when children are queued below; if it stays
                // empty, the next pass ends the loop.
                filesInDepth.add(new ArrayList<File>());
                for (File f : filesInDepth.get(i)) {
                    // With src /data/save and includeRoot, the base is /data/, so
                    // /data/save/a/b.txt becomes the entry "save/a/b.txt"; without includeRoot the
                    // base is /data/save/ and the same file becomes "a/b.txt".
                    URI uri = baseUri.relativize(f.toURI());
                    String relativePath = uri.getPath();
                    // Only src itself relativizes to an empty path (without includeRoot). A single
                    // file then gets its own name as the entry name, and a directory root gets no
                    // entry.
                    if (relativePath == null || relativePath.isEmpty()) {
                        if (f.isFile()) {
                            zos.putNextEntry(new ZipEntry(f.getName()));
                        }
                    } else {
                        zos.putNextEntry(new ZipEntry(relativePath));
                    }
                    // Directories get an entry with no data and their children are queued for the
                    // next level, so every entry of one depth is written before any deeper one.
                    if (f.isDirectory()) {
                        File[] children = f.listFiles();
                        if (children != null && children.length > 0) {
                            filesInDepth.get(i + 1).addAll(Arrays.asList(children));
                        }
                    } else {
                        FileInputStream fis = new FileInputStream(f);
                        try {
                            byte[] buffer = new byte[2048];
                            int length;
                            while ((length = fis.read(buffer)) >= 0) {
                                zos.write(buffer, 0, length);
                            }
                        } finally {
                            fis.close();
                        }
                    }
                    zos.closeEntry();
                }
                zos.closeEntry();
                i++;
            }
        } finally {
            zos.close();
            fos.close();
        }
    }

    /**
     * 文件解压缩
     *
     * @param srcZip  待解压缩文件路径
     * @param destDir 解压缩输出路径
     */
    public static void unzip(File srcZip, File destDir)
            throws IllegalArgumentException, IOException, URISyntaxException {
        if (!srcZip.exists()) {
            throw new IllegalArgumentException("srcZip doesn't exist");
        }
        if (!destDir.exists()) {
            throw new IllegalArgumentException("destDir doesn't exist");
        }
        if (!destDir.isDirectory()) {
            throw new IllegalArgumentException("destDir should be a directory");
        }
        String destDirPath = destDir.getCanonicalPath();
        ZipFile zipFile = new ZipFile(srcZip);
        try {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                File destFile = new File(destDir, zipEntry.getName());
                // Reject entries that would be written outside destDir
                String destFilePath = destFile.getCanonicalPath();
                // The separator is appended so that a sibling such as /out2 is not accepted for a
                // destDir of /out; an entry like "../x" resolves outside destDir and aborts the
                // extraction, leaving entries already written in place.
                if (!destFilePath.equals(destDirPath)
                        && !destFilePath.startsWith(destDirPath + File.separator)) {
                    throw new IOException("zip entry is outside of the target dir: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    // The mkdirs() results here and below are not checked, since false is normal
                    // for an existing directory; a parent that could not be made causes the
                    // FileOutputStream below to throw.
                    boolean ignore = destFile.mkdirs();
                } else {
                    File parent = new File(destFile.getParent());
                    boolean ignore = parent.mkdirs();
                    InputStream ins = zipFile.getInputStream(zipEntry);
                    FileOutputStream fos = new FileOutputStream(destFile);
                    try {
                        byte[] buffer = new byte[2048];
                        int length;
                        while ((length = ins.read(buffer)) >= 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        ins.close();
                        fos.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Anything already fed into digest becomes part of the result; digest() returns the hash and
     * resets the instance, so it can be reused for the next file.
     */
    public static byte[] hash(MessageDigest digest, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[2048];
            int length;
            while ((length = fis.read(buffer)) >= 0) {
                digest.update(buffer, 0, length);
            }
            return digest.digest();
        } finally {
            fis.close();
        }
    }

    /**
     * Returns true for a missing path or for a directory with no listable children (listFiles() is
     * null when it cannot be read), and false for a regular file.
     */
    public static boolean isDirEmpty(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            return (files == null || files.length == 0);
        }
        return false;
    }

    public static long availableSpace(String path) throws IllegalArgumentException {
        StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        }
        // Older APIs return int counts, so the cast to long comes before the multiplication:
        // 1,000,000 blocks of 4096 bytes is 4,096,000,000, above the int limit of 2,147,483,647.
        return ((long) stat.getAvailableBlocks() * stat.getBlockSize());
    }

}
