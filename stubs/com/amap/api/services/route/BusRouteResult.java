/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusRouteResult), whose real route search
 * needs AMap's servers: named by RouteSearch.OnRouteSearchListener; the stand-in never searches such routes.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
