package com.samsung.android.app.galaxyregistry.registrywizard.expression;

/**
 * Picks the builder for a template named in historical_settings.xml: "switch" shows on/off;
 * "default" and any other template show the value as it is.
 */
public class ExpressionBuilderFactory {
    private static final String TEMPLATE_SWITCH = "switch";

    public static ExpressionBuilder getBuilder(String template) {
        if (TEMPLATE_SWITCH.equals(template)) {
            return new SwitchExpressionBuilder();
        }
        return new DefaultExpressionBuilder();
    }
}
