/*
 * Shows the stored value as it is, null included; the factory's fallback for non-switch templates.
 */
package com.samsung.android.app.galaxyregistry.registrywizard.expression;

import android.content.Context;

public class DefaultExpressionBuilder implements ExpressionBuilder {
    @Override
    public String getExpression(Context context, String value) {
        return value;
    }
}
