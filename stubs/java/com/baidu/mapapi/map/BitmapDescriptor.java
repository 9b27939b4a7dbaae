// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker's picture; the stand-in draws none, so it keeps nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
