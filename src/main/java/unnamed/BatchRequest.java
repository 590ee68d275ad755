package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import print.io.ActivitySideMenu;

/**
 * A batch of API requests of one screen. Requests are queued on it (see {@link ApiRequests}) and
 * sent by {@link #execute()} off the UI thread. Each response is given to its callback on the UI
 * thread, then {@link #onFinished()} runs on the UI thread once every request has ended, including
 * requests queued from a callback while the batch runs. A failed request (server unreachable, error
 * status, bad JSON) is logged and its callback is not called. {@link #cancel()} of a running batch
 * calls {@link #onFailed()} on the UI thread and drops the responses still to come.
 */
public abstract class BatchRequest {

	private static final Logger logger = new Logger(BatchRequest.class);

	private enum State {
		NEW, RUNNING, ENDED, CANCELLED
	}

	/**
	 * One request of a batch: {@link #send()} runs off the UI thread and gives the parsed response,
	 * the callback gets it on the UI thread.
	 */
	abstract static class Request<T> {
		final String description;
		final ApiCallback<T> callback;

		Request(final String description, final ApiCallback<T> callback) {
			this.description = description;
			this.callback = callback;
		}

		abstract T send() throws IOException, JSONException;
	}

	private final ActivitySideMenu activity;
	private final List<Request<?>> queued = new ArrayList<Request<?>>();
	private State state = State.NEW;
	/** Requests sent and not yet ended (running batch only). */
	private int pending;

	public BatchRequest(final ActivitySideMenu activity) {
		this.activity = activity;
	}

	/**
	 * Called on the UI thread after every request of the batch has ended.
	 */
	public abstract void onFinished();

	/**
	 * Called on the UI thread when the running batch is cancelled.
	 */
	public abstract void onFailed();

	/**
	 * Queues a request; while the batch runs it is sent at once and the batch waits for it too.
	 */
	<T> void add(final Request<T> request) {
		synchronized (this) {
			if (state == State.NEW) {
				queued.add(request);
				return;
			}
			if (state != State.RUNNING) {
				return;
			}
			pending++;
		}
		send(request);
	}

	/**
	 * Sends the queued requests off the UI thread.
	 */
	public void execute() {
		final List<Request<?>> toSend;
		synchronized (this) {
			if (state != State.NEW) {
				return;
			}
			state = State.RUNNING;
			pending = queued.size();
			toSend = new ArrayList<Request<?>>(queued);
			queued.clear();
			activity.registerRequest(this);
		}

		if (toSend.isEmpty()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					endIfDone();
				}
			});
			return;
		}
		for (final Request<?> request : toSend) {
			send(request);
		}
	}

	/**
	 * Cancels a running batch: {@link #onFailed()} is called on the UI thread and responses that
	 * arrive later are dropped. A batch that has ended or never started is left as it is.
	 */
	public void cancel() {
		synchronized (this) {
			if (state != State.RUNNING) {
				return;
			}
			state = State.CANCELLED;
			activity.unregisterRequest(this);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onFailed();
			}
		});
	}

	private <T> void send(final Request<T> request) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				T response = null;
				try {
					response = request.send();
				} catch (final IOException e) {
					logger.error("Request " + request.description + " failed: " + e);
				} catch (final JSONException e) {
					logger.error("Request " + request.description + " gave bad JSON: " + e);
				}

				final T result = response;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (BatchRequest.this) {
							if (state != State.RUNNING) {
								// cancelled: the late response is dropped
								return;
							}
						}
						if (result != null) {
							request.callback.onResponse(result);
						}
						synchronized (BatchRequest.this) {
							pending--;
						}
						endIfDone();
					}
				});
			}
		});
	}

	/**
	 * Runs on the UI thread: ends the batch when no request is left.
	 */
	private void endIfDone() {
		synchronized (this) {
			if (state != State.RUNNING || pending > 0) {
				return;
			}
			state = State.ENDED;
			activity.unregisterRequest(this);
		}
		onFinished();
	}
}
