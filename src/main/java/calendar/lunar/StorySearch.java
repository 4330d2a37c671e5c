/*
 * Finds media whose story text contains the keyword. Once the application is initialized it runs
 * grep over the story text files and maps the matching file names back to media through the
 * pendingStories labels. Before that it scans the stories labels in memory. In both paths the
 * label's index serves as the media id for the allowedIds check and for getImageById.
 */
package calendar.lunar;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;
import app.util.ShellCommand;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import album.model.Label;
import album.model.MediaItem;

public class StorySearch extends SearchTask
{
	public StorySearch()
	{
		super(SearchType.STORY);
	}

	@Override
	public void filter(String keyword, boolean caseInsensitive)
	{
		if (AlbumApplication.initialized)
		{
			// -H makes grep prefix every match with its file name even when only one file matches,
			// which the parsing below relies on. -e stops a keyword that starts with '-' from
			// being read as an option.
			String option = caseInsensitive ? "grep -H -i -e " : "grep -H -e ";
			// escape single quotes so the keyword stays one quoted shell argument
			String quotedKeyword = String.valueOf(keyword).replace("'", "'\\''");
			// For example, keyword it's with caseInsensitive gives: grep -H -i -e 'it'\''s' followed by
			// textDirectory and *.txt.
			String cmdLine = option + "'" + quotedKeyword + "' " + AlbumPaths.story + "*.txt";

			ShellCommand.ExecResult cmdResult = ShellCommand.execute(cmdLine, 0L).result;
			// grep exits with 0 only when at least one line matched, so any other code adds
			// nothing.
			if (cmdResult.exitCode == 0)
			{
				List<String> lines = AppUtils.splitToList(cmdResult.output, '\n');
				HashSet<String> fileNames = new HashSet<String>();

				// grep prints "file:line"; collect the matching file names
				for (String line : lines)
				{
					// Cuts at the first colon, so "dir/a.txt:nice day" yields "dir/a.txt". The set
					// keeps each file once however many of its lines matched.
					int index = line.indexOf(':');
					if (index != -1)
					{
						fileNames.add(line.substring(0, index));
					}
				}

				MainService ms = AppUtils.getMainService();
				for (String file : fileNames)
				{
					for (Label label : ms.pendingStories)
					{
						// Labels with index 0 are skipped. A label is tied to a file when its text
						// equals the path grep printed.
						if (label.index != 0 && label.text.equals(file))
						{
							Set<Integer> ids = allowedIds;
							if (ids != null && !ids.contains(label.index))
							{
								continue;
							}

							MediaItem item = ms.getImageById(label.index);
							if (item != null)
							{
								result.addItem(item);
							}
						}
					}
				}
			}
		}
		else
		{
			MainService ms = AppUtils.getMainService();
			for (Label label : ms.stories)
			{
				if (isCancelled())
				{
					return;
				}
				if (label.index == 0)
				{
					continue;
				}
				// In this path the story text is read from the label's color field.
				String text = label.color;
				if (caseInsensitive)
				{
					text = text.toLowerCase();
				}
				if (text.contains(keyword))
				{
					Set<Integer> ids = allowedIds;
					if (ids != null && !ids.contains(label.index))
					{
						continue;
					}
					MediaItem item = ms.getImageById(label.index);
					if (item != null)
					{
						result.addItem(item);
					}
				}
			}
		}
	}
}
