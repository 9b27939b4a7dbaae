// Stand-in for the Baidu map SDK's OverlayOptions: what is added to a map as an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
