/*
 * Checks the command texts on their own, without a manager: what toCmdString writes and what
 * setValueByCmd reads back for BDNACCmd, BDNALCmd and BDFriendLocation. The cases cover point
 * lists whose count is 0 or larger than the fields present, texts of another command, and texts
 * with no points. setValueByCmd ignores such texts, so earlier values stay in place.
 */
package com.fennorix.cmd.manager.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennorix.cmd.manager.Samples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The NAC, NAL and friend-position texts and their reading back with setValueByCmd.
 */
@RunWith(RobolectricTestRunner.class)
public class BDCmdTextTest {

    @Test
    public void nacWithoutMustGoPointsKeepsItsAvoidPoints() {
        BDNACCmd nac = new BDNACCmd();
        nac.setLineId("L1");
        nac.setTargeLonLatArr(new String[] { "116.1", "39.1" });
        nac.setVoidGoLonLatArr(new String[] { "116.3", "39.3" });
        // An absent must-go list is written as count 0 plus one empty field, which keeps the avoid
        // list in its place.
        assertEquals("$BDNAC,L1,116.1,39.1,0,,1,116.3,39.3*4C", nac.toCmdString());

        BDNACCmd read = new BDNACCmd();
        read.setValueByCmd(nac.toCmdString());
        // The empty list reads back as null, not as an empty array.
        assertNull(read.getMustGoLonLatArr());
        assertArrayEquals(nac.getVoidGoLonLatArr(), read.getVoidGoLonLatArr());

        // The reverse case: the must-go list is present and "0," leaves the avoid list null.
        read.setValueByCmd("$BDNAC,L1,116.1,39.1,1,116.2,39.2,0,*4C");
        assertArrayEquals(new String[] { "116.2", "39.2" }, read.getMustGoLonLatArr());
        assertNull(read.getVoidGoLonLatArr());
    }

    @Test
    public void nacIgnoresOtherCommandsAndCountsBeyondItsFields() {
        BDNACCmd read = new BDNACCmd();
        // A NAL text read into a NAC changes nothing, so lineId stays null.
        read.setValueByCmd("$BDNAL,7,1,3,1,116.3,39.9");
        assertNull(read.getLineId());

        // The count 9 exceeds the two fields that follow, so the must-go list is dropped while
        // lineId is still read.
        read.setValueByCmd("$BDNAC,L2,116.1,39.1,9,116.2,39.2*4C");
        assertEquals("L2", read.getLineId());
        assertNull(read.getMustGoLonLatArr());
    }

    @Test
    public void nalKeepsOnlyThePairsPresentAndIgnoresATextWithoutThem() {
        BDNALCmd read = new BDNALCmd();
        // The count says 5, but only one whole pair is present, so only that pair is kept and the
        // odd "116.4" is left out.
        read.setValueByCmd("$BDNAL,7,1,3,5,116.3,39.9,116.4");
        assertArrayEquals(new String[] { "116.3", "39.9" }, read.getLonlatArr());

        BDNALCmd empty = new BDNALCmd();
        empty.setNavId("8");
        // A NAL with no points still writes zero number and total and an empty pair field.
        assertEquals("$BDNAL,8,0,0,", empty.toCmdString());
        read.setValueByCmd(empty.toCmdString());
        // Reading that text is ignored, so navId stays 7 from the earlier read.
        assertEquals("7", read.getNavId());
    }

    @Test
    public void friendTextPacksCardAndDegreesIntoBytesAndReadsOnlyWholeItems() {
        String text = Samples.friends("18000305W", "3915204S").toCmdString();
        // The two hex digits after F1 are the item count; 01E240 is 123456, the card number, in
        // three bytes, and B4 is 180, the longitude's whole degrees.
        assertTrue(text, text.startsWith("F1" + "01" + "01E240" + "B400"));

        BDFriendLocation read = new BDFriendLocation();
        // The count now claims 2 but the text carries one item: getLonLatNum reports 2 while the
        // list holds only the whole item.
        read.setValueByCmd("F102" + text.substring(4));
        assertEquals(2, read.getLonLatNum());
        assertEquals(1, read.getList().size());
        assertEquals("18000305W", read.getList().get(0).getLon());
        assertEquals("3915204S", read.getList().get(0).getLat());

        // The text of an empty BDFriendLocation is ignored, so the count stays 2.
        read.setValueByCmd(new BDFriendLocation().toCmdString());
        assertEquals(2, read.getLonLatNum());
    }
}
