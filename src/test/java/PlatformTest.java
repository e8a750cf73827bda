/*
 * Checks how PlatformInformation splits the microedition.platform property into named entries, how
 * PlatformInformation_S60 reads those entries, even from a null argument, and how StringKeyList
 * keeps insertion order and the first value given for a key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbelio.platform.PlatformInformation;
import com.norbelio.platform.PlatformInformation_S60;
import com.norbelio.platform.StringKeyList;

import org.junit.Test;

public class PlatformTest {
    /**
     * Sets the property before constructing, so the new PlatformInformation is built from this
     * value; the property stays set in the JVM after the call.
     */
    private static PlatformInformation platform(String value) {
        System.setProperty("microedition.platform", value);
        return new PlatformInformation();
    }

    @Test
    public void splitsNameVersionAndEntriesKeepingTheFirstValue() {
        // The part before the first slash becomes deviceName and the next softwareVersion, and the
        // rest splits on semicolons. That gives deviceName, softwareVersion, sw_platform=S60,
        // sw_platform_version and java, so size is 5 and index 3 is sw_platform_version.
        // deviceName=Other and sw_platform=UIQ repeat keys and are dropped, which keeps isS60
        // true. A part with no '=' maps to itself.
        PlatformInformation info = platform("Phone/2.0/sw_platform=S60;sw_platform_version=3.1;deviceName=Other;sw_platform=UIQ;java");
        assertEquals("Phone", info.get("deviceName"));
        assertEquals("2.0", info.get("softwareVersion"));
        assertEquals("java", info.get("java"));
        assertEquals(5, info.size());
        assertEquals("sw_platform_version", info.getKeyAt(3));
        assertTrue(PlatformInformation_S60.isS60(info));
        assertEquals("3.1", PlatformInformation_S60.getSoftwarePlatformVersion(info));
        assertNull(PlatformInformation_S60.getJavaBulidVersion(info));
    }

    @Test
    public void aPlatformWithoutSlashIsOnlyADeviceName() {
        PlatformInformation info = platform("Phone");
        assertEquals("Phone", info.get("deviceName"));
        assertEquals(1, info.size());
        assertFalse(PlatformInformation_S60.isS60(info));
        // Both S60 helpers take null and answer false and null.
        assertFalse(PlatformInformation_S60.isS60(null));
        assertNull(PlatformInformation_S60.getSoftwarePlatformVersion(null));
    }

    @Test
    public void stringKeyListKeepsInsertionOrderAndTheFirstValue() {
        StringKeyList list = new StringKeyList();
        list.add("b", "1");
        list.add("a", "2");
        // The second "b" keeps "1" and adds no key, so three keys remain; removing "a" then moves
        // "c" down to index 1.
        list.add("b", "3");
        list.add("c", "4");
        assertEquals("1", list.get("b"));
        assertEquals(3, list.size());
        list.remove("a");
        assertEquals("c", list.getKeyAt(1));
        assertNull(list.get("a"));
        list.removeAllElements();
        assertEquals(0, list.size());
    }
}
