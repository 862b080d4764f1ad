/*
 * Stand-in for the terminal's protocol service (package com.navsky.protocol, action
 * com.bd.conn.protocol.BDManagerService), a device service that is not rebuilt here. It keeps the
 * client's Messenger, records what the client sends, and sends the client only the sentences that
 * whoever drives it gives it.
 */
package com.bd.conn.protocol;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fennorix.cmd.manager.entity.BDReceiveCommand;
import com.fennorix.cmd.manager.entity.BDSendCommand;
import com.fennorix.cmd.manager.helper.BDConstants;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class BDManagerService extends Service {

    /** The client's RECEIVE_MESSENGER message: PACKAGE_NAME and replyTo. */
    private Message registration;

    /** Every other message the client sent, copied: what, arg1 and the bd_send_param bytes. */
    private final List<Message> received = new ArrayList<Message>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BDSendCommand.RECEIVE_MESSENGER.getWhat()) {
                registration = Message.obtain(msg);
            } else {
                received.add(Message.obtain(msg));
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public Message getRegistration() {
        return registration;
    }

    public List<Message> getReceived() {
        return received;
    }

    /** Sends one sentence to the client as the terminal would: its GBK bytes followed by \r\n. */
    public void sendToClient(BDReceiveCommand command, String sentence) throws RemoteException {
        byte[] buffer = (sentence + "\r\n").getBytes(Charset.forName("GBK"));
        Bundle bundle = new Bundle();
        bundle.putByteArray(BDConstants.BD_RECEIVE_CMD, buffer);
        bundle.putInt(BDConstants.BD_RECEIVE_CMD_LEN, buffer.length);
        Message message = Message.obtain(null, command.getWhat());
        message.setData(bundle);
        registration.replyTo.send(message);
    }
}
