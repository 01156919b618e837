/*
 * Static helpers that change the download and update lists held by the DataCenter singleton. Most
 * lookups treat two items as the same when both name and url match; lookups by application compare
 * name with the token-bearing download URL instead. Removing an item also deletes its file and
 * ".cfg" file from FILEPATH, and from FORCEDPATH when it is on the update list. getDownloadData
 * rebuilds the download list from the ".cfg" files found on disk.
 */
package com.quatetor.appstore.download;

import android.util.Log;

import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.AmtApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListController {

	/**
	 * Appends without the duplicate check that addToDownList does.
	 */
	public static List<DownItem> addDownItem(DownItem item) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		downList.add(item);
		return downList;
	}

	public static List<DownItem> updateDownList(DownItem item) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		// The item must already be in the list; a position of -1 makes set throw.
		int mPosition = getPosition(item);
		downList.set(mPosition, item);
		return downList;
	}

	public static List<DownItem> removeDownItem(DownItem item) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		int mPosition = getPosition(item);
		if (mPosition != -1) {
			downList.remove(mPosition);
		}

		// Runs even when the item was not in the download list, so its forced-update files are
		// still cleared.
		removeUpdateItem(item);

		String fileMD5 = item.getFileMD5();

		// Only a single plain file name is joined onto the folder, so the delete cannot reach
		// outside FILEPATH.
		if (isPlainFileName(fileMD5)) {
			FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileMD5);
			FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileMD5
					+ ".cfg");
		}
		return downList;
	}

	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || ".".equals(name)
				|| "..".equals(name)) {
			return false;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	public static boolean addToDownList(DownItem item) {
		boolean addDownList = true;
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		// A null list is replaced with a new one, but that list is stored back only if the item is
		// added.
		if (downList == null) {
			downList = new ArrayList<DownItem>();
		}
		DownItem tmpItem;
		if (downList.size() > 0) {
			for (int i = 0; i < downList.size(); i++) {
				tmpItem = downList.get(i);
				if (tmpItem.getName().equals(item.getName())
						&& tmpItem.getUrl().equals(item.getUrl())) {
					addDownList = false;
					break;
				}
			}
		}
		if (addDownList) {
			downList.add(item);
			DataCenter.getInstance().setDownList(downList);
		}
		return addDownList;
	}

	public static DownItem getNewDownItem(AmtApplication app, int type) {
		DownItem newDownItem = new DownItem();
		newDownItem.setApp(app);
		newDownItem.setName(app.getName());
		newDownItem.setUrl(app.getHttpDownUrlNow());
		newDownItem.setIcoUrl(app.getHttpIco());
		newDownItem.setFileMD5(app.getApkFileName());
		// The application's size is multiplied by 1024, so 2048 becomes a total of 2097152.
		newDownItem.setTotalSize(app.getApkSize() * 1024);
		newDownItem.setState(0); // idle
		newDownItem.setType(type);
		newDownItem.setDownUrl(getVerifiedDownUrl(app));
		return newDownItem;
	}

	/**
	 * Adds "&token=" plus the DataCenter token only when the URL has none, so calling it again
	 * gives the same string.
	 */
	private static String getVerifiedDownUrl(AmtApplication app) {
		String verify = app.getAppDownLoadUrl();
		// verify url.
		if (!verify.contains("&token=")) {
			verify = verify + "&token=" + DataCenter.getInstance().getToken();
		}
		return verify;
	}

	/**
	 * Matches against the token-bearing URL, so the result depends on the token DataCenter holds
	 * at call time.
	 */
	public static int getPosition(AmtApplication app) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		DownItem tmpItem;
		if (downList != null) {
			for (int i = 0; i < downList.size(); i++) {
				tmpItem = downList.get(i);
				if (tmpItem.getName().equals(app.getName())
						&& tmpItem.getDownUrl().equals(getVerifiedDownUrl(app)))
					return i;
			}
		}
		return -1;
	}

	public static int getPosition(DownItem item) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		DownItem tmpItem;
		if (downList != null) {
			for (int i = 0; i < downList.size(); i++) {
				tmpItem = downList.get(i);
				if (tmpItem.getName().equals(item.getName())
						&& tmpItem.getUrl().equals(item.getUrl()))
					return i;
			}
		}
		return -1;
	}

	public static List<DownItem> removeUpdateItem(DownItem item) {
		List<DownItem> updateList = DataCenter.getInstance().getUpdateList();
		DownItem tmpItem;
		if (updateList != null) {
			for (int i = 0; i < updateList.size(); i++) {
				tmpItem = updateList.get(i);
				if (tmpItem.getName().equals(item.getName())
						&& tmpItem.getUrl().equals(item.getUrl())) {
					updateList.remove(i);
					// Files are deleted from FORCEDPATH, not from the FILEPATH folder that
					// removeDownItem cleans.
					String fileMD5 = item.getFileMD5();
					if (isPlainFileName(fileMD5)) {
						FileManager.deleteFile(FileManager.FORCEDPATH
								+ File.separator + fileMD5);
						FileManager.deleteFile(FileManager.FORCEDPATH
								+ File.separator + fileMD5 + ".cfg");
					}
				}
			}
		}
		return updateList;
	}

	/**
	 * Same match as getPosition(AmtApplication); returns null when nothing matches.
	 */
	public static DownItem getItem(AmtApplication app) {
		List<DownItem> downList = DataCenter.getInstance().getDownList();
		DownItem tmpItem;
		if (downList == null) {
			downList = new ArrayList<DownItem>();
		}
		if (downList.size() > 0) {
			for (int i = 0; i < downList.size(); i++) {
				tmpItem = downList.get(i);
				if (tmpItem.getName().equals(app.getName())
						&& tmpItem.getDownUrl().equals(getVerifiedDownUrl(app)))
					return downList.get(i);
			}
		}
		return null;
	}

	public static void getDownloadData() {
		// Builds the list from ".cfg" files under FILEPATH; a null result leaves the current list
		// in place.
		List<DownItem> list = FileManager.inputFile(FileManager.FILEPATH, ".cfg");
		if (list != null) {
			Log.i("ListController", "getDownloadData list size = " + list.size());

			DataCenter.getInstance().setDownList(list);
		}
	}
}
