/*
 * Callback whose onVisit ignores every item and flag.
 */
package bravarix;

class NoopCallback implements Callback {
    @Override
    public void onVisit(GraphItem t, boolean transitiveHide) {
    }
}
