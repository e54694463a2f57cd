/*
 * Checks the server for a newer build of this app and offers to download it. run posts the package
 * name to GetNewestVersion and compares the returned verName with the current one using isNewer.
 * It then shows either the update dialog or a toast, both through runOnUiThread, because run is
 * meant for a worker thread. The dialog's yes button passes the returned file name to
 * DownLoadUtil.
 */
package com.bridavio.mobile.network.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;

import org.json.JSONObject;

/**
 * 检查新版本：向服务器查询本应用的最新版本，比当前版本新时提示下载并安装.
 * 在工作线程中运行，界面操作都交给界面线程.
 */
public class CheckVersionTask implements Runnable {

	/** 最新版本的servlet路径，请求内容为包名，返回{"verName","file"} */
	public static final String VERSION_URL = "GetNewestVersion";

	private Activity activity;
	private String verName;
	/** 手动检查：已是最新或检查失败时也提示 */
	private boolean showResult;

	public CheckVersionTask(Activity activity, String verName, boolean showResult) {
		this.activity = activity;
		this.verName = verName;
		this.showResult = showResult;
	}

	@Override
	public void run() {
		try {
			JSONObject newest = new JSONObject(HttpServiceThread.post(
					ServerConnectionUtil.getServerConnectionURL(activity) + VERSION_URL, activity.getPackageName()));
			// A reply without verName counts as already up to date.
			if (newest.has("verName") && isNewer(newest.getString("verName"), verName)) {
				showUpdateDialog(newest.getString("verName"), newest.getString("file"));
			} else {
				showToast("已是最新版本");
			}
		} catch (Exception e) {
			// A null or non-JSON reply, or a version segment that is not a number, ends here.
			e.printStackTrace();
			showToast("检查新版本失败");
		}
	}

	/** 按"."分段比较数字 */
	static boolean isNewer(String newest, String current) {
		// Example: "1.10" against "1.9" compares 10 with 9 and returns true; "1.2" against "1.2.0"
		// pads with 0, finds all segments equal, and returns false.
		String[] a = newest.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private void showUpdateDialog(final String newVerName, final String fileName) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
				.setTitle("版本更新")
				.setMessage("发现新版本" + newVerName + "，是否下载？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs on the UI thread from the click, which DownLoadUtil needs for its
						// toast.
						new DownLoadUtil(activity, fileName).isFileExist();
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", null)
				.show();
			}
		});
	}

	private void showToast(final String text) {
		// Automatic checks stay silent on the up-to-date and failure paths, while the update
		// dialog shows in both modes.
		if (!showResult) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
