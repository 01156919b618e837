/*
 * Keeps reports made while offline in one text file, data.ini, under an appstore/storeDataReport
 * folder on external storage, one JSON record per line. writeDataToFile appends a line, creating
 * the folder and file first. readDataFromFile sends every line through
 * AmtDataUtil.postMessage2Server and then deletes the file, so the next offline period starts from
 * an empty store.
 */
package com.quatetor.appstore.amtdatareport;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "appstore" + File.separator + "storeDataReport";
    private static final String FILENAME = "data.ini";

    /**
     * 将数据追加写入文件，每条一行
     *
     * @param data 要存放的数据
     */
    public static void writeDataToFile(String data) {
        createFile();

        FileOutputStream fileWriter = null;
        try {
            File file = new File(FILEPATH + File.separator + FILENAME);
            // The second argument opens the file in append mode, so earlier records are kept.
            fileWriter = new FileOutputStream(file, true);
            // The newline is the record separator; compact Gson output escapes newlines inside
            // strings, so each record stays on a single line.
            byte[] buff = (data + "\n").getBytes();
            fileWriter.write(buff);
            fileWriter.flush();
            fileWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fileWriter) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 逐行读取文件中的数据上报服务器，然后删除文件
     */
    @SuppressWarnings("resource")
    public static void readDataFromFile() {
        File file = new File(FILEPATH, FILENAME);
        if (file.exists()) {
            FileReader fileReader;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                String line;
                while (null != (line = reader.readLine())) {
                    // Each line is handed on as it is, already serialized, without being parsed.
                    AmtDataUtil.postMessage2Server(line);
                }
                reader.close();

                // Reached only if every line was read without an IOException; on an error the file
                // stays for a later replay. Deletion follows issuing the posts, not their
                // completion.
                deleteFile();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public static void createFile() {
        File fileDir = new File(FILEPATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(FILEPATH, FILENAME);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void deleteFile() {
        File file = new File(FILEPATH, FILENAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
