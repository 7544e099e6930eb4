// Stand-in for the JVerification SDK: the answer to a one-tap sign-in (6000 with a token in content).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
