/*
 * Subclass of MainActivity that adds no members of its own.
 */
package com.norvalin.tagalbum.ui.activity;

public class MainActivityNewTask extends MainActivity {
}
