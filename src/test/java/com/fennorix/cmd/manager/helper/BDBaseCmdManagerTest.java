/*
 * Checks the sentence builders, static parsers and listener registry of BDBaseCmdManager under
 * Robolectric. Built sentences are decoded as GBK and cut down to their fields, so the expected
 * strings hold neither the head nor the checksum. Parsers get sentences with a bad, empty or
 * missing field and must still return an object that keeps the fields read so far and leaves the
 * rest at defaults. Listeners are added through the instance but notified through static methods,
 * so the registry is shared across tests, and each test that adds one removes it in a finally
 * block.
 */
package com.fennorix.cmd.manager.helper;

import static com.fennorix.cmd.manager.ProtocolServiceHost.GBK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.location.BDBeam;
import android.location.BDEventListener;
import android.location.BDLocation;
import android.location.BDUnknownException;
import android.location.CardInfo;

import com.fennorix.cmd.manager.RecordingFKIListener;
import com.fennorix.cmd.manager.entity.EncodeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The rules of the sentence builders, the parsers and the listener lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BDBaseCmdManagerTest {

    /**
     * Needed only for the builders and for add/remove; parsing and notifying are static calls.
     */
    private final BDBaseCmdManager manager = new BDBaseCmdManager();

    /** The fields between the head's comma and the '*' of a built sentence. */
    private static String payload(byte[] sentence) {
        String text = new String(sentence, GBK);
        // Takes everything from the first comma to the '*', so "$CCTXA,0123456,...*XX" gives
        // "0123456,...". A sentence without a '*' makes substring throw
        // StringIndexOutOfBoundsException.
        return text.substring(text.indexOf(',') + 1, text.indexOf('*'));
    }

    @Test
    public void dwaHeightModeDecidesWhichHeightIsSentAsZero() throws Exception {
        // The boolean gives A or V, and the third argument is echoed. The mode and flag decide
        // which of the fourth (5.0) and fifth (12.5) arguments goes out as "0": A with mode 0, 2
        // or 3 zeroes the fourth, except mode 3 with L. V with mode 0 and L zeroes the fifth. Mode
        // 3 with L and mode 4 keep both, and mode 4 also sends its last argument.
        assertEquals("0000000,A,0,H,0,12.5,0.0,0.0,0",
                payload(manager.getLocationInfoReqCmdBDV21(true, 0, "H", 5.0, 12.5, 0)));
        assertEquals("0000000,V,0,L,5.0,0,0.0,0.0,0",
                payload(manager.getLocationInfoReqCmdBDV21(false, 0, "L", 5.0, 12.5, 0)));
        assertEquals("0000000,A,2,L,0,12.5,0.0,0.0,0",
                payload(manager.getLocationInfoReqCmdBDV21(true, 2, "L", 5.0, 12.5, 0)));
        assertEquals("0000000,A,3,H,0,12.5,0.0,0.0,0",
                payload(manager.getLocationInfoReqCmdBDV21(true, 3, "H", 5.0, 12.5, 0)));
        assertEquals("0000000,A,3,L,5.0,12.5,0.0,0.0,0",
                payload(manager.getLocationInfoReqCmdBDV21(true, 3, "L", 5.0, 12.5, 0)));
        assertEquals("0000000,A,4,H,5.0,12.5,0.0,0.0,5",
                payload(manager.getLocationInfoReqCmdBDV21(true, 4, "H", 5.0, 12.5, 5)));
    }

    @Test
    public void txaMixSendsA4AndHexAndPadsASixDigitAddress() throws Exception {
        String sentence = new String(manager.getSMSCmdBDV21("123456", 1, EncodeMode.MIX, "1", "A1你好"), GBK);
        // "123456" is padded to seven digits as "0123456". The MIX payload is "A4" followed by the
        // upper-case hex of the GBK bytes of "A1你好" (41 31 C4E3 BAC3). startsWith leaves the
        // checksum out, and the sentence doubles as the failure message.
        assertTrue(sentence, sentence.startsWith("$CCTXA,0123456,1,2,A44131C4E3BAC3*"));
    }

    @Test
    public void wbaNeedsAHeightFlagAndRmoAnyOfTheFourSwitchModes() throws Exception {
        // An empty height-flag string must throw BDParameterException rather than build a
        // sentence.
        assertThrows(android.location.BDParameterException.class,
                () -> manager.getLocationReport2CmdBDV21("0123456", "", 1.5, 0));
        for (int mode = 1; mode <= 4; mode++) {
            // Each switch mode from 1 to 4 is echoed between the command name and the last
            // argument; mode 0 below is rejected.
            assertEquals("DWA," + mode + ",0", payload(manager.getRMOCmdBDV21("DWA", mode, 0)));
        }
        assertThrows(android.location.BDParameterException.class, () -> manager.getRMOCmdBDV21("DWA", 0, 0));
    }

    @Test
    public void parsersKeepWhatWasReadBeforeABadField() {
        // The sixth field "x" is not a number, so the service frequency stays 0, while the card
        // address read before it is kept.
        CardInfo card = BDBaseCmdManager.doParseCardInfo("$BDICI,0123456,12345678,220000,0000000,P,x,3,N,0*03");
        assertEquals("0123456", card.getCardAddress());
        assertEquals(0, card.getSericeFeq());

        // A DWR with only three fields still yields a BDLocation, but its user address is left
        // null.
        BDLocation location = BDBaseCmdManager.doParseBDLocation("$BDDWR,1,0123456,102030.00*64");
        assertNull(location.getUserAddress());

        // A GXM with no fields gives an empty string, not null.
        assertEquals("", BDBaseCmdManager.doParseManager("$BDGXM*52"));
        // The empty second field leaves the report frequency at 0.
        assertEquals(0, BDBaseCmdManager.doParseBDLocationReport("$BDWAA,1,,0123456,1,2,N,3,E,4,M*20").getReportFeq());
    }

    @Test
    public void beamCutsTheChecksumAndDefaultsBadFields() {
        // "2" gives the response beam, and "x" leaves the time lag at 1 rather than 0. The empty
        // field gives wave 0, and "7*5A" is cut at the '*' to give 7. The other eight of the ten
        // waves stay 0.
        BDBeam beam = BDBaseCmdManager.doParseBDBeam("$BDBSI,2,x,,7*5A");
        assertEquals(2, beam.getResponseBeamId());
        assertEquals(1, beam.getTimeLagId());
        assertArrayEquals(new int[] { 0, 7, 0, 0, 0, 0, 0, 0, 0, 0 }, beam.getBeamWaves());
    }

    @Test
    public void timeOutPairsDropSpacesAndBadKeysAndNeedAnEvenFieldCount() {
        // Fields are read as key,value pairs. " 30" loses its space and becomes 30L, and the pair
        // ("x", "60") is dropped because "x" is not an integer key.
        assertEquals(Map.of(1, 30L), BDBaseCmdManager.doParseTimeOut("1, 30,x,60"));
        // With an odd field count the whole map is empty, not just the pairs that fit.
        assertTrue(BDBaseCmdManager.doParseTimeOut("1,30,2").isEmpty());
    }

    @Test
    public void fkiNoAnswerGoesToTheWaitTimeThenThePrompt() throws Exception {
        List<Object> calls = new ArrayList<Object>();
        RecordingFKIListener listener = new RecordingFKIListener(calls::add);
        manager.addBDEventListener(listener);
        // The registry is static, so removing the listener in finally keeps it from hearing other
        // tests' notifications even if a notification throws.
        try {
            // A wait time of 0060 is reported as onTime 60, whether it is the fifth field or, with
            // the code field absent, the fourth. With a wait time of 0 the code field picks the
            // prompt instead: 1 gives system launcher, 2 power and 3 silence, while 0 gives onCmd
            // with the command name and false.
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,1,0060*13");
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,0060*13");
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,1,0*13");
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,2,0*13");
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,3,0*13");
            BDBaseCmdManager.notifyBDFKIListeners("$BDFKI,TXA,N,Y,0,0*13");
        } finally {
            manager.removeBDEventListener(listener);
        }
        assertEquals(Arrays.asList("onTime 60", "onTime 60", "onSystemLauncher", "onPower", "onSilence",
                "onCmd TXA false"), calls);
    }

    /** Implements two listener types; it is kept under the first one, BDLocationListener. */
    private static class TwoTypeListener implements BDEventListener.BDLocationListener,
            BDEventListener.ManagerInfoListener {
        final List<Object> calls = new ArrayList<Object>();

        public void onLocationChange(BDLocation location) {
            calls.add(location);
        }

        public void onManagerInfo(String manager) {
            calls.add(manager);
        }
    }

    @Test
    public void aListenerIsKeptOnceUnderItsFirstTypeAndUnknownTypesCannotBeRemoved() throws Exception {
        TwoTypeListener listener = new TwoTypeListener();
        // The same object is passed twice and implements two listener types. The single call
        // expected below shows it is stored once, under BDLocationListener only, so the
        // manager-info notification does not reach it.
        manager.addBDEventListener(listener, listener);
        try {
            BDBaseCmdManager.notifyManagerInfoListener("0123456");
            BDBaseCmdManager.notifyBDLocationListeners(new BDLocation());
        } finally {
            // One removal is enough because it was stored once.
            manager.removeBDEventListener(listener);
        }
        assertEquals(1, listener.calls.size());
        assertTrue(listener.calls.get(0) instanceof BDLocation);

        // An anonymous listener of no sub-type was never added, and removing it must throw
        // BDUnknownException.
        assertThrows(BDUnknownException.class, () -> manager.removeBDEventListener(new BDEventListener() {
        }));
    }
}
