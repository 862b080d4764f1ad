/*
 * Checks BDCmdManager end to end against a BDManagerService run by Robolectric. Each test starts
 * with a bound service and a manager from getInstance, sends or feeds one kind of sentence, and
 * asserts on what the service recorded, what a listener got or what was broadcast. Received
 * sentences enter through ProtocolServiceHost.receive and sent ones are read with lastSent, and
 * both idle the main looper. After each test the listeners added through listen are removed and
 * the manager destroyed, so the next getInstance starts over. The route, navigation and friend
 * tests feed their own CCTXA text back as a BDTXR to prove the text survives the trip.
 */
package com.fennorix.cmd.manager;

import static com.fennorix.cmd.manager.ProtocolServiceHost.GBK;
import static com.fennorix.cmd.manager.ProtocolServiceHost.idle;
import static com.fennorix.cmd.manager.ProtocolServiceHost.sentence;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.BDBeam;
import android.location.BDEventListener;
import android.location.BDLocation;
import android.location.BDLocationReport;
import android.location.BDMessageInfo;
import android.location.BDParameterException;
import android.location.BDUnknownException;
import android.location.CardInfo;
import android.os.Looper;
import android.os.Message;

import com.bd.conn.protocol.BDManagerService;
import com.fennorix.cmd.manager.entity.BDFriendItem;
import com.fennorix.cmd.manager.entity.BDFriendLocation;
import com.fennorix.cmd.manager.entity.BDNACCmd;
import com.fennorix.cmd.manager.entity.BDNALCmd;
import com.fennorix.cmd.manager.entity.BDReceiveCommand;
import com.fennorix.cmd.manager.entity.BDSendCommand;
import com.fennorix.cmd.manager.entity.EncodeMode;
import com.fennorix.cmd.manager.entity.QueueMode;
import com.fennorix.cmd.manager.helper.BDConstants;
import com.fennorix.cmd.manager.helper.Utils;
import com.fennorix.cmd.manager.listener.BDCmdTimeOutListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One test a job of JOBS.md, each started as an app starts it: getInstance with the stand-in bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BDCmdManagerTest {

    /**
     * The same Application that ProtocolServiceHost registers the binding on, so getInstance finds
     * the service.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Lets disconnect remove exactly the listeners this test added.
     */
    private final List<BDEventListener> listeners = new ArrayList<BDEventListener>();
    /**
     * Listeners add what they receive here in arrival order; tests read it by index.
     */
    private final List<Object> results = new ArrayList<Object>();
    private BDManagerService service;
    private BDCmdManager manager;

    @Before
    public void connect() {
        // Must precede getInstance, which binds at once; the shadow only answers an Intent
        // registered before the bind.
        service = ProtocolServiceHost.bindStandIn();
        manager = BDCmdManager.getInstance(application);
        // Runs the posted bind and registration but not the card request, which waits one second.
        idle();
    }

    @After
    public void disconnect() throws Exception {
        // Removing first leaves no listener from this test attached; onDestroy then unbinds, so
        // the next test's getInstance builds a new manager.
        manager.removeBDEventListener(listeners.toArray(new BDEventListener[0]));
        manager.onDestroy();
    }

    private void listen(BDEventListener listener) throws BDUnknownException {
        manager.addBDEventListener(listener);
        // Recorded only after addBDEventListener returns, so a listener it refuses is never passed
        // to removeBDEventListener.
        listeners.add(listener);
    }

    private void receive(BDReceiveCommand command, String sentence) throws Exception {
        ProtocolServiceHost.receive(service, command, sentence);
    }

    private Message lastSent() {
        return ProtocolServiceHost.lastSent(service);
    }

    private BDMessageInfo lastBroadcast() {
        // Throws if nothing was broadcast; the newest intent belongs to the last BDTXR received.
        List<Intent> intents = shadowOf(application).getBroadcastIntents();
        Intent intent = intents.get(intents.size() - 1);
        assertEquals(BDConstants.BD_MESSAGE_BROAD_ACTION, intent.getAction());
        return (BDMessageInfo) intent.getSerializableExtra(BDConstants.BDRDSS_MESSAGE);
    }

    /** The text of the last BDMessageInfo broadcast. */
    private String lastBroadcastText() {
        return new String(lastBroadcast().getMessage(), GBK);
    }

    /** Hands the last CCTXA text on as the receiving terminal's BDTXR and returns the text it decodes. */
    private String relayLastMessage() throws Exception {
        String sent = sentence(lastSent());
        // Pins address 0123456, field 1 and encoding 2 with an A4 start; the check also guards the
        // fixed offset used on the next line.
        assertTrue(sent, sent.startsWith("$CCTXA,0123456,1,2,A4"));
        // The body lies between that prefix and '*', so the old checksum is dropped.
        String field = sent.substring("$CCTXA,0123456,1,2,".length(), sent.indexOf('*'));
        // Rebuilds the body as a BDTXR with encoding field 2, with its checksum computed the same
        // way as for outgoing sentences.
        String txr = new String(Utils.bd2SendPackage("$BDTXR", "1,0123456,2,1530," + field), GBK);
        // Strips the trailing \r\n, since the other received sentences in these tests are passed
        // without one.
        receive(BDReceiveCommand.BDTXR, txr.substring(0, txr.length() - 2));
        return lastBroadcastText();
    }

    @Test
    public void connectRegistersTheMessengerThenAsksForCardInfoOneSecondLater() {
        // Registration carries the package name and a replyTo Messenger for answers; nothing else
        // has been sent yet because the card request is delayed.
        Message registration = service.getRegistration();
        assertEquals(application.getPackageName(), registration.getData().getString("PACKAGE_NAME"));
        assertNotNull(registration.replyTo);
        assertTrue(service.getReceived().isEmpty());

        // One second later the CCICA request goes out with both arguments 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Message ica = lastSent();
        assertEquals(BDSendCommand.CCICA.getWhat(), ica.what);
        assertEquals("$CCICA,0,0*4B\r\n", sentence(ica));
    }

    @Test
    public void destroyUnbindsAndTheNextInstanceBindsAnew() {
        BDCmdManager first = manager;
        // onDestroy must release exactly one connection and leave none bound.
        first.onDestroy();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());

        // getInstance after onDestroy returns a different object and binds once more, so the
        // singleton does not outlive onDestroy.
        manager = BDCmdManager.getInstance(application);
        assertNotSame(first, manager);
        assertEquals(1, shadowOf(application).getBoundServiceConnections().size());
    }

    @Test
    public void listenersAreKeptByTypeAndUnknownTypesAreRefused() throws Exception {
        // The method reference has the shape of ManagerInfoListener's single callback, so the
        // address string lands in results.
        BDEventListener.ManagerInfoListener listener = results::add;
        listen(listener);
        receive(BDReceiveCommand.BDGXM, "$BDGXM,1,0123456*52");
        manager.removeBDEventListener(listener);
        // This second BDGXM arrives after removal, so results still holds only one entry.
        receive(BDReceiveCommand.BDGXM, "$BDGXM,1,0123456*52");
        assertEquals(Arrays.asList("0123456"), results);

        // An anonymous BDEventListener matches no known subtype and null has no type; both are
        // refused with BDUnknownException.
        assertThrows(BDUnknownException.class, () -> manager.addBDEventListener(new BDEventListener() {
        }));
        assertThrows(BDUnknownException.class, () -> manager.addBDEventListener((BDEventListener) null));
    }

    @Test
    public void cardInfoReachesTheListenerAndItsFrequencyGoesBack() throws Exception {
        listen((BDEventListener.LocalInfoListener) results::add);
        // Besides the CardInfo for the listener, the 0060 field comes back as a SEND_CARD_REQ
        // carrying 60 as four big-endian bytes.
        receive(BDReceiveCommand.BDICI, "$BDICI,0123456,12345678,220000,0000000,P,0060,3,N,0*7D");

        CardInfo card = (CardInfo) results.get(0);
        assertEquals("0123456", card.getCardAddress());
        // getCommLevel reads the 3 that follows 0060.
        assertEquals(3, card.getCommLevel());
        Message req = lastSent();
        assertEquals(BDSendCommand.SEND_CARD_REQ.getWhat(), req.what);
        assertArrayEquals(new byte[] { 0, 0, 0, 60 }, req.getData().getByteArray(BDConstants.BD_SEND_PARAM));
    }

    @Test
    public void positionReachesTheLocationListener() throws Exception {
        listen((BDEventListener.BDLocationListener) results::add);
        // Latitude and longitude stay in the sentence's ddmm.mmmm form, for example 3954.1234, and
        // are not converted to degrees.
        receive(BDReceiveCommand.BDDWR,
                "$BDDWR,1,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M,-8.0,M,1,A,0,H*64");

        BDLocation location = (BDLocation) results.get(0);
        assertEquals("0123456", location.getUserAddress());
        assertEquals("102030.00", location.mLocationTime);
        assertEquals(3954.1234, location.getLatitude(), 0);
        assertEquals(11623.5678, location.getLongitude(), 0);
        // Accuracy comes from the field after "-8.0,M" and the prompt from the last field.
        assertEquals(1, location.getAccuracy());
        assertEquals("H", location.getHeightTypePrompt());

        // Here the two fields after "-8.0,M" are empty; parsing still goes on and the last field B
        // becomes the prompt.
        receive(BDReceiveCommand.BDDWR,
                "$BDDWR,1,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M,-8.0,M,,,0,B*1E");
        assertEquals("B", ((BDLocation) results.get(1)).getHeightTypePrompt());
    }

    @Test
    public void beamStatusReachesTheBeamListener() throws Exception {
        listen((BDEventListener.BDBeamStatusListener) results::add);
        receive(BDReceiveCommand.BDBSI, "$BDBSI,1,1,8,927,0,0,0,0,0,0,0,0*5A");

        // The first two fields give the response beam and time-lag ids; the ten values after them
        // become getBeamWaves.
        BDBeam beam = (BDBeam) results.get(0);
        assertEquals(1, beam.getResponseBeamId());
        assertEquals(1, beam.getTimeLagId());
        assertArrayEquals(new int[] { 8, 927, 0, 0, 0, 0, 0, 0, 0, 0 }, beam.getBeamWaves());
    }

    @Test
    public void managerInfoReachesTheManagerListener() throws Exception {
        listen((BDEventListener.ManagerInfoListener) results::add);
        receive(BDReceiveCommand.BDGXM, "$BDGXM,1,0123456*52");
        assertEquals(Arrays.asList("0123456"), results);
    }

    @Test
    public void shortMessagesAreBroadcastInEachEncoding() throws Exception {
        // Encoding 0 text is taken as it stands, so "你,好" stays one message despite its comma.
        receive(BDReceiveCommand.BDTXR, "$BDTXR,1,0123456,0,1530,你好*1B");
        assertEquals("你好", lastBroadcastText());
        receive(BDReceiveCommand.BDTXR, "$BDTXR,1,0123456,0,1530,你,好*37");
        assertEquals("你,好", lastBroadcastText());
        // Encoding 1 digits are also taken as they stand.
        receive(BDReceiveCommand.BDTXR, "$BDTXR,1,0123456,1,1530,12345*75");
        assertEquals("12345", lastBroadcastText());
        // Encoding 2 carries hex text, which the manager turns back into bytes; the test expects
        // "A1你好".
        receive(BDReceiveCommand.BDTXR, "$BDTXR,1,0123456,2,1530,A44131C4E3BAC3*47");
        assertEquals("A1你好", lastBroadcastText());

        BDMessageInfo info = lastBroadcast();
        assertEquals("0123456", info.getmUserAddress());
        // getMsgCharset reports the encoding field of the last message, 2 here.
        assertEquals(EncodeMode.MIX.getValue(), info.getMsgCharset());
    }

    @Test
    public void feedbackReachesTheFKIListener() throws Exception {
        listen(new RecordingFKIListener(results::add));
        // TXA with Y,Y arrives as onCmd with name TXA and success true.
        receive(BDReceiveCommand.BDFKI, "$BDFKI,TXA,Y,Y,0,0000*13");
        assertEquals(Arrays.asList("onCmd TXA true"), results);
    }

    @Test
    public void locationReportReachesTheReportListener() throws Exception {
        listen((BDEventListener.BDLocReportListener) results::add);
        // Same field order as the CCWAA sentence that Samples.report produces, read back into a
        // BDLocationReport.
        receive(BDReceiveCommand.BDWAA, "$BDWAA,1,0,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M*20");

        BDLocationReport report = (BDLocationReport) results.get(0);
        assertEquals("0123456", report.getUserAddress());
        assertEquals(11623.5678, report.getLongitude(), 0);
        assertEquals(50.0, report.getHeight(), 0);
        assertEquals("M", report.getHeightUnit());
    }

    @Test
    public void timeOutsReachTheTimeOutListener() throws Exception {
        listen((BDCmdTimeOutListener) results::add);
        // The body is read as key,value pairs, giving {1=30, 2=60} with Long values.
        receive(BDReceiveCommand.BDTIMEOUT, "1,30,2,60");
        assertEquals(Map.of(1, 30L, 2, 60L), results.get(0));
    }

    @Test
    public void cardInfoRequestSendsCCICA() {
        manager.sendAccessCardInfoCmdBDV21(1, 0);
        // The two arguments appear in order in the sentence, 1 then 0.
        assertEquals("$CCICA,1,0*4A\r\n", sentence(lastSent()));
    }

    @Test
    public void positionRequestSendsCCDWAWithItsQueueMode() throws Exception {
        // With no QueueMode given, arg1 carries TAIL.
        manager.sendLocationInfoReqCmdBDV21(true, 1, "H", 5.0, 12.5, 0);
        Message dwa = lastSent();
        assertEquals(BDSendCommand.CCDWA.getWhat(), dwa.what);
        assertEquals(QueueMode.TAIL.getValue(), dwa.arg1);
        assertEquals("$CCDWA,0000000,A,1,H,0,12.5,0.0,0.0,0*6E\r\n", sentence(dwa));

        // The overload with a QueueMode puts that mode in arg1 instead.
        manager.sendLocationInfoReqCmdBDV21(QueueMode.NONE, true, 1, "H", 5.0, 12.5, 0);
        assertEquals(QueueMode.NONE.getValue(), lastSent().arg1);

        // Only the height type differs from the accepted call, so "X" alone triggers
        // BDUnknownException.
        assertThrows(BDUnknownException.class, () -> manager.sendLocationInfoReqCmdBDV21(true, 1, "X", 5.0, 12.5, 0));
    }

    @Test
    public void locationReport1SendsCCWAA() throws Exception {
        manager.sendLocationReport1CmdBDV21(Samples.report());
        assertEquals("$CCWAA,1,0,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M*26\r\n", sentence(lastSent()));

        // A null report is refused with BDParameterException before anything is sent.
        assertThrows(BDParameterException.class, () -> manager.sendLocationReport1CmdBDV21(null));
    }

    @Test
    public void locationReport2SendsCCWBA() throws Exception {
        manager.sendLocationReport2CmdBDV21("0123456", "L", 1.5, 0);
        assertEquals("$CCWBA,0123456,L,1.5,0*35\r\n", sentence(lastSent()));

        // An empty user address is refused the same way.
        assertThrows(BDParameterException.class, () -> manager.sendLocationReport2CmdBDV21("", "L", 1.5, 0));
    }

    @Test
    public void shortMessageSendsCCTXA() throws Exception {
        manager.sendSMSCmdBDV21("0123456", 1, EncodeMode.CHINESE_CHAR, "1", "你好");
        // Encoding 0 puts the Chinese text into the sentence directly as GBK bytes.
        assertEquals("$CCTXA,0123456,1,0,你好*25\r\n", sentence(lastSent()));

        assertThrows(BDParameterException.class,
                () -> manager.sendSMSCmdBDV21("0123456", 1, EncodeMode.CHINESE_CHAR, "1", ""));
    }

    @Test
    public void routeTravelsAsCCTXAAndIsReadBack() throws Exception {
        BDNACCmd nac = new BDNACCmd();
        nac.setLineId("L1");
        nac.setTargeLonLatArr(new String[] { "116.1", "39.1" });
        nac.setMustGoLonLatArr(new String[] { "116.2", "39.2" });
        // Avoid points are set too, so all three point lists must come back unchanged.
        nac.setVoidGoLonLatArr(new String[] { "116.3", "39.3" });
        manager.sendNACCmd(nac, "0123456", 1, QueueMode.TAIL, "1");

        BDNACCmd read = new BDNACCmd();
        read.setValueByCmd(relayLastMessage());
        assertEquals("L1", read.getLineId());
        assertArrayEquals(nac.getTargeLonLatArr(), read.getTargeLonLatArr());
        assertArrayEquals(nac.getMustGoLonLatArr(), read.getMustGoLonLatArr());
        assertArrayEquals(nac.getVoidGoLonLatArr(), read.getVoidGoLonLatArr());
    }

    @Test
    public void navigationTravelsAsCCTXAAndIsReadBack() throws Exception {
        BDNALCmd nal = new BDNALCmd();
        nal.setNavId("7");
        nal.setCmdNum(1);
        nal.setCmdTotal(3);
        nal.setLonlatArr(new String[] { "116.3", "39.9" });
        // The text has no checksum: id, number, total, pair count, then the pairs.
        assertEquals("$BDNAL,7,1,3,1,116.3,39.9", manager.getBDNALCmd(nal));
        manager.sendNALCmd(nal, "0123456", 1, QueueMode.TAIL, "1");

        BDNALCmd read = new BDNALCmd();
        read.setValueByCmd(relayLastMessage());
        assertEquals("7", read.getNavId());
        assertEquals(3, read.getCmdTotal());
        assertArrayEquals(nal.getLonlatArr(), read.getLonlatArr());

        // An empty number field reads as 0 and does not stop parsing.
        read.setValueByCmd("$BDNAL,7,,3,1,116.3,39.9");
        assertEquals(0, read.getCmdNum());
    }

    @Test
    public void friendPositionsTravelAsCCTXAAndAreReadBack() throws Exception {
        // A longitude at 180 degrees must still read back unchanged.
        manager.sendFriendLocation(Samples.friends("18000305E", "3915204N"), "0123456", 1, QueueMode.TAIL, "1");

        BDFriendLocation read = new BDFriendLocation();
        read.setValueByCmd(relayLastMessage());
        assertEquals(1, read.getLonLatNum());
        BDFriendItem got = read.getList().get(0);
        // The card number comes back as the text "123456".
        assertEquals("123456", got.getCardNo());
        assertEquals("18000305E", got.getLon());
        assertEquals("3915204N", got.getLat());

        BDFriendLocation noCard = Samples.friends("11620305E", "3915204N");
        // An empty card number must not stop the positions from being sent and read back.
        noCard.getList().get(0).setCardNo("");
        manager.sendFriendLocation(noCard, "0123456", 1, QueueMode.TAIL, "1");
        // Reusing read shows that setValueByCmd replaces the earlier list instead of adding to it.
        read.setValueByCmd(relayLastMessage());
        assertEquals("11620305E", read.getList().get(0).getLon());
    }

    @Test
    public void forwardingSwitchSendsCCRMO() throws Exception {
        manager.sendRMOCmdBDV21("DWA", 2, 0);
        // Argument values appear in order in the sentence.
        assertEquals("$CCRMO,DWA,2,0*2C\r\n", sentence(lastSent()));

        // 5 in the second place is out of the accepted range and throws BDParameterException.
        assertThrows(BDParameterException.class, () -> manager.sendRMOCmdBDV21("DWA", 5, 0));
    }
}
