// Stand-in for the Baidu search SDK's SearchResult: the common base of search results, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /** 错误码（拼写同 SDK） */
    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;
}
