package search;

import calendar.lunar.SearchResult2;

/**
 * One row of the search panel: the latest result of one search type. The panel keeps one row per
 * type and replaces it when a newer result of that type arrives.
 */
public class SearchItem {
    public final SearchResult2 result;

    public SearchItem(SearchResult2 result) {
        this.result = result;
    }
}
