/*
 * Per-item visit hook; create returns an instance that ignores every visit.
 */
package bravarix;

public interface Callback {
    static Callback create() {
        return new NoopCallback();
    }

    void onVisit(GraphItem item, boolean transitiveHide);
}
