package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu Map SDK's search result base: the outcome of a search. */
public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, PERMISSION_UNFINISHED }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
