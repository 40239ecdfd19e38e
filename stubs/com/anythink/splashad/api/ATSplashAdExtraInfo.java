/* Stand-in for the TopOn (AnyThink) SDK (not available here): extra facts about a dismissed
 * splash ad; nothing reads them. */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
