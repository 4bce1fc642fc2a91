// Part of the back-end replacement that stands in for the app's PHP server: one route's handler.
// The reply is a JsonElement or any object (sent as JSON), or a String sent as it is (HTML when it starts with '<').
package backend;

public interface Route {
    Object handle(Req req) throws Exception;
}
