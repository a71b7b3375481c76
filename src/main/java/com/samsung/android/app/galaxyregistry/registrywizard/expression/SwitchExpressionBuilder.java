package com.samsung.android.app.galaxyregistry.registrywizard.expression;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.R;

/**
 * Shows a switch value ("1"/"0" or "true"/"false") as on or off; any other value as it is.
 */
public class SwitchExpressionBuilder implements ExpressionBuilder {
    @Override
    public String getExpression(Context context, String value) {
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return context.getString(R.string.expression_on);
        } else if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return context.getString(R.string.expression_off);
        }
        return value;
    }
}
