// Stand-in for the routines SDK's ActionResult: the outcome of a performed routine action.
package com.samsung.android.sdk.routines.v3.data;

public interface ActionResult {
    enum ResultCode {
        SUCCESS,
        FAIL_NOT_AVAILABLE
    }

    ResultCode getResultCode();

    class Default implements ActionResult {
        private final ResultCode mResultCode;

        public Default(ResultCode resultCode) {
            mResultCode = resultCode;
        }

        @Override
        public ResultCode getResultCode() {
            return mResultCode;
        }
    }
}
