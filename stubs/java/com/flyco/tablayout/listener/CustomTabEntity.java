// Stand-in (replacement) for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout), which is not served.
package com.flyco.tablayout.listener;

/** One tab: its title and its selected / unselected icon resources. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
