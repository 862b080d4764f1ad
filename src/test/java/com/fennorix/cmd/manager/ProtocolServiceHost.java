/*
 * Connects BDCmdManager to a BDManagerService that Robolectric creates, and gives tests helpers to
 * read what the manager sent and to feed it received sentences. bindStandIn must run before
 * BDCmdManager.getInstance, because the shadow application only routes a bindService whose Intent
 * it was given here. The manager's work is posted to the main looper, so the helpers idle the
 * looper; otherwise getReceived would not yet hold the newest message and a received sentence
 * would not yet be handled.
 */
package com.fennorix.cmd.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.bd.conn.protocol.BDManagerService;
import com.fennorix.cmd.manager.entity.BDReceiveCommand;
import com.fennorix.cmd.manager.helper.BDConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The host's part under Robolectric: the protocol-service stand-in is created and mapped to the
 * Intent that BDCmdManager binds, so that its own bindService reaches it.
 */
public final class ProtocolServiceHost {

    public static final Charset GBK = Charset.forName("GBK");

    public static BDManagerService bindStandIn() {
        BDManagerService service = Robolectric.setupService(BDManagerService.class);
        // The shadow looks the binder up by this Intent, so its action and package must match
        // those the manager binds with.
        Intent intent = new Intent(BDConstants.BD_MANAGER_SERVICE_ACTION).setPackage("com.navsky.protocol");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.navsky.protocol", BDManagerService.class.getName()), service.onBind(intent));
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that the client sent, once the main looper has run what was posted. */
    public static Message lastSent(BDManagerService service) {
        idle();
        List<Message> received = service.getReceived();
        // Throws IndexOutOfBoundsException if nothing has been sent yet.
        return received.get(received.size() - 1);
    }

    /** Has the stand-in send one sentence and lets the client handle it. */
    public static void receive(BDManagerService service, BDReceiveCommand command, String sentence)
            throws Exception {
        service.sendToClient(command, sentence);
        // Idling afterwards lets the manager parse the sentence and call listeners before the
        // caller asserts.
        idle();
    }

    /** The sentence that a recorded message carries under bd_send_param. */
    public static String sentence(Message message) {
        // Decoded as GBK, the charset Utils uses to build sentences, so Chinese text compares as
        // written.
        return new String(message.getData().getByteArray(BDConstants.BD_SEND_PARAM), GBK);
    }
}
