// Part of the back-end replacement that stands in for the app's PHP server: a module of routes for one area,
// listed once in Backend's constructor.
package backend;

public interface Routes {
    void register(Backend b);
}
