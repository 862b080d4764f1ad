/*
 * Exercises every send and receive path of BDCmdManager in one run and prints the result of each.
 * Sends go from the manager to a BDManagerService, and printSent shows the newest Message that
 * service recorded. Receives go the other way through ProtocolServiceHost.receive and end in the
 * registered listeners or, for BDTXR, in a broadcast. The service must be bound before
 * getInstance, and listeners and the receiver must be registered before the first receive. The
 * NAC, NAL and friend objects are reused at the end to show that their text reads back.
 */
package com.fennorix.cmd.manager;

import static com.fennorix.cmd.manager.ProtocolServiceHost.GBK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.BDEventListener;
import android.location.BDMessageInfo;
import android.os.Looper;
import android.os.Message;

import com.bd.conn.protocol.BDManagerService;
import com.fennorix.cmd.manager.entity.BDFriendItem;
import com.fennorix.cmd.manager.entity.BDFriendLocation;
import com.fennorix.cmd.manager.entity.BDNACCmd;
import com.fennorix.cmd.manager.entity.BDNALCmd;
import com.fennorix.cmd.manager.entity.BDReceiveCommand;
import com.fennorix.cmd.manager.entity.EncodeMode;
import com.fennorix.cmd.manager.entity.QueueMode;
import com.fennorix.cmd.manager.helper.BDConstants;
import com.fennorix.cmd.manager.listener.BDCmdTimeOutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * Drives BDCmdManager as an app does, with the protocol-service stand-in as the terminal, and
 * prints each sent sentence and each decoded result. Run: mvn -B test -Dtest=BDCmdManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BDCmdManagerExample {

    /**
     * Bound anew by bindStandIn on each run; every helper below reads from or feeds this instance.
     */
    private BDManagerService service;

    private Message lastSent() {
        return ProtocolServiceHost.lastSent(service);
    }

    private void printSent(String job) {
        System.out.println(job + " sent: " + ProtocolServiceHost.sentence(lastSent()).trim());
    }

    /**
     * Runs the main looper after handing over the sentence, so the matching println has happened
     * when this returns.
     */
    private void receive(BDReceiveCommand command, String sentence) throws Exception {
        ProtocolServiceHost.receive(service, command, sentence);
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Must come before getInstance, because the manager binds during getInstance and the
        // shadow application only answers an Intent registered beforehand.
        service = ProtocolServiceHost.bindStandIn();
        BDCmdManager manager = BDCmdManager.getInstance(application);
        // getInstance posts the bind and the registration; advancing one second also lets the
        // delayed CCICA card request go out, which is what "connect" prints.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printSent("connect");

        // The manager keeps listeners by type, so each sentence received below reaches only the
        // listener of its own type.
        manager.addBDEventListener(
                (BDEventListener.LocalInfoListener) card -> System.out.println(
                        "card info: frequency " + card.getSericeFeq() + ", address " + card.getCardAddress()),
                (BDEventListener.BDLocationListener) location -> System.out.println(
                        "position: " + location.getLatitude() + ", " + location.getLongitude()),
                (BDEventListener.BDBeamStatusListener) beam -> System.out.println(
                        "beam waves: " + Arrays.toString(beam.getBeamWaves())),
                (BDEventListener.ManagerInfoListener) info -> System.out.println("manager info: " + info),
                new RecordingFKIListener(call -> System.out.println("feedback: " + call)),
                (BDEventListener.BDLocReportListener) report -> System.out.println(
                        "location report: " + report.getUserAddress() + " at " + report.getHeight()
                                + report.getHeightUnit()),
                (BDCmdTimeOutListener) map -> System.out.println("time-outs: " + map));
        // Short messages never reach a listener; the manager broadcasts a BDMessageInfo instead,
        // so this receiver is the only way to see the BDTXR below.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BDMessageInfo info = (BDMessageInfo) intent.getSerializableExtra(BDConstants.BDRDSS_MESSAGE);
                // The message bytes are GBK, the charset in which the manager's sentences are
                // built.
                System.out.println("short message from " + info.getmUserAddress() + ": "
                        + new String(info.getMessage(), GBK));
            }
        }, new IntentFilter(BDConstants.BD_MESSAGE_BROAD_ACTION));

        manager.sendAccessCardInfoCmdBDV21(1, 0);
        printSent("card info request");
        // Without a QueueMode the request queues at TAIL; height type "H" is accepted, while "X"
        // would throw BDUnknownException.
        manager.sendLocationInfoReqCmdBDV21(true, 1, "H", 5.0, 12.5, 0);
        printSent("position request");
        manager.sendLocationReport1CmdBDV21(Samples.report());
        printSent("location report 1");
        // An empty user address here would throw BDParameterException instead of sending.
        manager.sendLocationReport2CmdBDV21("0123456", "L", 1.5, 0);
        printSent("location report 2");
        // CHINESE_CHAR writes 0 in the encoding field and the text as it stands; empty text is
        // refused.
        manager.sendSMSCmdBDV21("0123456", 1, EncodeMode.CHINESE_CHAR, "1", "你好");
        printSent("short message");

        // Only target and must-go points are set, so the avoid list stays null and is read back as
        // null.
        BDNACCmd nac = new BDNACCmd();
        nac.setLineId("L1");
        nac.setTargeLonLatArr(new String[] { "116.1", "39.1" });
        nac.setMustGoLonLatArr(new String[] { "116.2", "39.2" });
        // NAC, NAL and friend commands go out as a CCTXA short message to 0123456 with encoding
        // field 2, which carries the command text as hex.
        manager.sendNACCmd(nac, "0123456", 1, QueueMode.TAIL, "1");
        printSent("route");
        BDNALCmd nal = new BDNALCmd();
        nal.setNavId("7");
        // Part 1 of 3; getBDNALCmd writes number and total right after the id.
        nal.setCmdNum(1);
        nal.setCmdTotal(3);
        nal.setLonlatArr(new String[] { "116.3", "39.9" });
        manager.sendNALCmd(nal, "0123456", 1, QueueMode.TAIL, "1");
        printSent("navigation");
        BDFriendLocation friends = Samples.friends("11620305E", "3915204N");
        manager.sendFriendLocation(friends, "0123456", 1, QueueMode.TAIL, "1");
        printSent("friend positions");
        // A second argument of 2 is accepted; 5 is refused with BDParameterException.
        manager.sendRMOCmdBDV21("DWA", 2, 0);
        printSent("forwarding switch");

        // Besides reaching LocalInfoListener, a BDICI makes the manager send its 0060 field back;
        // the line below shows it as [0, 0, 0, 60].
        receive(BDReceiveCommand.BDICI, "$BDICI,0123456,12345678,220000,0000000,P,0060,3,N,0*7D");
        System.out.println("card frequency answer sent: "
                + Arrays.toString(lastSent().getData().getByteArray(BDConstants.BD_SEND_PARAM)));
        receive(BDReceiveCommand.BDDWR, "$BDDWR,1,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M,-8.0,M,1,A,0,H*64");
        receive(BDReceiveCommand.BDBSI, "$BDBSI,1,1,8,927,0,0,0,0,0,0,0,0*5A");
        receive(BDReceiveCommand.BDGXM, "$BDGXM,1,0123456*52");
        receive(BDReceiveCommand.BDTXR, "$BDTXR,1,0123456,0,1530,你好*1B");
        receive(BDReceiveCommand.BDFKI, "$BDFKI,TXA,Y,Y,0,0000*13");
        receive(BDReceiveCommand.BDWAA, "$BDWAA,1,0,0123456,102030.00,3954.1234,N,11623.5678,E,50.0,M*20");
        // The BDTIMEOUT body is not a $-sentence but key,value pairs; the time-out listener gets
        // the map {1=30, 2=60}.
        receive(BDReceiveCommand.BDTIMEOUT, "1,30,2,60");

        BDNACCmd nacRead = new BDNACCmd();
        // Parses the NAC's own text without going over the air, showing that toCmdString and
        // setValueByCmd round-trip.
        nacRead.setValueByCmd(nac.toCmdString());
        System.out.println("route read back: " + nacRead.getLineId() + " to "
                + Arrays.toString(nacRead.getTargeLonLatArr()) + " via " + Arrays.toString(nacRead.getMustGoLonLatArr()));
        BDNALCmd nalRead = new BDNALCmd();
        // getBDNALCmd gives "$BDNAL,7,1,3,1,116.3,39.9" here, with no checksum, and setValueByCmd
        // parses it back.
        nalRead.setValueByCmd(manager.getBDNALCmd(nal));
        System.out.println("navigation read back: " + nalRead.getNavId() + " " + nalRead.getCmdNum() + "/"
                + nalRead.getCmdTotal() + " " + Arrays.toString(nalRead.getLonlatArr()));
        BDFriendLocation friendsRead = new BDFriendLocation();
        friendsRead.setValueByCmd(friends.toCmdString());
        // The text of the single item sent reads back as exactly one item.
        BDFriendItem friendRead = friendsRead.getList().get(0);
        System.out.println("friend read back: " + friendRead.getCardNo() + " at " + friendRead.getLon() + ", "
                + friendRead.getLat());

        // Unbinds the service; a later getInstance would return a new manager and bind again.
        manager.onDestroy();
    }
}
