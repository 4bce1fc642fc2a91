// Stand-in for the JVerification SDK's PreLoginListener, written from this app's calls:
// onResult(int code, String content), given to JVerificationInterface.preLogin (LoginActivity).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {

    void onResult(int code, String content);
}
