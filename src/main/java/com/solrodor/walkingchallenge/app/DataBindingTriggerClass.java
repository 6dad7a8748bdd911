package com.solrodor.walkingchallenge.app;

/**
 * Utility class created to trigger DataBinding updates
 */

public class DataBindingTriggerClass
{
}
