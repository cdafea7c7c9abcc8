/*
 * Creates threads named from the prefix plus a counter, so a prefix "dl" gives "dl-thread-0", then
 * "dl-thread-1".
 */
package com.evmeto.gamesdk.download;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
	final DownloadManager owner;
	private String namePrefix;
	private int threadIndex;

	public NamedThreadFactory(final DownloadManager owner, final String name) {
		this.owner = owner;
		this.namePrefix = name;
	}

	public final Thread newThread(final Runnable newRunnable) {
		final Thread thread = new Thread(newRunnable, this.namePrefix + "-thread-" + this.threadIndex);
		// The index is bumped only after the name is built, so numbering starts at zero.
		++this.threadIndex;
		return thread;
	}
}
