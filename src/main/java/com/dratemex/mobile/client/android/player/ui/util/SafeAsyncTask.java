package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

/**
 * A replacement for {@link AsyncTask} that avoids some timing errors
 * which can occur if the calling code doesn't check
 * {@link AsyncTask#isCancelled} before calling the callback.
 * 
 * @param <Uncleanable>
 *            The return type of the task.
 */
public abstract class SafeAsyncTask<Uncleanable> extends
		AsyncTask<Object, Void, AsyncTaskResult<Uncleanable>> {

	public interface Callback<Uncleanable> {
		void onError(Throwable error);

		void onResult(Uncleanable result);
	}

	private Callback<Uncleanable> callback;

	public SafeAsyncTask(Callback<Uncleanable> callback) {
		super();
		// A null callback fails here rather than later on the main thread.
		if (callback == null) {
			throw new NullPointerException("callback");
		}
		this.callback = callback;
	}

	protected abstract Uncleanable doInBackgroundWithException(
			Object... opt) throws Exception;

	@Override
	protected final void onPostExecute(AsyncTaskResult<Uncleanable> result) {
		super.onPostExecute(result);
		// A cancelled task never calls back, even when its result was already computed.
		if (isCancelled()) {
			return;
		}
		Exception error = result.getError();
		if (error != null) {
			callback.onError(error);
		} else {
			callback.onResult(result.getResult());
		}
	}

	@Override
	protected final AsyncTaskResult<Uncleanable> doInBackground(Object... opt) {
	    try {
			Uncleanable result = doInBackgroundWithException(opt);
			return new AsyncTaskResult<>(result);
		} catch (Exception e) {
			return new AsyncTaskResult<>(e);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Drops the callback so a cancelled task no longer references it.
		callback = null;
	}
}
