/*
 * Checks the hits that GluGoogleAnalytics sends, read back from the "GoogleAnalytics" log, and
 * that with an empty tracker id no hit is sent and "AStats" gets the error instead.
 */
package com.nordanix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GluGoogleAnalyticsTest extends GameSetup
{
    @Test
    public void startSessionThenSendEventSendsAHitThatStartsTheSession()
    {
        GluGoogleAnalytics.StartSession("UA-1");
        GluGoogleAnalytics.SendEvent("level", "start", "forest", 2);
        GluGoogleAnalytics.SendEvent("level", "end", "forest", 3);
        // Only the first hit after StartSession carries sc=start; the second has no session param.
        assertEquals(Arrays.asList("tid=UA-1&t=event&ec=level&ea=start&el=forest&ev=2&sc=start",
                "tid=UA-1&t=event&ec=level&ea=end&el=forest&ev=3"), logs("GoogleAnalytics"));
    }

    @Test
    public void withoutATrackerIdEventsOnlyLogAnError()
    {
        // An empty tracker id leaves GoogleAnalytics uninitialized, so the event below is expected
        // only to log an error.
        GluGoogleAnalytics.StartSession("");
        GluGoogleAnalytics.SendEvent("level", "start", "forest", 2);
        assertTrue(logs("GoogleAnalytics").isEmpty());
        assertTrue(logs("AStats").contains("********  GoogleAnalytics not initialized!!! **********"));
    }
}
