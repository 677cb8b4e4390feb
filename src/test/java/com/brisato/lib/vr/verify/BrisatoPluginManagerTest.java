/*
 * Checks how BrisatoPluginManager turns the plugin names an app declares into numeric ids, and
 * which ids a server answer grants. Names come from Host.declarePlugins, and the id table used
 * depends on whether the activity carries unityplayer.UnityActivity meta-data.
 */
package com.brisato.lib.vr.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brisato.lib.vr.ServerAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BrisatoPluginManagerTest {

    public static class UnityApp extends Activity {
    }

    /**
     * Clears the singleton first so ids from an earlier call do not carry over, then returns the
     * ids as one comma-separated string.
     */
    static String declaredBy(Activity activity) {
        BrisatoPluginManager.clear();
        BrisatoPluginManager.getInstance().initEngineSDKType(activity, activity);
        return BrisatoPluginManager.getInstance().getDeclaredPluginIds();
    }

    @Test
    public void declaredNamesMapToTheEngineTablesAndUnknownNamesAreSkipped() {
        // The list mixes spacing styles, and BOGUS is not a known name.
        Host.declarePlugins("MARKER, SLAM,BOGUS");
        ActivityInfo info = new ActivityInfo();
        info.name = UnityApp.class.getName();
        info.packageName = Host.app().getPackageName();
        info.metaData = new Bundle();
        info.metaData.putBoolean("unityplayer.UnityActivity", true);
        shadowOf(Host.app().getPackageManager()).addOrUpdateActivity(info);

        // The same declared names give different ids: "8, 5, 12" for a plain activity and "8, 7,
        // 11" for the activity flagged as a Unity player.
        assertEquals("8, 5, 12", declaredBy(Robolectric.buildActivity(Activity.class).create().get()));
        assertEquals("8, 7, 11", declaredBy(Robolectric.buildActivity(UnityApp.class).create().get()));
    }

    @Test
    public void theServersListKeepsOnlyItsNumericIds() {
        Host.declarePlugins("6DOF,VOICE,GESTURE");
        BrisatoPluginManager.clear();
        // The answer "1,,x,3,null,1" holds empty, non-numeric and repeated entries; only 1 and 3
        // are granted, and 2, never listed, is not.
        new ServerAnswer(Robolectric.buildActivity(Activity.class).create().get(), 0, "1,,x,3,null,1");
        BrisatoPluginManager pm = BrisatoPluginManager.getInstance();
        assertTrue(pm.isGrantedPluginId(1));
        assertFalse(pm.isGrantedPluginId(2));
        assertTrue(pm.isGrantedPluginId(3));
    }
}
