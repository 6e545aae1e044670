/*
 * An empty abstract class that declares no fields or methods.
 */
package com.garlalia.app.activity;

public abstract class OnBoardingActivityBase {
}
