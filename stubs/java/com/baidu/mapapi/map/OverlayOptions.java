// Stand-in for the Baidu map SDK (a renderer, not rebuilt): the description of an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
