/*
 * Search categories. ALL runs every registered searcher and merges their results.
 */
package calendar.lunar;

public enum SearchType
{
	ALL,
	TIME,
	LOCATION,
	TAG,
	EVENT,
	PERSON,
	STORY,
}
