package com.quarelia.app;

// 경로 시작 후 지연 실행되어 지도 뷰의 centerOnSelf(true)를 호출하는 runnable.
final class DelayedMapRefreshTask implements Runnable {
    final DirectionsRouteListener routeListener;

    DelayedMapRefreshTask(DirectionsRouteListener routeListener) { this.routeListener = routeListener; }

    /**
     * Runs one second after a route is shown, so the view recenters after the path is drawn.
     */
    @Override public final void run() {
        routeListener.mapView.centerOnSelf(true);
    }
}
