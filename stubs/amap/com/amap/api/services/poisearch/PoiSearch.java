// Stand-in for the AMap search SDK (com.amap.api.services): only the nested query type the app names.
// Own code written from the app's callers.
package com.amap.api.services.poisearch;

public class PoiSearch {

    public static class Query {
    }
}
