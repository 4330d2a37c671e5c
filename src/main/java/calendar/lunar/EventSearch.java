/*
 * Finds media in event folders whose name contains the keyword and adds their items to this task's
 * result. Folders with no items are skipped, and so are items outside allowedIds. Cancellation is
 * checked before each folder and each item.
 */
package calendar.lunar;

import app.util.AppUtils;

import com.norvalin.tagalbum.service.MainService;

import album.model.EventFolder;
import album.model.MediaItem;

import java.util.Set;

public class EventSearch extends SearchTask
{
	public EventSearch()
	{
		super(SearchType.EVENT);
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		MainService ms = AppUtils.getMainService();
		for (EventFolder eventFolder : ms.albums)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(eventFolder.items))
			{
				continue;
			}

			String eventName = eventFolder.name;
			if (caseInsensitive)
			{
				// Only the folder name is lowercased here, because SearchManager has already
				// lowercased the keyword whenever it passes caseInsensitive as true.
				eventName = eventName.toLowerCase();
			}
			if (eventName.contains(keyword))
			{
				for (MediaItem item : eventFolder.items)
				{
					if (isCancelled())
					{
						return;
					}
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(item.mediaId))
					{
						continue;
					}
					result.addItem(item);
				}
			}
		}
	}
}
