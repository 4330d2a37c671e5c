package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's tapped map point of interest (the stand-in map has none). */
public class MapPoi {
}
