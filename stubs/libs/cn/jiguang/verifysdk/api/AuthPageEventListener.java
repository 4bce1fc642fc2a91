// Stand-in for the JVerification SDK's AuthPageEventListener, written from this app's calls:
// onEvent(int cmd, String msg), set with LoginSettings.setAuthPageEventListener (LoginActivity).
// The stand-in never opens an authorization page, so it is never called.
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {

    void onEvent(int cmd, String msg);
}
