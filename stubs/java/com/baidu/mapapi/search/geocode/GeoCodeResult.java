// Stand-in for the Baidu map SDK's GeoCodeResult: the stand-in's GeoCoder never answers a forward geocode.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
