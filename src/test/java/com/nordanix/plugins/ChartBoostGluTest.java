/*
 * Checks that ChartBoostGlu passes its calls on to the Chartboost SDK class, read back from the
 * "Chartboost" log. It also checks that with an empty or null id or secret nothing reaches
 * Chartboost and the "AAds" log gets errors instead.
 */
package com.nordanix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ChartBoostGluTest extends GameSetup
{
    @Test
    public void initStartsTheSession()
    {
        ChartBoostGlu.Init("app", "secret");
        assertTrue(logs("Chartboost").contains("session start for app app"));
    }

    @Test
    public void startSessionSendEventAndOnDestroyReachChartboost()
    {
        ChartBoostGlu.Init("app", "secret");
        ChartBoostGlu.StartSession();
        ChartBoostGlu.SendEvent("level_up");
        ChartBoostGlu.OnDestroy();
        // The first two "Chartboost" entries come from Init, its own session start among them, so
        // the three calls under test are entries 2 to 4.
        assertEquals(Arrays.asList("session start for app app", "event level_up", "session end for app app"),
                logs("Chartboost").subList(2, 5));
    }

    @Test
    public void withoutAnIdOrASecretEveryCallOnlyLogsAnError()
    {
        ChartBoostGlu.Init("app", "");
        ChartBoostGlu.Init(null, "secret");
        ChartBoostGlu.StartSession();
        ChartBoostGlu.SendEvent("level_up");
        ChartBoostGlu.OnDestroy();
        assertEquals(Collections.emptyList(), logs("Chartboost"));
        List<String> errors = logs("AAds");
        // Each of the two disabled Inits logs this error once. The three later calls then each log
        // that they came before Init.
        assertEquals(2, Collections.frequency(errors, "ChartBoostGlu is disabled, because no AppID/AppSecret were passed in."));
        assertTrue(errors.containsAll(Arrays.asList("ChartBoostGlu.StartSession() called before Init()",
                "ChartBoostGlu.SendEvent() called before Init()", "ChartBoostGlu.OnDestroy() called before Init()")));
    }
}
