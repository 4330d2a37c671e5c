/*
 * Finds media in person folders whose name contains the keyword. It skips empty folders and items
 * not in allowedIds, and it stops early when the task is cancelled.
 */
package calendar.lunar;

import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;

import album.model.MediaItem;
import album.model.PersonFolder;

import java.util.Set;

public class PersonSearch extends SearchTask
{
	public PersonSearch()
	{
		super(SearchType.PERSON);
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		MainService ms = AppUtils.getMainService();
		for (PersonFolder personFolder : ms.persons)
		{
			if (isCancelled())
			{
				return;
			}
			if (AppUtils.isListEmpty(personFolder.items))
			{
				continue;
			}

			String personName = personFolder.name;
			if (caseInsensitive)
			{
				// The keyword itself is not lowercased here, because SearchManager lowercases it
				// before choosing case-insensitive matching.
				personName = personName.toLowerCase();
			}
			if (personName.contains(keyword))
			{
				for (MediaItem item : personFolder.items)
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
