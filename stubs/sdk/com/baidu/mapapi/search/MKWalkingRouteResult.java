// Stand-in for the Baidu search SDK's MKWalkingRouteResult: named by MKSearchListener only; no search fills it.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
