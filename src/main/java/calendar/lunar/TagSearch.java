/*
 * Finds media in tag folders whose name contains the keyword and adds their items to the result.
 * It skips empty folders and items not in allowedIds, and it checks for cancellation per folder
 * and per item.
 */
package calendar.lunar;

import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;

import album.model.MediaItem;
import album.model.PlainFolder;

import java.util.Set;

public class TagSearch extends SearchTask
{
	public TagSearch()
	{
		super(SearchType.TAG);
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		MainService ms = AppUtils.getMainService();
		for (PlainFolder tagFolder : ms.tags)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(tagFolder.items))
			{
				continue;
			}

			String tagName = tagFolder.name;
			if (caseInsensitive)
			{
				tagName = tagName.toLowerCase();
			}
			if (tagName.contains(keyword))
			{
				for (MediaItem item : tagFolder.items)
				{
					if (isCancelled())
					{
						return;
					}
					// allowedIds is null for the first keyword, and then every item passes.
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
