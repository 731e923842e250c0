// Stand-in for the Baidu search SDK's MKShareUrlResult: named by MKSearchListener only; no search fills it.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
