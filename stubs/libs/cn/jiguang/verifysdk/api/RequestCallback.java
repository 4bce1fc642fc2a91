// Stand-in for the JVerification SDK's RequestCallback, written from this app's calls:
// new RequestCallback<String>() { onResult(int code, String result) } given to
// JVerificationInterface.init (base/BaseApplication).
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T result);
}
