/*
 * Installs an APK from the download folder, first fetching it from the server's download directory
 * when it is absent. isFileExist checks for the local file and starts a worker thread when a
 * download is needed. That thread returns to the UI thread to install the file or report failure.
 * The one-argument constructor uses VIDEO_APK.
 */
package com.bridavio.mobile.network.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.FileManager;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包（默认为视频监控软件）并交给系统安装.
 */
public class DownLoadUtil {

	/** 服务器上安装包的目录 */
	public static final String DOWNLOAD_URL = "download/";
	/** 视频监控软件的安装包 */
	public static final String VIDEO_APK = "rihphone.apk";

	private Activity activity;
	private String fileName;

	public DownLoadUtil(Activity activity) {
		this(activity, VIDEO_APK);
	}

	public DownLoadUtil(Activity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	/**
	 * 已下载过则直接安装，否则先从服务器下载.
	 */
	public boolean isFileExist() {
		// Returns true when an existing file went to the installer at once, and false when a
		// download was started, whose outcome comes later.
		final File file = new File(FileManager.getDownloadPath() + fileName);
		if (file.exists()) {
			install(file);
			return true;
		}
		// Shows a toast from the calling thread, so this must be called on a looper thread such as
		// the UI thread.
		Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
		final String url = ServerConnectionUtil.getServerConnectionURL(activity) + DOWNLOAD_URL + fileName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 先写临时文件，下载完整后再改名，中断的下载不会被当作已下载
				File part = new File(file.getPath() + ".part");
				try {
					OutputStream out = new FileOutputStream(part);
					try {
						copy(open(url).getInputStream(), out);
					} finally {
						out.close();
					}
					// A failed rename becomes an exception, so the catch deletes the partial file.
					if (!part.renameTo(file)) {
						throw new java.io.IOException("rename " + part);
					}
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The final file exists only after a full copy and rename, or if it was
						// already there, so its presence decides between installing and the
						// failure toast.
						if (file.exists()) {
							install(file);
						} else {
							Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
		return false;
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// Each connect or read may wait up to 10 s; a stall fails the download and the partial
		// file is deleted.
		conn.setReadTimeout(10000);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The input is closed even when a read or write fails; the caller closes the output.
			in.close();
		}
	}
}
