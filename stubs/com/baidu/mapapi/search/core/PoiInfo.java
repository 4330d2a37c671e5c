package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu Map SDK's point of interest in a search result. */
public class PoiInfo {
    public String name;
    public String address;
}
