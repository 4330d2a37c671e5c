/*
 * Receives search results. SearchManager both implements it and forwards results onward.
 */
package calendar.lunar;

public interface SearchListener
{
	void onResult(SearchResult2 result);
}
