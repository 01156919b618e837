package com.quatetor.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
 * FileManager's rules that no job test reaches: a damaged or missing file fails the MD5 check (the job tests
 * only see files that pass), and the .cfg list that start-up reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    // MD5 of the ASCII bytes "appstore-test-apk".
    private static final String MD5 = "1fff119fafb56fe29b9261607eee46cd";

    @Test
    public void aChangedOrMissingFileFailsTheMd5Check() throws IOException {
        String path = FileCacheUtil.getDownloadPath() + MD5 + "_demo.apk";
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write("Appstore-test-apk".getBytes()); // one byte off the bytes of MD5
        out.close();
        assertFalse(FileManager.checkFileStream(path, MD5));
        assertFalse(FileManager.checkFileStream(path + ".missing", MD5));
        FileManager.deleteFile(path);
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
