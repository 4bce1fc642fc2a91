// Stand-in for the QQ SDK's UiError, written from this app's calls: the argument of
// IUiListener.onError, read through its public field errorMessage (the QQ login and share screens).
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
