package com.quatetor.appstore.downloadnew;

import android.database.Cursor;

import com.quatetor.appstore.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.ex.DbException;
import org.xutils.ex.FileLockedException;
import org.xutils.http.RequestParams;
import org.xutils.http.app.HttpRetryHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * 下载管理 (xUtils3): records in the "download" db, transfers with x.http() (resume from
 * "<savePath>.tmp"), state pushed to the bound DownloadViewHolder on the main thread.
 */
public final class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static final int MAX_DOWNLOAD_THREAD = 3;

    private static DownloadManager instance;

    static {
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    private final DbManager db;
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>();

    private DownloadManager() {
        db = x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1));
        try {
            List<DownloadInfo> infoList = db.selector(DownloadInfo.class).findAll();
            if (infoList != null) {
                for (DownloadInfo info : infoList) {
                    // 上次退出时未完成的任务都算暂停
                    if (info.getState().value() < DownloadState.FINISHED.value()) {
                        info.setState(DownloadState.STOPPED);
                    }
                    downloadInfoList.add(info);
                }
            }
        } catch (DbException e) {
            LogUtil.e(TAG + " load records failed " + e.getMessage());
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized DownloadInfo getDownloadInfo(String label) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getLabel() != null && info.getLabel().equals(label)) {
                return info;
            }
        }
        return null;
    }

    public synchronized List<DownloadInfo> getDownloadInfoList() {
        return new ArrayList<DownloadInfo>(downloadInfoList);
    }

    public void startDownload(String url, String label, String savePath, String explanation,
                              boolean autoResume, boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
        startDownload(url, label, savePath, explanation, null, null, autoResume, autoRename, viewHolder);
    }

    public synchronized void startDownload(String url, String label, String savePath, String explanation, String name,
                                           String icoUrl, boolean autoResume, boolean autoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        String fileSavePath = new File(savePath).getAbsolutePath();
        DownloadInfo downloadInfo = null;
        for (DownloadInfo info : downloadInfoList) {
            if (label != null && label.equals(info.getLabel()) && fileSavePath.equals(info.getFileSavePath())) {
                downloadInfo = info;
                break;
            }
        }
        if (downloadInfo != null) {
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null && !callback.isCancelled()) {
                // 任务还在进行, 只换绑定的界面
                if (viewHolder != null) {
                    viewHolder.update(downloadInfo);
                    callback.viewHolder = viewHolder;
                }
                return;
            }
        } else {
            downloadInfo = new DownloadInfo();
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(fileSavePath);
            db.saveBindingId(downloadInfo);
            downloadInfoList.add(downloadInfo);
        }
        downloadInfo.setUrl(url);
        downloadInfo.setExplanation(explanation);
        if (name != null) {
            downloadInfo.setName(name);
        }
        if (icoUrl != null) {
            downloadInfo.setIcoUrl(icoUrl);
        }
        db.saveOrUpdate(downloadInfo);

        if (viewHolder == null) {
            viewHolder = new DefaultViewHolder(downloadInfo);
        } else {
            viewHolder.update(downloadInfo);
        }
        DownloadCallback callback = new DownloadCallback(downloadInfo, viewHolder);
        RequestParams params = new RequestParams(url);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(fileSavePath);
        params.setExecutor(executor);
        params.setCancelFast(true);
        params.setHttpRetryHandler(new LockRetryHandler());
        callbackMap.put(downloadInfo, callback);
        callback.cancelable = x.http().get(params, callback);
        LogUtil.d(TAG + " startDownload " + downloadInfo);
    }

    public synchronized void stopDownload(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        DownloadCallback callback = callbackMap.get(downloadInfo);
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Cancels and marks the record STOPPED at once, so the caller can show "paused" right away.
     */
    public synchronized DownloadInfo stopDownloadFast(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        stopDownload(downloadInfo);
        downloadInfo.setState(DownloadState.STOPPED);
        save(downloadInfo);
        return downloadInfo;
    }

    public synchronized void stopAllDownloadFast() {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState().value() < DownloadState.FINISHED.value()) {
                stopDownloadFast(info);
            }
        }
    }

    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        if (downloadInfo == null) {
            return;
        }
        stopDownload(downloadInfo);
        callbackMap.remove(downloadInfo);
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
        LogUtil.d(TAG + " removeDownload " + downloadInfo);
    }

    /**
     * Removes every record of this package (explanation).
     */
    public synchronized void removeDownload(String explanation) throws DbException {
        for (DownloadInfo info : getDownloadInfoList()) {
            if (info.getExplanation() != null && info.getExplanation().equals(explanation)) {
                removeDownload(info);
            }
        }
    }

    private synchronized void onCallbackState(DownloadCallback callback, DownloadState state, long total, long current) {
        DownloadInfo info = callback.downloadInfo;
        if (callbackMap.get(info) != callback) {
            return;// 已被新任务替换或已删除
        }
        info.setState(state);
        if (total > 0) {
            info.setTotalSize(total);
        }
        if (current > 0) {
            info.setCurrSize(current);
        }
        save(info);
    }

    private void save(DownloadInfo info) {
        try {
            if (downloadInfoList.contains(info)) {
                db.update(info, "state", "currSize", "totalSize");
            }
        } catch (DbException e) {
            LogUtil.e(TAG + " save failed " + e.getMessage());
        }
    }

    private class DownloadCallback implements Callback.ProgressCallback<File> {

        private final DownloadInfo downloadInfo;
        private DownloadViewHolder viewHolder;
        private Callback.Cancelable cancelable;
        private volatile boolean cancelled = false;

        DownloadCallback(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
            this.downloadInfo = downloadInfo;
            this.viewHolder = viewHolder;
        }

        boolean isCancelled() {
            return cancelled;
        }

        void cancel() {
            cancelled = true;
            if (cancelable != null) {
                cancelable.cancel();
            }
        }

        private DownloadViewHolder holder() {
            DownloadViewHolder holder = viewHolder;
            if (holder != null && downloadInfo.equals(holder.getDownloadInfo()) && callbackMap.get(downloadInfo) == this) {
                return holder;
            }
            return null;
        }

        @Override
        public void onWaiting() {
            onCallbackState(this, DownloadState.WAITING, 0, 0);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            onCallbackState(this, DownloadState.STARTED, 0, 0);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (!isDownloading) {
                return;
            }
            onCallbackState(this, DownloadState.STARTED, total, current);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            long size = result == null ? 0 : result.length();
            onCallbackState(this, DownloadState.FINISHED, size, size);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e(TAG + " onError " + downloadInfo.getLabel() + " " + ex);
            onCallbackState(this, DownloadState.ERROR, 0, 0);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            onCallbackState(this, DownloadState.STOPPED, 0, 0);
            DownloadViewHolder holder = holder();
            if (holder != null) {
                holder.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
            cancelled = true;
            callbackMap.remove(downloadInfo, this);
        }
    }

    /** A stopped transfer holds its file until its stream is closed: a restart right after a stop waits for it. */
    private static class LockRetryHandler extends HttpRetryHandler {

        @Override
        public boolean canRetry(UriRequest request, Throwable ex, int count) {
            if (ex instanceof FileLockedException && count <= 20) {
                try {
                    Thread.sleep(500);
                    return true;
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return super.canRetry(request, ex, count);
        }
    }

    /** 没有界面时用的空实现 */
    private static class DefaultViewHolder extends DownloadViewHolder {

        DefaultViewHolder(DownloadInfo downloadInfo) {
            super(null, downloadInfo);
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current) {
        }

        @Override
        public void onSuccess(File result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    }

    private static class DownloadStateConverter implements ColumnConverter<DownloadState> {

        @Override
        public DownloadState getFieldValue(Cursor cursor, int index) {
            return cursor.isNull(index) ? DownloadState.STOPPED : DownloadState.valueOf(cursor.getInt(index));
        }

        @Override
        public Object fieldValue2DbValue(DownloadState fieldValue) {
            return fieldValue == null ? null : fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }
}
