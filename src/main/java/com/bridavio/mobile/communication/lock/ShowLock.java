/*
 * One process-wide flag in a static singleton; volatile makes a change written on one thread
 * visible to reads on any other.
 */
package com.bridavio.mobile.communication.lock;

/**
 * 播放锁：有消息正在显示时加锁，保证每次只播放一条消息.
 */
public class ShowLock {

	private static final ShowLock lock = new ShowLock();

	private volatile boolean locked;

	private ShowLock() {
	}

	public static ShowLock getLock() {
		return lock;
	}

	public boolean isLock() {
		return locked;
	}

	public void setLock() {
		locked = true;
	}

	public void unLock() {
		locked = false;
	}
}
