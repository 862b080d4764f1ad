/*
 * Connects the app to a separate service through a pair of Messengers, sends it binary command
 * payloads, and turns the messages it pushes back into listener callbacks or a broadcast.
 * getInstance builds one shared manager, and its constructor binds the service. onServiceConnected
 * stores the remote Messenger, registers the client Messenger with the app's package name, and one
 * second later requests card information. Outgoing commands go through sendBDCmdToService, which
 * drops them while no remote Messenger is set. Incoming messages reach ReceiveCmdHandler, which
 * decodes the text and passes it to doReceiveRawData; that method parses it with helpers inherited
 * from BDBaseCmdManager and dispatches the result.
 */
package com.fennorix.cmd.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.BDLocationReport;
import android.location.BDParameterException;
import android.location.BDUnknownException;
import android.location.CardInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.fennorix.cmd.manager.entity.BDFriendLocation;
import com.fennorix.cmd.manager.entity.BDNACCmd;
import com.fennorix.cmd.manager.entity.BDNALCmd;
import com.fennorix.cmd.manager.entity.BDReceiveCommand;
import com.fennorix.cmd.manager.entity.BDSendCommand;
import com.fennorix.cmd.manager.entity.EncodeMode;
import com.fennorix.cmd.manager.entity.QueueMode;
import com.fennorix.cmd.manager.helper.BDBaseCmdManager;
import com.fennorix.cmd.manager.helper.BDConstants;
import com.fennorix.cmd.manager.helper.Utils;

import java.io.UnsupportedEncodingException;

public class BDCmdManager extends BDBaseCmdManager {
	/**
	 * Set by getInstance and cleared by onDestroy. It is volatile so that the unlocked first null
	 * check in getInstance sees a fully built manager.
	 */
	private static volatile BDCmdManager instance;
	private boolean isBound =false;
	/**
	 * Static because the static send and dispatch paths use it. It holds the application context
	 * rather than the caller's context, so it does not keep an Activity alive.
	 */
	private static Context mContext;
	private Messenger mClientMessenger;
	/**
	 * Null until onServiceConnected, and null again after onServiceDisconnected. Every send checks
	 * it and silently skips while it is null.
	 */
	private static Messenger mRemoteMessenger;
	private ReceiveCmdHandler receiveCmdHandler;
	/**
	 * command and cmd hold the type and text of the last received message; ReceiveCmdHandler
	 * overwrites both on every message.
	 */
	private static BDReceiveCommand command;
	private static String cmd;

