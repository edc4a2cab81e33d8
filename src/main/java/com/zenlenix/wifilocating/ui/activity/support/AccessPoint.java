package com.zenlenix.wifilocating.ui.activity.support;

/**
 * An access point of the list; AccessPointClickListener only keeps it.
 */
public class AccessPoint {
}
