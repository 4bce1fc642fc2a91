// Stand-in for the JVerification SDK's VerifyListener, written from this app's calls:
// onResult(int code, String content, String operator), given to JVerificationInterface.getToken
// and loginAuth (LoginActivity).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
