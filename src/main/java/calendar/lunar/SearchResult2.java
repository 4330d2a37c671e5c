/*
 * Holds one searcher's matches, or one keyword's merged matches, along with the term, session id
 * and completion flag that SearchManager uses to tie results to keyword slots.
 */
package calendar.lunar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import album.model.MediaItem;

public class SearchResult2
{
	public SearchType type;
	public String term;
	public List<MediaItem> items;
	public String fullQuery;
	public boolean complete;
	public int sessionId;

	/**
	 * 用于对 items 去重的 ID 集合。
	 */
	public final Set<Integer> seenIds = new HashSet<Integer>();

	public SearchResult2()
	{
		this.items = new ArrayList<MediaItem>();
	}

	/**
	 * 向结果中添加一个媒体项，自动按 mediaId 去重。
	 */
	public void addItem(MediaItem item)
	{
		// Null items and repeated mediaIds are ignored. Reusing the object requires clearing
		// seenIds together with items, as SearchTask does.
		if (item == null)
			return;
		if (seenIds.contains(item.mediaId))
			return;
		seenIds.add(item.mediaId);
		items.add(item);
	}
}
