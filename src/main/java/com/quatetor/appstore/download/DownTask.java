package com.quatetor.appstore.download;

import android.util.Log;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.widgets.CustomerToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

public class DownTask extends Observable implements Runnable {
    private static final int MAX_BUFFER_SIZE = 10240;
    private static final int RECONNECT_TIMES_MAX = 5;
    private static final String TAG = "DownTask";
    private String path;

    private int reconnected_times=1;

    private int size;// 原始大小
    private int downloaded;// 已下载大小
    private volatile int status;
    HttpURLConnection connection = null;
    private FileOutputStream os = null;
    private BufferedInputStream bufferedStream = null;
    private InputStream stream = null;

    InputStream is = null;
    RandomAccessFile randomFile = null;

    private URL url;
    private DownItem downItem;
    private String name;

    private String fileName;
    private String savePath;

    public DownTask(DownItem downItem, String savePath) {
        this.downItem = downItem;
        this.size = downItem.getTotalSize();
        this.downloaded = downItem.getDownSize();
        this.savePath = savePath;
        this.name = downItem.getName();

        Log.i(TAG, size + " DownTask " + downloaded);

        try {
            String link = downItem.getDownUrl()+"&token="+DataCenter.getInstance().getToken();
            url = new URL(link);
            this.fileName = downItem.getFileMD5();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
    private void initPath() {
        File dir = new File(savePath);// 检查目录是否存在 
        if (!(dir.exists() && dir.isDirectory())) {
            // 不存在则创建目录
            dir.mkdirs();
        }
        path = savePath + File.separator + fileName;
        Log.i(TAG, downItem.getName() + " path==" + path);
    }
    
    public String getDownUrl() {
        return downItem.getDownUrl();
    }

    @Override
    public void run() {

        if (size < downloaded) {
            Log.e(TAG,downItem.getName() + "DownTask size<downloaded return;");
            return;
        }

        // 只有空闲(0)或下载中(1)的任务才开始下载
        if (status != 0 && status != 1) {
            Log.e(TAG,downItem.getName() + "status!=DownItem.IDLE && status!=DownItem.DOWNLOADING return;");
            stateChanged();
            return;
        }

        
        initPath();
        
        FileManager.outputFile(path + ".cfg", downItem);

        status = 1;// 下载中
        downItem.setState(status);

        if (downloaded == 0) {
            newTask();
        } else {
            continueTask();
        }
    }

    private void newTask() {
        if (reconnected_times <=RECONNECT_TIMES_MAX) {
            reconnected_times++;

            try {

                File cfg = new File(path + ".cfg");
                if(cfg.exists()){
                    cfg.delete();
                }

                os = new FileOutputStream(path);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(3000);
                connection.setUseCaches(true);
                connection.setDefaultUseCaches(true);
                connection.connect();

                Log.i(TAG,"new task connection.connect()");

                if (connection.getResponseCode() / 100 != 2) {
                    error();
                    return;
                }

                int responseCode = connection.getContentLength();
                if (responseCode < 1) {
                    error();
                    return;
                }

                size = responseCode;

                if (size == 0) {
                    error();
                    return;
                }

                // 读取服务器返回的数据
                stream = connection.getInputStream();
                bufferedStream = new BufferedInputStream(stream);

                byte[] buffer = new byte[MAX_BUFFER_SIZE];
                while (true) {
                    int read = bufferedStream.read(buffer, 0, buffer.length);

                    if (read == -1) {
                        Log.i(TAG,"new task " + downItem.getName() + " read length==" + read);

                        if (size == downloaded) {
                            Log.i(TAG,"new task " + downItem.getName() + " COMPLETE ");
                            status = 3;// 下载完成
                            downItem.setState(status);
                            FileManager.outputFile(path + ".cfg", downItem);
                            stateChanged();
                            return;
                        } else {
                            error();
                            return;
                        }
                    }

                    // 写字节到文件
                    os.write(buffer, 0, read);
                    os.flush();
                    downloaded += read;
                    downItem.setDownSize(downloaded);

                    if (ActivityLog.isNetworkConnected() == false) {
                        Log.i(TAG,"new task " + downItem.getName() + " 网络断开了 ");
                        pauseWhenNetError();
                        return;
                    }

                    if (status == 4) {// 已取消
                        Log.i(TAG,"new task " + downItem.getName() + " CANCELLED ");
                        stateChanged();
                        stopTask();
                        return;
                    }

                    if (status == 2) {// 已暂停
                        Log.i(TAG,"new task " + downItem.getName() + " PAUSED ");
                        downItem.setState(status);
                        FileManager.outputFile(path + ".cfg", downItem);
                        stateChanged();
                        stopTask();
                        return;
                    }
                    
                    stateChanged();

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                Log.e(TAG,"new task " + downItem.getName() + " IOException reconnected times =" + reconnected_times);
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }

                if(downloaded>0){
                    continueTask();
                }else{
                    newTask();
                }
            } finally {
                Log.i(TAG, "new Task " + downItem.getName() + " finally");
                stopTask();
            }
        } else {
            Log.e(TAG,downItem.getName() +"before return new Task reconnected times = " + reconnected_times);

            pauseWhenNetError();
        }
    }

    private void continueTask() {

        if (reconnected_times <= RECONNECT_TIMES_MAX) {
            reconnected_times++;

            if (ActivityLog.isNetworkConnected() == false) {
                pauseWhenNetError();

            }else{
                
                try {
                    randomFile = new RandomAccessFile(path, "rw");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Range", "bytes="  + downloaded + "-");
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(3000);
                    connection.setUseCaches(true);
                    connection.setDefaultUseCaches(true);
                    connection.connect();

                    if (connection.getResponseCode() / 100 != 2) {
                        error();
                        return;
                    }

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        downloaded = 0;
                    }

                    // 读取服务器返回的数据
                    is = connection.getInputStream();
                    bufferedStream = new BufferedInputStream(is);

                    randomFile.seek(downloaded);
                    byte[] buffer = new byte[MAX_BUFFER_SIZE];
                    while (true) {
                        int len = bufferedStream.read(buffer, 0, buffer.length);

                        if (len == -1) {

                            if (size == downloaded) {
                                Log.i(TAG,"continue Task " + downItem.getName() + "COMPLETE");
                                status = 3;// 下载完成
                                downItem.setState(status);
                                FileManager.outputFile(path + ".cfg", downItem);
                                stateChanged();
                                return;
                            } else {
                                error();
                                return;
                            }
                        }

                        randomFile.write(buffer, 0, len);
                        downloaded += len;
                        downItem.setDownSize(downloaded);

                        if (ActivityLog.isNetworkConnected() == false) {
                            Log.i(TAG,"continue Task " + downItem.getName() + " 网络断开了");
                            pauseWhenNetError();
                            return;
                        }

                        if (status == 4) {// 已取消
                            Log.i(TAG,"continue Task " + downItem.getName() + "CANCELLED");
                            stateChanged();
                            stopTask();
                            return;
                        }

                        if (status == 2) {// 已暂停
                            Log.i(TAG,"continue Task " + downItem.getName() + "PAUSED");
                            downItem.setState(status);
                            FileManager.outputFile(path + ".cfg", downItem);
                            stateChanged();
                            stopTask();
                            
                            return;
                        }
                        
                        stateChanged();
                        
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG,"continue Task " + downItem.getName() + " FileNotFoundException");
                    error();
                } catch (IOException e) {
                    Log.e(TAG,"continue Task " + downItem.getName() + " reconnected times ="  + reconnected_times);
                    e.printStackTrace();
                    connection.disconnect();
                    continueTask();
                } finally {
                    Log.i(TAG,"continue Task " + downItem.getName() + " finally");
                    stopTask();
                }
            }
        } else {
            Log.i(TAG,"continue Task " + downItem.getName() + "before return reconnected times = " + reconnected_times);

            pauseWhenNetError();
        }
    }

    private void pauseWhenNetError() {

        CustomerToast.showToast(ActivityLog.context,"网络不稳定，请检查网络！");
        status = 8;// 因网络错误暂停
        Log.i(TAG, downItem.getName() + " status==" + status);
        downItem.setState(status);
        downItem.setDownSize(downloaded);
        FileManager.outputFile(path + ".cfg", downItem);
        stateChanged();
        stopTask();
    }

    private void stopTask() {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, downItem.getName() + " os Exception " + e.toString());
            }
        }

        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, downItem.getName() + " bufferedStream Exception " + e.toString());
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG, downItem.getName() + " is IOException " + e.toString());
            }
        }

        if (randomFile != null) {
            try {
                randomFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG, downItem.getName() + " randomFile IOException " + e.toString());
            }
        }

        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public int getDownSize() {
        return this.downloaded;
    }

    public int getTotalSize() {
        return this.size;
    }

    public void pause() {
        Log.i(TAG,downItem.getName() + " pause()");
        status = 2;// 已暂停
    }

    public void cancel() {
        Log.i(TAG,downItem.getName() + " cancel()");
        status = 4;// 已取消
    }

    private void error() {
        Log.e(TAG,downItem.getName() + " error()");

        status = 7;// 下载出错
        stateChanged();
        stopTask();
    }

    private void stateChanged() {
        setChanged();
        notifyObservers(Integer.valueOf(status));
    }

    public String getName() {
        return this.name;
    }
}
