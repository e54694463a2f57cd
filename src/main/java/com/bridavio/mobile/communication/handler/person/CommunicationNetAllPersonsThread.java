/*
 * Runs each person-group download on one HandlerThread and posts the parsed list to the caller's
 * handler. Every start takes a new request number, and a result is delivered only if no later
 * start or quit has raised current since.
 */
package com.bridavio.mobile.communication.handler.person;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bridavio.mobile.communication.model.user.UserGroupModel;
import com.bridavio.mobile.network.thread.HttpServiceThread;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.List;

/**
 * 在工作线程中加载所有人员分组，结果（List<UserGroupModel>，失败时为null）作为msg.obj发给handler.
 * 不继承Thread：stop()（暂停时）不丢弃结果，界面回来时照常显示；quit()（销毁时）取消尚未送达的结果，
 * 迟到的结果不再写入静态的人员列表，并结束工作线程.
 */
public class CommunicationNetAllPersonsThread {

	private final Handler handler;
	private final HandlerThread worker = new HandlerThread("persons");
	private final Handler workerHandler;
	// 当前请求的序号，quit()后旧请求的结果不再送达
	private int current;

	public CommunicationNetAllPersonsThread(Context context, Handler handler) {
		this.handler = handler;
		worker.start();
		workerHandler = new Handler(worker.getLooper());
	}

	public synchronized void start(final String url, final String operId) {
		// Example: start twice before the first load ends; the first run sees request 1 against
		// current 2 and its result is dropped.
		final int request = ++current;
		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				List<UserGroupModel> list = load(url, operId);
				// Locked like start and quit, so the check and the send cannot interleave with
				// quit raising current.
				synchronized (CommunicationNetAllPersonsThread.this) {
					if (request == current) {
						handler.sendMessage(handler.obtainMessage(0, list));
					}
				}
			}
		});
	}

	public void stop() {
	}

	public synchronized void quit() {
		current++;
		worker.quit();
	}

	private static List<UserGroupModel> load(String url, String operId) {
		String reply = HttpServiceThread.post(url, String.valueOf(operId));
		try {
			// A null reply or any parse error yields null, which is still delivered as msg.obj.
			return reply == null ? null : new ObjectMapper().readValue(reply,
					new TypeReference<List<UserGroupModel>>() {
					});
		} catch (Exception e) {
			return null;
		}
	}
}
