// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and/or zoom; the stand-in draws no map, so it keeps nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
