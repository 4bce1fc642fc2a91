// Stand-in for the JVerification SDK's LoginSettings, written from this app's calls:
// new LoginSettings(), setAutoFinish(boolean), setTimeout(int), setAuthPageEventListener(...)
// (LoginActivity, passed to JVerificationInterface.loginAuth). No authorization page is ever shown,
// so the settings are not used.
package cn.jiguang.verifysdk.api;

public class LoginSettings {

    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
    }
}
