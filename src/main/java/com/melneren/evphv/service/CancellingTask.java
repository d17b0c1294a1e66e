/*
 * Submits a Cancelable to a supplied executor and blocks the calling thread until it finishes. It
 * calls the task's cancel() when the wait times out, is interrupted, or the task throws.
 */
package com.melneren.evphv.service;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * 
 *         キャンセル可能スレッドクラス TASKである Cancelableをスレッドで実行し スレッドが割込みや実行等の障害に抜けた場合、
 *         又は、スレッドがタイムアウトした場合に、 Cancelableのcancel()を実行する。
 */
public class CancellingTask implements Cancelable {

	private final ExecutorService exec;
	private final Cancelable task;
	private final TimeUnit unit;
	private final long timeout;

	public CancellingTask(ExecutorService exec, Cancelable task) {
		this(exec, task, 0, null);
	}

	public CancellingTask(ExecutorService exec, Cancelable task, long timeout,
			TimeUnit unit) {
		this.exec = exec;
		this.task = task;
		this.timeout = timeout;
		this.unit = unit;
	}

	private void waitForCompletionOrTimeout(Future<?> future)
			throws InterruptedException, ExecutionException {

		// A timeout of zero or less, as set by the two-argument constructor, means waiting without
		// limit, and unit stays null and unused.
		if (timeout <= 0) {
			future.get();
		} else {
			try {
				future.get(timeout, unit);
			} catch (TimeoutException e) {
				// The future itself is not cancelled, so the task stops only as far as its own
				// cancel() makes it.
				task.cancel();
			}
		}
	}

	public void cancel() {
		task.cancel();
	}

	public void run() {
		try {

			waitForCompletionOrTimeout(exec.submit(task));
		} catch (InterruptedException e) {
			task.cancel();
		} catch (ExecutionException e) {
			// An ExecutionException wraps whatever the task's run() threw, and it is logged under
			// the service package's TAG.
			Log.e(Constants.TAG, "CancellingTask.run() failed.", e);
			task.cancel();
		}
	}
}
