// Stand-in for the Baidu map SDK (a renderer, not rebuilt): a type the app names only.
package com.baidu.mapapi.map;

public class MyLocationData {
}
