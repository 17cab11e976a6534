/*
 * Lets a posts tab ask its parent fragment to show another navigation tab.
 */
package com.app.nanu.tabview;

public interface NavigationSwitcher {
    void moveTo(NavigationTab navigationTab);
}
