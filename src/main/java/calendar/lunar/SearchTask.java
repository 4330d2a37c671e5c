/*
 * Base class for the per-type searchers. runSearch stops any earlier run and then starts a thread
 * that resets the reused result. That thread calls the subclass's filter to fill the result, marks
 * it complete and hands it to the listener unless the run was cancelled. Subclasses poll
 * isCancelled to stop early.
 */
package calendar.lunar;

import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import album.model.MediaItem;

public abstract class SearchTask
{
	public Thread searchThread;
	public AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * The same object is reused on every run, so a holder of it sees it cleared when the next run
	 * starts.
	 */
	public SearchResult2 result;
	public SearchListener listener;
	public List<MediaItem> candidates;

	// Media ids the current search is restricted to; null means no restriction
	public static Set<Integer> allowedIds;

	public SearchTask(SearchType type)
	{
		this.result = new SearchResult2();
		this.result.type = type;
	}

	public void cancel()
	{
		this.cancelled.set(true);
	}

	public boolean isCancelled()
	{
		return this.cancelled.get();
	}

	public void runSearch(List<MediaItem> candidates, final String keyword, final boolean caseInsensitive, final int session)
	{
		this.candidates = candidates;

		// The earlier run is cancelled and joined before the result is reset, so two threads never
		// fill it at once. The current-thread check avoids joining itself when runSearch is called
		// from this task's own thread through the listener.
		if (searchThread != null && searchThread.isAlive() && searchThread != Thread.currentThread())
		{
			cancel();
			try
			{
				Log.d("Search", "wait for search thread exit");
				searchThread.join();
				Log.d("Search", "search thread exited");
			}
			catch (InterruptedException e)
			{
			}
		}

		cancelled.set(false);

		searchThread = new Thread()
		{
			@Override
			public void run()
			{
				SearchResult2 localResult = SearchTask.this.result;
				List<MediaItem> localImages = localResult.items;

				if (localImages != null)
				{
					localImages.clear();
				}
				localResult.seenIds.clear();
				localResult.term = keyword;
				localResult.sessionId = session;

				SearchTask.this.filter(localResult.term, caseInsensitive);
				// complete is set even after a cancellation, but the listener is notified only for
				// a run that was not cancelled.
				SearchTask.this.result.complete = true;

				if (!SearchTask.this.cancelled.get() && SearchTask.this.listener != null)
				{
					SearchTask.this.listener.onResult(SearchTask.this.result);
				}
			}
		};

		searchThread.start();
	}

	public abstract void filter(String keyword, boolean caseInsensitive);

}
