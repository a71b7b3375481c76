/*
 * Checks that the "switch" template's builder turns 1 or TRUE into On and 0 or false into Off,
 * ignoring case, and leaves other values such as 2 as they are. It also checks that "default" and
 * an unknown template name return the value unchanged.
 */
package com.samsung.android.app.galaxyregistry.registrywizard.expression;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionBuilderFactoryTest {

    @Test
    public void templatesOfTheAssetRenderValues() {
        Context context = RuntimeEnvironment.getApplication();
        ExpressionBuilder onOff = ExpressionBuilderFactory.getBuilder("switch");
        assertEquals("On", onOff.getExpression(context, "1"));
        assertEquals("On", onOff.getExpression(context, "TRUE"));
        assertEquals("Off", onOff.getExpression(context, "0"));
        assertEquals("Off", onOff.getExpression(context, "false"));
        // A value that is neither an on nor an off form falls through as its raw text.
        assertEquals("2", onOff.getExpression(context, "2"));
        // "default" and a template the factory doesn't know show the value as it is.
        assertEquals("1", ExpressionBuilderFactory.getBuilder("default").getExpression(context, "1"));
        assertEquals("0", ExpressionBuilderFactory.getBuilder("unspecified").getExpression(context, "0"));
    }
}
