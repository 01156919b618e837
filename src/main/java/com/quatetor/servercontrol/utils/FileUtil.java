package com.quatetor.servercontrol.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes go to client.ini under a "mobile" folder on external storage. The path is fixed once,
 * when the class loads.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "mobile";


    private static final String FILENAME = "client.ini";

    public static void writeDataToFile(String data) {
        // The directory is created first, because FileOutputStream creates a missing file but not
        // missing folders.
        createFile();
        FileOutputStream ostream = null;
        try {
            File file = new File(FILEPATH + File.separator + FILENAME);
            // Opened in append mode, so each call adds one line and earlier lines are kept.
            ostream = new FileOutputStream(file,true);
            // getBytes uses the platform default charset.
            byte[] buf = (data+"\n").getBytes();
            ostream.write(buf);
            ostream.flush();
            ostream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(ostream!=null){
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void createFile(){
        File destDir = new File(FILEPATH);
        if (!destDir.exists()) {
            // A failed mkdirs is not reported; the write that follows then fails and is only
            // printed.
            destDir.mkdirs();
        }
        File file = new File(FILEPATH, FILENAME);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static void deleteFile(){
        File file = new File(FILEPATH, FILENAME);
        if(file.exists()){
            file.delete();
        }
    }


}
