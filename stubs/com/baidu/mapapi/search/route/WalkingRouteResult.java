// Stand-in for the Baidu route SDK's WalkingRouteResult: only the type is used (no walking search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
