package com.lantefen.htms.utility;

import android.os.AsyncTask;

/**
 * Runs tasks on AsyncTask's thread pool, so they do not wait for each other.
 */
public class AsyncTaskTools {

	/**
	 * Without params the task gets null params, which GetEventsAsynctask reads as "no route".
	 */
	@SuppressWarnings("unchecked")
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
		execute(task, (P[]) null);
	}

	@SafeVarargs
	public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
