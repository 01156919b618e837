package com.quatetor.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.utils.FileCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FileManager's file rules as the download paths use them: the MD5 check of a finished file
 * against the part of apkFileName before the first "_", and the .cfg list read at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    // MD5 of the ASCII bytes "appstore-test-apk".
    private static final String MD5 = "1fff119fafb56fe29b9261607eee46cd";
    private static final byte[] DATA = "appstore-test-apk".getBytes();

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void folderIsTheDownloadPathWithoutTrailingSeparator() {
        // FILEPATH is fixed when the class loads; Robolectric gives each test its own storage
        // root, so only the part below the root is compared.
        String tail = File.separator + "amt" + File.separator + "appstore" + File.separator + "cache"
                + File.separator + "download";
        assertTrue(FileCacheUtil.getDownloadPath().endsWith(tail + File.separator));
        assertTrue(FileManager.FILEPATH.endsWith(tail));
    }

    @Test
    public void checkFileStreamComparesTheFileMd5() throws Exception {
        String label = MD5 + "_demo.apk";
        String path = FileCacheUtil.getDownloadPath() + label;
        write(new File(path), DATA);

        // As the view holders call it: the label's part before "_".
        assertTrue(FileManager.checkFileStream(path, label.split("_")[0]));
        assertTrue(FileManager.checkFileStream(path, MD5.toUpperCase()));
        assertFalse(FileManager.checkFileStream(path, "0123456789abcdef0123456789abcdef"));
        assertFalse(FileManager.checkFileStream(path + ".missing", MD5));

        // One changed byte fails the check.
        byte[] changed = DATA.clone();
        changed[0] = 'A';
        write(new File(path), changed);
        assertFalse(FileManager.checkFileStream(path, MD5));

        FileManager.deleteFile(path);
        assertFalse(new File(path).exists());
    }

    @Test
    public void checkFileStreamOfDownItemUsesItsFileName() throws Exception {
        String label = MD5 + "_forced.apk";
        write(new File(FileManager.FORCEDPATH, label), DATA);
        DownItem item = new DownItem();
        item.setFileMD5(label);
        assertTrue(FileManager.checkFileStream(FileManager.FORCEDPATH, item));

        item.setFileMD5("0123456789abcdef0123456789abcdef_forced.apk");
        assertFalse(FileManager.checkFileStream(FileManager.FORCEDPATH, item));
        FileManager.deleteFile(FileManager.FORCEDPATH, ".apk");
        assertFalse(new File(FileManager.FORCEDPATH, label).exists());
    }

    @Test
    public void cfgFilesRoundTripAndAMissingFolderGivesAnEmptyList() {
        File dir = new File(FileManager.FILEPATH, "cfgtest");
        List<DownItem> none = FileManager.inputFile(dir.getPath(), ".cfg");
        assertNotNull(none);
        assertEquals(0, none.size());

        DownItem item = new DownItem();
        item.setApp(new AmtApplication());
        item.getApp().setPackageName("com.example.demo");
        item.setName("Demo");
        item.setFileMD5(MD5 + "_demo.apk");
        item.setTotalSize(2048 * 1024);
        item.setState(3);
        FileManager.outputFile(dir.getPath() + File.separator + item.getFileMD5() + ".cfg", item);

        List<DownItem> list = FileManager.inputFile(dir.getPath(), ".cfg");
        assertEquals(1, list.size());
        assertEquals("com.example.demo", list.get(0).getApp().getPackageName());
        assertEquals(MD5 + "_demo.apk", list.get(0).getFileMD5());
        assertEquals(2048 * 1024, list.get(0).getTotalSize());
        assertEquals(3, list.get(0).getState());
        FileManager.deleteFile(dir.getPath(), ".cfg");
    }
}
