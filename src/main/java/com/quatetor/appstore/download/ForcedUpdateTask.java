/*
 * Downloads one DownItem's URL into savePath under the item's file name, on whatever thread runs
 * it, either from byte zero or resuming at the saved offset with an HTTP Range request. After
 * every buffer it copies progress into the DownItem and notifies Observers with the status code.
 * The status field is shared: pause() and cancel() only set it, and the copy loop checks it after
 * each write and stops there. run() does nothing unless status is idle or downloading.
 */
package com.quatetor.appstore.download;

import android.util.Log;

import com.quatetor.appstore.utils.LogUtil;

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

public class ForcedUpdateTask extends Observable implements Runnable {
	// Max size of download buffer.
	private static final int MAX_BUFFER_SIZE = 4096;

	private URL url; // url of the file to download

	private String fileName; // filename to be downloaded
	private String savePath; // file saved path
	private DownItem downItem;
	private int downloaded; // downloaded file size
	private int size; // file size
	// Download state: 0 idle, 1 downloading, 2 paused, 3 complete, 4 cancelled, 7 error.
	private int status;

	/**
	 * If the URL is malformed, url stays null and fileName is never set, so run() later fails the
	 * file name check and reports error.
	 */
	public ForcedUpdateTask(DownItem downItem, String savePath) {
		this.downItem = downItem;
		size = downItem.getTotalSize();
		downloaded = downItem.getDownSize();
		this.savePath = savePath;

		LogUtil.d(getClass(), size + " DownTask " + downloaded);
		try {
			String downUrl = downItem.getDownUrl();
			url = new URL(downUrl);
			fileName = downItem.getFileMD5();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	// get download file url.
	public String getDownUrl() {
		return downItem.getDownUrl();
	}

	// get file' state.
	public int getStatus() {
		return status;
	}

	// get download size.
	public int getDownSize() {
		return downloaded;
	}

	// get this file's size.
	public int getTotalSize() {
		return size;
	}

	// download pause.
	public void pause() {
		status = 2; // paused
	}

	// download cancel.
	public void cancel() {
		status = 4; // cancelled
	}

	// set error state.
	private void error() {
		status = 7; // error
		stateChanged();
	}

	// a file name must name a single entry inside the save folder.
	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || ".".equals(name)
				|| "..".equals(name)) {
			return false;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	// notify observe the file is downing.
	private void stateChanged() {
		// Observable.notifyObservers does nothing unless setChanged is called first.
		setChanged();
		notifyObservers(status);
	}

	// The file is downloaded.
	@Override
	public void run() {
		// Returns without notifying observers, so nothing learns that the task stopped.
		if (size < downloaded) {
			LogUtil.d(getClass(), "DownTask size<downloaded return;");
			return;
		}

		// only idle (0) or downloading (1) tasks may run
		if (status == 0 || status == 1) {
		} else {
			LogUtil.d(getClass(),
					"status!=DownItem.IDLE && status!=DownItem.DOWNLOADING return;");
			stateChanged();
			return;
		}

		// Keeps the written path a direct child of savePath.
		if (!isPlainFileName(fileName)) {
			LogUtil.d(getClass(), "DownTask invalid file name return;");
			error();
			return;
		}

		status = 1; // downloading
		downItem.setState(status);
		// A zero offset means a fresh download; any other value takes the Range branch below.
		if (downloaded == 0) {
			InputStream stream = null;
			FileOutputStream fos = null;
			File dir = new File(savePath);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			try {
				String filePath = savePath + File.separator + fileName;
				fos = new FileOutputStream(filePath);

				Log.i("ForcedUpdateTask", "FileName:" + filePath);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.connect();
				int httpCode = urlConn.getResponseCode();

				// Integer division keeps only the class, so 200 and 206 pass while 404 gives 4 and
				// fails.
				if (httpCode / 100 != 2) {
					error();
					return;
				}
				int length = urlConn.getContentLength();
				// getContentLength returns -1 when the length is unknown, and size must be known,
				// so that counts as an error.
				if (length < 1) {
					error();
					return;
				}
				// The server's length replaces the size taken from the DownItem.
				size = length;
				stream = urlConn.getInputStream();
				// 输入流
				// 把数据存入路径+文件名
				byte buffer[] = new byte[MAX_BUFFER_SIZE];
				int read;
				// Any stale ".cfg" file beside the target is removed before new data is written.
				File file = new File(filePath + ".cfg");
				if (file.exists()) {
					file.delete();
				}

				// Cancel returns and leaves the partial file. Pause also records the state on the
				// DownItem, and its saved downSize makes a task built later from that item take
				// the resume branch.
				while ((read = stream.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, read);
					downloaded += read;
					downItem.setDownSize(downloaded);
					if (status == 4) { // cancelled
						stateChanged();
						return;
					} else if (status == 2) { // paused
						downItem.setState(status);
						stateChanged();
						return;
					} else {
						stateChanged();
					}
				}
				status = 3; // complete
				downItem.setState(status);
				stateChanged();
			} catch (Exception e) {
				e.printStackTrace();
				error();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			HttpURLConnection httpConn = null;
			InputStream inputStream = null;
			RandomAccessFile file = null;
			try {
				String filePath = savePath + File.separator + fileName;
				Log.i("ForcedUpdateTask", "FileName:" + filePath);
				file = new RandomAccessFile(filePath, "rwd");
				httpConn = (HttpURLConnection) url.openConnection();
				// With downloaded 1000 and size 5000 this sends "bytes=1000-5000".
				httpConn.setRequestProperty("Range", "bytes=" + downloaded
						+ "-" + size);
				httpConn.setRequestMethod("GET");
				httpConn.setConnectTimeout(5000);
				// A plain 200 means the server ignored the range and is sending the whole file, so
				// writing restarts at offset 0 and progress restarts from zero.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloaded = 0;
				}
				inputStream = httpConn.getInputStream();
				file.seek(downloaded);
				byte[] buffer = new byte[MAX_BUFFER_SIZE];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					downloaded += len;
					downItem.setDownSize(downloaded);
					if (status == 4) { // cancelled
						stateChanged();
						return;
					} else if (status == 2) { // paused
						downItem.setState(status);
						stateChanged();
						return;
					} else {
						stateChanged();

					}
				}
				status = 3; // complete
				downItem.setState(status);
				stateChanged();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LogUtil.d(getClass(), " dd " + e.toString());
				error();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(getClass(), " IOException " + e.toString());
				error();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (file != null) {
						file.close();
					}
					if (httpConn != null) {
						httpConn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(getClass(), " IOExc999eption " + e.toString());
				}
			}
		}
	}
}
