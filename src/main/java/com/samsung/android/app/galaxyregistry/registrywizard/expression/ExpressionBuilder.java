package com.samsung.android.app.galaxyregistry.registrywizard.expression;

import android.content.Context;

/**
 * Turns a stored setting value into the text shown for it.
 */
public interface ExpressionBuilder {
    String getExpression(Context context, String value);
}
