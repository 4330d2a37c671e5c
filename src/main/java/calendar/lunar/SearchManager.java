/*
 * Runs a multi-word query as a chain of single-keyword searches, each narrowed to the media found
 * by the previous keyword. search splits the query and reuses cached results for matching leading
 * keywords. searchKeyword adds empty result slots and starts one searcher or all of them on
 * background threads. onResult, called back by those threads, merges their output, passes it to
 * the outer listener and starts the next keyword when the current one completes. resultsByType
 * keeps one list per type, indexed by keyword position, and keywordIndex marks the position in
 * progress.
 */
package calendar.lunar;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;

import album.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchManager extends SearchTask implements SearchListener
{
	/**
	 * In ALL mode a keyword counts as done when finishedCount reaches the size of this map.
	 */
	public final Map<SearchType, SearchTask> searchers;
	public SearchType category = SearchType.ALL;
	public final AtomicInteger finishedCount;
	public long startTime;

	public final AtomicInteger sessionCounter;
	/**
	 * For each type, entry i holds the accumulated result for keywords.get(i).
	 */
	public final Map<SearchType, List<SearchResult2>> resultsByType;
	public List<String> keywords;
	public final AtomicInteger keywordIndex;
	public String keyword;

	public SearchManager()
	{
		super(SearchType.ALL);

		finishedCount = new AtomicInteger();
		searchers = new HashMap<SearchType, SearchTask>();
		sessionCounter = new AtomicInteger();
		resultsByType = new HashMap<SearchType, List<SearchResult2>>();

		keywords = new ArrayList<String>();
		keywordIndex = new AtomicInteger();

		searchers.put(SearchType.TIME, new LunarDateParser());
		searchers.put(SearchType.LOCATION, new LocationSearch());
		searchers.put(SearchType.EVENT, new EventSearch());
		searchers.put(SearchType.TAG, new TagSearch());
		searchers.put(SearchType.PERSON, new PersonSearch());
		searchers.put(SearchType.STORY, new StorySearch());

		// Every searcher reports back to this manager, which relays results to its own listener.
		for (SearchTask task : searchers.values())
		{
			task.listener = this;
		}

		resultsByType.put(SearchType.ALL, new ArrayList<SearchResult2>());
		for (SearchType type : searchers.keySet())
		{
			resultsByType.put(type, new ArrayList<SearchResult2>());
		}
	}

	public void search(SearchType category, String keywords)
	{
		this.keyword = keywords;
		List<String> list = new ArrayList<String>();
		int start = 0;

		// Splits on spaces and tabs and drops empty pieces, so "red  car" gives [red, car].
		for (int i = 0; i < keywords.length(); i++)
		{
			char c = keywords.charAt(i);
			if (c == ' ' || c == '\t')
			{
				String substring = keywords.substring(start, i);
				if (!TextUtils.isEmpty(substring))
				{
					list.add(substring);
				}
				start = i + 1;
			}
		}
		if (start < keywords.length())
		{
			list.add(keywords.substring(start));
		}

		this.keywords = list;
		// A blank query returns here and leaves the cached results untouched.
		if (AppUtils.isListEmpty(list))
		{
			return;
		}

		// The cached lists hold results for a single category, so changing category discards them.
		if (this.category != category)
		{
			clearResults();
		}
		this.category = category;

		List<SearchResult2> resultList = resultsByType.get(category);
		int i;
		// Reuses the longest cached prefix. After a finished "red car", the query "red bus" keeps
		// entry 0, truncates at 1 and searches only "bus" against red's items.
		for (i = 0; i < this.keywords.size(); i++)
		{
			if (i >= resultList.size())
			{
				break;
			}

			SearchResult2 res = resultList.get(i);
			if (!res.term.equals(this.keywords.get(i)))
			{
				truncateResults(i);
				break;
			}

			// For an incomplete cached entry it only points keywordIndex at it, so onResult
			// carries on from that slot instead of a new search starting.
			if (!res.complete)
			{
				keywordIndex.set(i);
				return;
			}
		}

		// Every keyword was cached and complete, so entries beyond the query are dropped and the
		// last result is replayed (per type in ALL mode) without searching.
		if (i >= this.keywords.size())
		{
			if (resultList.size() > this.keywords.size())
			{
				truncateResults(this.keywords.size());
			}

			if (listener != null)
			{
				if (this.category == SearchType.ALL)
				{
					for (List<SearchResult2> r : resultsByType.values())
					{
						if (r != null && r.size() > 0)
						{
							listener.onResult(r.get(r.size() - 1));
						}
					}
				}
				else
				{
					resultList = resultsByType.get(this.category);
					if (resultList != null && resultList.size() > 0)
					{
						listener.onResult(resultList.get(resultList.size() - 1));
					}
				}
			}
			return;
		}

		keywordIndex.set(i);
		searchKeyword(category, this.keywords.get(i));
	}

	public final void searchKeyword(SearchType category, String keyword)
	{
		Log.d("AllSearch", "search " + keyword);

		// Each keyword run gets a new session id. onResult ignores results whose session differs
		// from the slot's.
		int session = sessionCounter.getAndIncrement();
		List<SearchType> typeList = new ArrayList<SearchType>(searchers.keySet());
		typeList.add(SearchType.ALL);

		// Appends one empty slot per type, including ALL, which keeps each slot's position equal
		// to its keyword's position.
		for (SearchType type : typeList)
		{
			List<SearchResult2> results1 = resultsByType.get(type);
			if (results1 != null)
			{
				SearchResult2 result = new SearchResult2();
				result.type = type;
				result.term = keyword;
				result.sessionId = session;
				results1.add(result);
			}
		}

		List<SearchResult2> results = resultsByType.get(category);
		this.cancelled.set(false);
		this.startTime = System.currentTimeMillis();
		this.finishedCount.set(0);

		// The letter check covers ASCII only. "Paris2019" becomes "paris2019" and is matched
		// case-insensitively, while "2019" or non-Latin text is matched exactly as typed.
		boolean containsLetters = false;
		if (keyword != null)
		{
			for (int i = 0; i < keyword.length(); i++)
			{
				char ch = keyword.charAt(i);
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
				{
					containsLetters = true;
					break;
				}
			}
		}

		if (containsLetters)
		{
			keyword = keyword.toLowerCase();
		}

		int index = keywordIndex.get();
		List<MediaItem> itemList;
		MainService ms = AppUtils.getMainService();

		// The first keyword searches every image with no restriction. Later keywords search the
		// previous keyword's items in this category and publish their ids through the static
		// allowedIds.
		if (index == 0)
		{
			itemList = ms.getImages();
			SearchTask.allowedIds = null;
		}
		else
		{
			itemList = results.get(index - 1).items;
			SearchTask.allowedIds = new HashSet<Integer>(itemList.size());
			for (MediaItem item : itemList)
			{
				SearchTask.allowedIds.add(item.mediaId);
			}
		}

		if (category == SearchType.ALL)
		{
			runSearch(itemList, keyword, containsLetters, session);
		}
		else
		{
			SearchTask searcher = searchers.get(category);
			if (searcher != null)
			{
				searcher.runSearch(itemList, keyword, containsLetters, session);
			}
		}
	}

	@Override
	public void runSearch(List<MediaItem> itemList, String keyword, boolean caseInsensitive, int session)
	{
		// Starts every searcher with the same inputs. Each runs on its own thread and reports back
		// through onResult.
		for (SearchTask task : searchers.values())
		{
			task.runSearch(itemList, keyword, caseInsensitive, session);
		}
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		// Not implemented
	}

	public void clearResults()
	{
		List<SearchType> typeList = new ArrayList<SearchType>(searchers.keySet());
		typeList.add(SearchType.ALL);

		for (SearchType type : typeList)
		{
			List<SearchResult2> results = resultsByType.get(type);
			if (results != null)
			{
				results.clear();
			}
		}
	}

	/**
	 * Keeps the first size entries of every type's list, storing them as subList views.
	 */
	public final void truncateResults(int size)
	{
		List<SearchType> typeList = new ArrayList<SearchType>(searchers.keySet());
		typeList.add(SearchType.ALL);

		for (SearchType type : typeList)
		{
			List<SearchResult2> results = resultsByType.get(type);
			if (results != null)
			{
				resultsByType.put(type, results.subList(0, size));
			}
		}
	}

	// region Implementation of SearchListener

	@Override
	public synchronized void onResult(SearchResult2 result)
	{
		// Synchronized because searcher threads call it concurrently. It picks the slots at the
		// current keyword index in the ALL list and in the reporting type's list.
		final SearchType searchType = SearchType.ALL;
		int index = keywordIndex.get();

		List<SearchResult2> typeResults = resultsByType.get(searchType);
		SearchResult2 allResult = typeResults.get(index);

		typeResults = resultsByType.get(result.type);
		SearchResult2 result2 = typeResults.get(index);

		if (listener == null)
		{
			return;
		}

		// A result carrying another session belongs to an earlier keyword run and is ignored.
		if (result.sessionId != result2.sessionId)
		{
			return;
		}

		boolean finished = false;
		result.fullQuery = keyword;
		result2.fullQuery = keyword;
		listener.onResult(result);

		// Copies the items into the per-type slot and, in ALL mode, into the combined slot.
		// addItem drops items found by several searchers.
		for (MediaItem item : result.items)
		{
			if (cancelled.get())
			{
				return;
			}

			result2.addItem(item);
			if (category == searchType)
			{
				allResult.addItem(item);
			}
		}

		if (category == searchType)
		{
			allResult.fullQuery = keyword;
			listener.onResult(allResult);

			// In ALL mode the keyword is complete only after all six searchers have reported, and
			// the elapsed time is logged at that point.
			if (finishedCount.incrementAndGet() == searchers.size())
			{
				allResult.complete = true;
				finished = true;

				Bundle bundle = new Bundle();
				bundle.putLong("TimeCost", System.currentTimeMillis() - startTime);
				AppUtils.logEvent("$Search", bundle);
			}
		}
		else
		{
			result2.complete = true;
			finished = true;
		}

		// Chains to the next keyword, whose search is limited to the items just collected.
		if (finished && index < keywords.size() - 1)
		{
			String keyword2 = keywords.get(keywordIndex.incrementAndGet());
			searchKeyword(category, keyword2);
		}
	}

	// endregion
}
