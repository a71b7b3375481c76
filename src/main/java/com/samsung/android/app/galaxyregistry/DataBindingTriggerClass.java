package com.samsung.android.app.galaxyregistry;

/**
 * DO NOT REMOVE
 * This class is used for binding
 */
public class DataBindingTriggerClass {
}
