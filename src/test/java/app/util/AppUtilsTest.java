/*
 * Checks which name AppUtils.pickLocalizedText returns for a LocationFolder under Robolectric's
 * default English locale: the Chinese name while no pinyin is set, and the pinyin once it is.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import album.model.LocationFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {
    @Test
    public void aDistrictKnownOnlyByItsChineseNameKeepsItOnAnEnglishDevice() {
        LocationFolder district = new LocationFolder(3);
        district.name = "朝阳区";
        // the data transfer writes this name; null threw in CmdBase.getStringListSize
        assertEquals("朝阳区", AppUtils.pickLocalizedText(RuntimeEnvironment.getApplication(), district));
        // Setting pinyin alone changes the result, so the Chinese name is used only while pinyin
        // is null.
        district.pinyin = "Chaoyang";
        assertEquals("Chaoyang", AppUtils.pickLocalizedText(RuntimeEnvironment.getApplication(), district));
    }
}
