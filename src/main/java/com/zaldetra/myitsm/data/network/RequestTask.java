package com.zaldetra.myitsm.data.network;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;

import java.io.IOException;

/**
 * A request that can run either asynchronously with a listener or synchronously, blocking the
 * calling thread.
 */
public abstract class RequestTask<ReturnType> {
	/**
	 *
	 * @param dataListener The {@link DataListener} for
	 *        the request.
	 * @return An {@link InProgress} cancellable object to
	 *         cancel the request.
	 */
	public abstract InProgress<ReturnType> executeAsync(
			DataListener<ReturnType> dataListener);

	/**
	 * Executes the request on the calling thread and returns its result.
	 *
	 * @return An object or array of objects returned by the request.
	 * @throws java.io.IOException
	 *             throws {@link java.io.IOException}
	 */
	public abstract ReturnType executeSync() throws IOException;
}
