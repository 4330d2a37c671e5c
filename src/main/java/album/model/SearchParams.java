/*
 * Holds the paging state of a search: type, time and year bounds, anchor item, sort and paging
 * counters. The constructor and reset set the same defaults.
 */
package album.model;

public class SearchParams{
    public int type;
    public long since;
    public int startYear, endYear;
    public long endTime;
    public MediaItem anchor;
    public int sort, page, count;
    public int offset;
    public int limit;
    public int total;
    public int loaded;

    public SearchParams(){
        reset();
    }

    public void reset(){
        type = 0;
        sort = 0;
        since = 0;
        // Defaults to years 0 through 2100. endTime uses the int maximum even though the field is
        // a long.
        endYear = 2100;
        startYear = 0;
        endTime = Integer.MAX_VALUE;
        anchor = null;
        page = 0;
        count = 0;
        offset = 0;
        limit = 0;
        loaded = 0;
        total = 0;
    }
}