	public static BDCmdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (BDCmdManager.class) {
				if (instance == null) {
					// mContext must be set before the constructor runs, because the constructor
					// binds the service through it.
					mContext = context.getApplicationContext();
					instance = new BDCmdManager();
				}
			}
		}
		return instance;
	}

	private BDCmdManager() {
		// Both Handlers are created without a Looper argument, so they run on the Looper of the
		// thread that first calls getInstance; that thread must have one.
		receiveCmdHandler = new ReceiveCmdHandler();// 绑定service后发送消息需要的
		mClientMessenger = new Messenger(receiveCmdHandler);
		
		// serviceConnection and mHandler are field initializers, which run before this constructor
		// body, so both exist by the time bindService is called.
		try {
		Intent mIntent = new Intent();
		mIntent.setAction(BDConstants.BD_MANAGER_SERVICE_ACTION);
		mIntent.setPackage("com.navsky.protocol");
		
		mContext.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// isBound is set once bindService returns without throwing; onDestroy uses it to decide
		// whether to unbind.
		isBound=true;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {

		
		if(serviceConnection!=null &&isBound){
			
			mContext.unbindService(serviceConnection);
			
		}
		// Clearing the singleton lets the next getInstance call build a new manager and bind
		// again.
		instance = null;
	}
	
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted one second after the service connects, so the card information request goes
			// out after the client Messenger has been sent.
			case SEND_FIRST_ICI:
				
				sendAccessCardInfoCmdBDV21(0,0);
				
				break;

			default:
				break;
			}
			
			
		};
		
	};
	
	private static final int SEND_FIRST_ICI = 0x1000001;
	
	// 绑定service 的ServiceConnection对象
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mRemoteMessenger = new Messenger(service);
			// Sent before any command so that the service holds the replyTo Messenger that leads
			// to ReceiveCmdHandler.
			sendClientMessengerToService();
			
			mHandler.sendEmptyMessageDelayed(SEND_FIRST_ICI, 1000);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mRemoteMessenger = null;
		}
	};
	
	// 客户端发送完自己客户端的package包到Service，用于监听和发送消息

	private void sendClientMessengerToService() {
		if(mContext==null)
			return;
		if (mRemoteMessenger == null) {
			return;
		}
		// In the registration message, what is RECEIVE_MESSENGER, the data holds only
		// PACKAGE_NAME, and replyTo carries the client Messenger.
		Message message = Message.obtain();
		message.what = BDSendCommand.RECEIVE_MESSENGER.getWhat();
		Bundle bundle = new Bundle();
		bundle.putString("PACKAGE_NAME", mContext.getPackageName());
		message.setData(bundle);
		message.replyTo = mClientMessenger;
		try {
			mRemoteMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overload for commands that have no queue position; it passes QueueMode.NONE, which leaves
	 * arg1 unset.
	 */
	private static void sendBDCmdToService(int what, byte[] param) {
		sendBDCmdToService(what, QueueMode.NONE.getValue(), param);

	}

	private static void sendBDCmdToService(int what, int queueMode, byte[] param) {
		if(mContext==null)
			return;
		if (mRemoteMessenger == null) {
			return;
		}
		Message message = Message.obtain();
		message.what = what;
		// arg1 is filled only for a real queue mode; for NONE it stays at the 0 that
		// Message.obtain gives.
		if (queueMode != QueueMode.NONE.getValue()) {
			message.arg1 = queueMode;
		}
		Bundle bundle = new Bundle();
		bundle.putString("PACKAGE_NAME", mContext.getPackageName());
		// Every command carries the caller's package name beside the payload bytes.
		bundle.putByteArray(BDConstants.BD_SEND_PARAM, param);
		message.setData(bundle);
		try {
			mRemoteMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static class ReceiveCmdHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An unknown what gives a null command; the text is still decoded and logged, but it
			// is not dispatched.
			command = BDReceiveCommand.getCommandByWhat(msg.what);
			Bundle bundle = msg.getData();
			byte[] buffer = bundle.getByteArray(BDConstants.BD_RECEIVE_CMD);
			int size = bundle
					.getInt(BDConstants.BD_RECEIVE_CMD_LEN);

			// Drops messages that have no buffer or whose length is under 2 or larger than the
			// buffer, which keeps the decode range below inside the array.
			if (buffer == null || size < 2 || size > buffer.length) {
				return;
			}

			try {
				// Decodes the first size - 2 bytes as GBK and leaves out the last two; for size 10
				// that is bytes 0 to 7.
				cmd = new String(buffer, 0, size - 2, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			Log.i(TAG, "===================>receive cmd ="+cmd);

			if(command!=null){
				
				//接收到指令
				doReceiveRawData(command, buffer, size, cmd);
			}

		}

	}

	private static void doReceiveRawData(BDReceiveCommand command, byte[] buffer,
			int size,String cmd) {
		// Each case parses cmd with a base-class helper and notifies the listeners for that type;
		// commands with no case are ignored.
		switch (command) {
		case BDBSI:
			// 处理波束状态指令

			notifyBDBeamStatusListeners(doParseBDBeam(cmd));
			
			break;
		case BDDWR:
			// 处理定位结果信息指令
			notifyBDLocationListeners(doParseBDLocation(cmd));
			break;
		case BDGXM:
			// 处理模块信息指令

			notifyManagerInfoListener(doParseManager(cmd));
			break;

		case BDICI:
			// 本机卡信息指令

			CardInfo cardInfo = doParseCardInfo(cmd);

			if (cardInfo != null) {

				// 通知接收到本机卡信息指令

				notifyLocalInfoListeners(cardInfo);
				
				// Only when parsing produced a CardInfo, its service frequency is sent back to the
				// service as int bytes through SEND_CARD_REQ, with no queue mode.
				byte[] cardFreq = Utils.intToByteArray(cardInfo.getSericeFeq());
				// 发送回复

				sendBDCmdToService(BDSendCommand.SEND_CARD_REQ.getWhat(),
						cardFreq);
				
			}

			break;
		case BDTXR:
			// 短报文短信指令

			try {
				Intent intent = new Intent(BDConstants.BD_MESSAGE_BROAD_ACTION);
				// Short messages are parsed from the raw buffer and size rather than from the
				// decoded text.
				intent.putExtra(BDConstants.BDRDSS_MESSAGE,doParseBDMessage(buffer, size));
				// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped
				// state get the broadcast as well.
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case BDFKI:
			//收到回执指令
			
			notifyBDFKIListeners(cmd);
			break;
		case BDWAA:
			//定位报文:精度1指令
			
			notifyBDLocReportListeners(doParseBDLocationReport(cmd));
			
			break;
		case BDTIMEOUT:
			//超时指令
			
			notifyBDTimeOutListeners(doParseTimeOut(cmd));
			break;
		}
	}

	/****** v2.1*********/

	/**
	 * 入卡指令
	 * <p>
	 */
	public void sendAccessCardInfoCmdBDV21(int flag ,int runStatus) {
		// Card information request, sent without a queue mode. It also runs automatically with 0,
		// 0 one second after the service connects.
		sendBDCmdToService(BDSendCommand.CCICA.getWhat(),
				getCardInfoCmdBDV21(flag, runStatus));
	}

	/**
	 * 定位信息请求指令
	 * <p>
	 */
	public void sendLocationInfoReqCmdBDV21(boolean isImmediate, int hMode,
			String hFlag, double simpleHeight, double standardHeight, int timeFrequency)
			throws BDUnknownException {

		// The short overloads of this method and of the report and SMS senders queue at TAIL; the
		// QueueMode overloads let the caller choose, and the choice goes into arg1.
		sendLocationInfoReqCmdBDV21(QueueMode.TAIL, isImmediate, hMode, hFlag,
				simpleHeight, standardHeight, timeFrequency);

	}

	public void sendLocationInfoReqCmdBDV21(QueueMode mode, boolean isImmediate, int hMode,
			String hFlag, double simpleHeight, double standardHeight, int timeFrequency)
			throws BDUnknownException {

		sendBDCmdToService(BDSendCommand.CCDWA.getWhat(), mode.getValue(),
				getLocationInfoReqCmdBDV21(isImmediate, hMode, hFlag, simpleHeight,
						standardHeight, timeFrequency));

	}

	/**
	 * 报文2
	 * <p>
	 */
	public void sendLocationReport2CmdBDV21(String userAddress, String heightFlag,
			double antennaHeight, int timeFreq) throws BDUnknownException,
			BDParameterException {
		sendLocationReport2CmdBDV21(QueueMode.TAIL, userAddress, heightFlag,
				antennaHeight, timeFreq);

	}

	public void sendLocationReport2CmdBDV21(QueueMode mode, String userAddress,
			String heightFlag, double antennaHeight, int timeFreq)
			throws BDUnknownException, BDParameterException {
		sendBDCmdToService(BDSendCommand.CCWBA.getWhat(), mode.getValue(),
				getLocationReport2CmdBDV21(userAddress, heightFlag, antennaHeight, timeFreq));

	}

	/**
	 * 报文1
	 * <p>
	 */
	public void sendLocationReport1CmdBDV21(BDLocationReport pos)
			throws BDUnknownException, BDParameterException {

		sendLocationReport1CmdBDV21(QueueMode.TAIL, pos);
	}

	public void sendLocationReport1CmdBDV21(QueueMode mode, BDLocationReport pos)
			throws BDUnknownException, BDParameterException {
		sendBDCmdToService(BDSendCommand.CCWAA.getWhat(), mode.getValue(),
				getLocationReport1CmdBDV21(pos));

	}

	
	/**
	 * 短信指令
	 * <p>
	 */
	public void sendSMSCmdBDV21(String destPID, int comunicationKey,
			EncodeMode encodeMode, String isReply, String content)
			throws BDUnknownException, BDParameterException {
		sendSMSCmdBDV21(destPID, comunicationKey, QueueMode.TAIL, encodeMode,
				isReply, content);

	}

	public void sendSMSCmdBDV21(String destPID, int comunicationKey,
			QueueMode mode, EncodeMode encodeMode, String isReply,
			String content) throws BDUnknownException, BDParameterException {

		sendBDCmdToService(
				BDSendCommand.CCTXA.getWhat(),
				mode.getValue(),
				getSMSCmdBDV21(destPID, comunicationKey, encodeMode, isReply,
						content));

	}

	/**
	 * NAC导航指令
	 * <p>
	 */
	public void sendNACCmd(BDNACCmd cmd, String destPID,int comunicationKey,QueueMode mode,String isReply) throws BDUnknownException, BDParameterException{
		
		// The NAC, NAL and friend-location senders each turn their command into text, pick an
		// encoding for it with Utils.checkMsg, and send it as an SMS command through
		// sendSMSCmdBDV21.
		String msg = cmd.toCmdString();
		
		Log.i(TAG, "============>sendNACCmd msg =" + msg);
		EncodeMode encodeMode = Utils.checkMsg(msg);
		sendSMSCmdBDV21(destPID, comunicationKey, mode, encodeMode, isReply, msg);
	}
	
	/**
	 * NAL导航指令
	 * <p>
	 */
	public void sendNALCmd(BDNALCmd cmd, String destPID,int comunicationKey,QueueMode mode,String isReply) throws BDUnknownException, BDParameterException{
		
		String msg = cmd.toCmdString();
		
		Log.i(TAG, "============>sendNALCmd msg =" + msg);
		EncodeMode encodeMode = Utils.checkMsg(msg);
		sendSMSCmdBDV21(destPID, comunicationKey, mode, encodeMode, isReply, msg);
	}
	
	
	/**
	 * 好友的经纬度
	 * <p>
	 */
	public void sendFriendLocation(BDFriendLocation cmd, String destPID,int comunicationKey,QueueMode mode,String isReply) throws BDUnknownException, BDParameterException{
		
		String msg = cmd.toCmdString();
		
		Log.i(TAG, "============>sendFriendLocation msg =" + msg);
		EncodeMode encodeMode = Utils.checkMsg(msg);
		sendSMSCmdBDV21(destPID, comunicationKey, mode, encodeMode, isReply, msg);
	}

	/**
	 * RMO透传指令
	 * <p>
	 */
	public void sendRMOCmdBDV21(String cmdName, int switchMode,
			int timeFreq) throws BDUnknownException,
			BDParameterException {
		// RMO is sent without a queue mode, like the card information request.
		sendBDCmdToService(BDSendCommand.CCRMO.getWhat(),
				getRMOCmdBDV21(cmdName, switchMode, timeFreq));
	}

}
