// Stand-in for the Baidu route search SDK (a routing server, not rebuilt): a type the app names only.
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
