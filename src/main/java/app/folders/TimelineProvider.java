package app.folders;

import java.util.ArrayList;
import java.util.List;

import album.model.MediaGroup;

/**
 * The timeline's rows (one MediaGroup per day, month or year). The load tasks add the groups and
 * report the change through the inherited notify methods; observers of liveData refresh the list.
 */
public class TimelineProvider extends ListChangeViewModel {
    public final List<MediaGroup> groups = new ArrayList<>();

    public MediaGroup getGroup(int position) {
        return groups.get(position);
    }
}
