/*
 * Stands in for the meeting SDK's meeting screen (a host not rebuilt here); signing out leaves it open.
 */
package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMActivity;

public class ConfActivityNormal extends ZMActivity {
}
