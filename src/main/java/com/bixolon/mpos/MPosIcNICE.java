/*
 * Drives an IC card reader over a shared controller link: openService claims one device slot, and
 * device commands are framed and sent by SendRecv, which blocks while it parses the reply byte by
 * byte into a caller array. Each device command resets m_nRxSize, calls SendRecv, reads an
 * unsigned status byte and copies the reply data out. Three key methods work locally through
 * SeedEncryption instead. Read data and link state arrive through mNICEHandler; reads feed
 * isDetectedIcCard, which turns 14-byte notification frames into status events. State changes set
 * isConnected and start two tasks on a static pool that share the static eventQueue.
 */
package com.bixolon.mpos;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.config.util.MPosControllerConfig;
import com.bixolon.mpos.event.DataEvent;
import com.bixolon.mpos.event.DataListener;
import com.bixolon.mpos.event.DirectIOEvent;
import com.bixolon.mpos.event.DirectIOListener;
import com.bixolon.mpos.event.ErrorEvent;
import com.bixolon.mpos.event.ErrorListener;
import com.bixolon.mpos.event.EventCallbacks;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.event.OutputCompleteEvent;
import com.bixolon.mpos.event.OutputCompleteListener;
import com.bixolon.mpos.event.StatusUpdateEvent;
import com.bixolon.mpos.event.StatusUpdateListener;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.services.runnable.EventRunnable;
import com.bixolon.mpos.services.runnable.InputRunnable;
import com.bixolon.mpos.utility.MPosProcess;
import com.bixolon.mpos.utility.SeedEncryption;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MPosIcNICE extends MPosControllerDevices {
	private static final String TAG = "MPosIcNICE";

	/**
	 * Static, so every instance shares it; the handler and isDetectedIcCard put status events
	 * here, and executeRunnbles hands it to EventRunnable.
	 */
	public static final LinkedBlockingQueue<MPosEvent> eventQueue = new LinkedBlockingQueue<MPosEvent>();
	/**
	 * Passed with printQueue to InputRunnable; nothing in this class puts into either queue.
	 */
	protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
	/**
	 * Backing queue of the static pool; it has no bound, so tasks beyond the four threads wait
	 * here instead of being rejected. shutdownThreadPool clears it.
	 */
	protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
	protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();
	protected static final int MAXIMUN_POOL_SIZE = 4;
	/**
	 * Static and built lazily by getThreadPoolExecutor, so all instances share one pool until
	 * shutdownThreadPool drops it.
	 */
	private static ThreadPoolExecutor threadPoolExecutor;

	/**
	 * Physical device id taken from slots 10 to 19 during openService; 0 means no slot was
	 * claimed.
	 */
	public int mDevID = 0;
	/**
	 * Set to 19 whenever openService claims a slot; closeService frees the connectivity entries
	 * under this id.
	 */
	public int mVirtualDevID = 0;
	public boolean isConnected = false;

	private int timeout = 0;
	CountDownTimer mCountDownTimer = null;

	/**
	 * Number of reply bytes SendRecv wrote into the caller's array, status byte included; callers
	 * derive copy lengths from it, so each command resets it first.
	 */
	private int m_nRxSize = 0;
	private boolean m_bReceiveData = true;

	private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();
	/**
	 * Set by the cancel branch of SendRecv to end its loop; cleared at the start of each exchange.
	 */
	private boolean bCancel = false;
	/**
	 * True once SendRecv has stored a cancel reply in byCreditnCancelResult; creditTransaction
	 * reads and clears it.
	 */
	private boolean bCancelCompleted = false;
	private byte[] byCreditnCancelResult = null;

	/**
	 * Holds one notification frame for isDetectedIcCard; its 14-byte capacity is the only frame
	 * size that raises an event.
	 */
	private ByteBuffer byRead = ByteBuffer.allocate(14);

	@Override
	public long selectInterface(int interfaceType, String address) {
		return super.selectInterface(interfaceType, address);
	}

	@Override
	public long selectForceConvertHIDInputDeviceTo(int nKeyType) {
		return BixolonConst.MPOS_SUCCESS;
	}

	public int getCurrentDeviceID() {
		return this.mDevID;
	}

	@Override
	public long getTransaction() {
		return super.getTransaction();

	}

	/**
	 * Returns 1 if already open, 1000 if the base open throws, 1005 if the search finds no attached
	 * device, 1001 without an interface type, and 1006 if no slot or handler is usable. isConnected
	 * is set only later, by the handler on message arg1 1002.
	 */
	public long openService(Context context) {
		long status;

		if (isConnected == true)
			return BixolonConst.MPOS_ALREADY_OPEN;

		try {
			// The base open receives mNICEHandler, so reads and state changes for this link come
			// back to handleMessage below.
			status = super.openService(context, mNICEHandler);

		} catch (Exception E) {
			return BixolonConst.MPOS_FAIL;
		}

		if (status != 0) {
			return status;
		}

		// SendRecv later polls the queue set here for reply chunks.
		mServiceManager.setReaderQueue(readQueue);

		// With nothing attached yet a device search runs; open goes on only if the search returns
		// data and a device is then counted, otherwise the link is closed and status becomes
		// no-response.
		if (mServiceManager.getConnectivityManager().getCntPhysicallyconnectedList() == 0) {
			int nInfo[] = MPosControllerConfig.searchDevices();

			if (nInfo != null && nInfo.length > 0 && mServiceManager.getConnectivityManager().getCntPhysicallyconnectedList() > 0) {
				ByteBuffer out = ByteBuffer.allocate(nInfo.length);
				for (int i = 0; i < nInfo.length; i++) {
					out.put((byte) nInfo[i]);
				}
				byte[] result = out.array();
			} else {
				status = BixolonConst.MPOS_FAIL_NO_RESPONSE;
				closeService(0);
			}

		}

		// Reached with status 0 only when a device is present; after a failed search this returns
		// the no-response status.
		if (mServiceManager == null || mServiceManager.getConnectivityManager().getCntPhysicallyconnectedList() == 0) {
			return status;
		}

		if (mInterfaceType == 0) {
			return BixolonConst.MPOS_FAIL_INVALID_INTERFACE;
		}

		// Takes the first slot from 10 to 19 with an attached device whose connected entry is 0 or
		// 10. Example: slots 10 and 11 attached, slot 10's entry 5 and slot 11's entry 0, so
		// mDevID comes from slot 11.
		for (int i = 10; i < 20; i++) {
			if (mConnectivityManager.getPhysicallyconnectedList(i) != 0 &&
					(mConnectivityManager.getConnectedList()[i] == 0 || mConnectivityManager.getConnectedList()[i] == 10)) {
				mDevID = mConnectivityManager.getPhysicallyconnectedList(i);
				mVirtualDevID = 19;
				break;
			}
		}

		if (mDevID == 0) {

			// No slot matched, so the link opened above is released before failing.
			closeService(0);
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;

		}

		// Any nonzero result from the handler check for the virtual id counts as a failed connect
		// and releases the link.
		if (mConnectivityHandler.checkInvalidHandler(mVirtualDevID, mInterfaceType, mAddress, mNICEHandler) != 0) {
			closeService(0);
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;

		}

		// Leaves no process selected on the service manager before any command runs.
		mServiceManager.setProcess(MPosProcess.PROCESS_NONE);

		return status;
	}

	@Override
	public long setTimeout(int millis) {
		super.setTimeout(millis);
		return BixolonConst.MPOS_SUCCESS;
	}

	@Override
	public long closeService(int code) {
		isConnected = false;
		// Frees only this instance's virtual slot. The link is dropped only when no other slot
		// remains connected. Nothing is left to free once a failed open or an earlier close has
		// released the link.
		if (mConnectivityManager != null) {
			mConnectivityManager.setConnectedList(0, mVirtualDevID);
			if (mConnectivityManager.getConnectedListCnt() == 0)
				mConnectivityManager.disconnect(mNICEHandler);
			mConnectivityHandler.setInterface(0, mVirtualDevID);
			mConnectivityHandler.setInterfaceAddress(null, mVirtualDevID);
			mConnectivityHandler.setHandler(null, mVirtualDevID);
			mConnectivityManager.setDeviceID(0, mVirtualDevID);
		}

		super.closeService(code);


		return BixolonConst.MPOS_SUCCESS;
	}

	@Override
	public boolean isOpen() {
		return isConnected;
	}

	/* IO */

	@Override
	public long getResult() {
		return BixolonConst.MPOS_SUCCESS;
	}

	public long getDeviceId() {
		// Same value as mDevID widened to long; the string round trip changes nothing, negative
		// ids included.
		return Long.parseLong(Integer.toString(mDevID));
	}

	@Override
	public long directIO(byte[] inData) {
		// Nothing is sent while disconnected; the base call is aimed at mDevID each time.
		long lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		if (isConnected == true)
		{
			setCurrentDeviceID(mDevID);
			lRet = super.directIO(inData);
		}

		return lRet;
	}

	@Override
	public long setReadMode(int nMode) {
		// Unlike directIO this runs even while disconnected.
		setCurrentDeviceID(mDevID);
		return super.setReadMode(nMode);
	}

	@Override
	public long setTransaction(int nTransaction) {
		return super.setTransaction(nTransaction);
	}

	// NICE functions

	public long getSystemInformation(byte[] byInfo) {
		long lRet = 0;
		if (isConnected == true)
		{
			final int nSize = 128;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			// The status byte is not split off here: byInfo receives all m_nRxSize reply bytes
			// from index 0, so it must hold at least that many.
			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_SYSTEM_INFO, null, 0, byResult, true, 3000);
			if (lRet == 0) {
				System.arraycopy(byResult, 0, byInfo, 0, m_nRxSize);
				// Overwrites the local reply buffer with 0xFF and then 0x00 and requests
				// collection; byInfo keeps its copy.
				Arrays.fill(byResult, (byte) 0xFF);
				Arrays.fill(byResult, (byte) 0x00);
				System.gc();
				Runtime.getRuntime().gc();
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		return lRet;
	}

	public long reset(int value) {
		long lRet = 0;

		final int nSize = 2;

		// Accepts 0 to 9; the value goes out as one raw byte.
		if (value < 0 || value > 9) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true)
		{
			byte[] byData = new byte[nSize];
			int nLen = byData.length;

			byData[0] = (byte) value;

			// Only byData[0] is sent, since the length given is one less than the array. No data
			// reply is wanted, so SendRecv ends on a bare 0x06 acknowledgement.
			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_RESET, byData, nLen-1, null, false, 3000);
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		return lRet;
	}

	public long DIKDownload(byte[] byCID, byte[] byInfo)
	{
		long lRet = 0;

		if (byCID == null || byInfo == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true)
		{
			final int nSize = 128;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_DIK_DOWNLOAD, byCID, byCID.length, byResult, true, 3000);
			if (lRet == 0) {
				// Status byte read unsigned: 0xF0 is -16 as a Java byte, plus 256 gives 240, which
				// is returned as the result.
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				if (lRet == 0) {
					// Data follows the status byte, so one byte less than m_nRxSize is copied;
					// byInfo must hold m_nRxSize - 1 bytes.
					System.arraycopy(byResult, 1, byInfo, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else {
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return lRet;
	}

	public long createMessageSessionKey(byte[] mappingKey, byte[] roundKey) {
		long result = 0;

		if (mappingKey == null || roundKey == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true) {

			// Payload is the ASCII characters F1 followed by the mapping key, whose length is not
			// checked here; an 8-byte key leaves nLen at 10.
			byte[] byData = new byte[2 + mappingKey.length];
			byte[] byResult = new byte[128];
			int nLen;

			m_nRxSize = 0;

			byData[0] = 'F';
			byData[1] = '1';

			nLen = 2;

			for (int i = 0; i < mappingKey.length; ++i) {
				byData[nLen] = mappingKey[i];
				++nLen;
			}

			result = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_AUTHENTICATION, byData, nLen, byResult, true, 3000);
			if (result == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				result = nStatus;
				if (result == 0) {
					// Payload starts three bytes into the reply, after the status byte and two
					// more; a 19-byte reply gives 16 bytes of roundKey.
					System.arraycopy(byResult, 3, roundKey, 0, m_nRxSize - 3);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else
			result = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return result;
	}

	public long createMessageSessionKey2(byte[] mappingKey, byte[] mappingVector, byte[] mappingSeed, byte[] roundKey) {
		long result = 0;

		if (mappingKey == null || mappingVector == null || mappingSeed == null || roundKey == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
		// Exact lengths: 8-byte key and vector, 16-byte seed; roundKey's length is not checked
		// here.
		if (mappingKey.length != 8 || mappingVector.length != 8 || mappingSeed.length != 16) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true) {
			int[] mKeySchedule = new int[32];
			byte[] byPlain = new byte[16];

			// Builds a 16-byte block as vector[0..3], key[4..7], key[0..3], vector[4..7]; the
			// sibling methods use other orders, so these four copies must not be swapped.
			System.arraycopy(mappingVector, 0, byPlain, 0, 4);
			System.arraycopy(mappingKey, 4, byPlain, 4, 4);
			System.arraycopy(mappingKey, 0, byPlain, 8, 4);
			System.arraycopy(mappingVector, 4, byPlain, 12, 4);

			// A 32-word schedule is built from the seed and the block is passed with it to
			// SeedEncrypt along with roundKey; no device exchange happens, the connection only
			// gates it.
			SeedEncryption.SeedRoundKey(mKeySchedule, mappingSeed);
			SeedEncryption.SeedEncrypt(byPlain, mKeySchedule, roundKey);
		}
		else
			result = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return result;
	}

	public long completeCertification(byte[] KSNSum, byte[] KSNKey) {
		long result = 0;

		if (isConnected == true) {

			// Sends F3 followed by KSNSum under the same authentication request as F1 and F2;
			// KSNSum is not null-checked, so null throws here.
			byte[] byData = new byte[2 + KSNSum.length];
			byte[] byResult = new byte[128];

			int nLen;

			m_nRxSize = 0;

			byData[0] = 'F';
			byData[1] = '3';

			nLen = 2;

			for (int i = 0; i < KSNSum.length; ++i) {
				byData[nLen] = KSNSum[i];
				++nLen;
			}

			result = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_AUTHENTICATION, byData, nLen, byResult, true, 3000);
			if (result == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				result = nStatus;
				if (result == 0) {
					// KSNKey receives m_nRxSize - 3 bytes taken from reply offset 3.
					System.arraycopy(byResult, 3, KSNKey, 0, m_nRxSize - 3);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}

		} else
			result = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return result;
	}

	public long initializeCertification(byte[] devMAC, byte[] RND) {
		long result = 0;
		if (devMAC == null || RND == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true) {
			// F2 plus devMAC; the reply layout matches F1, with RND taking the data after the
			// third byte.
			byte[] byData = new byte[2 + devMAC.length];
			byte[] byResult = new byte[128];
			int nLen;

			m_nRxSize = 0;

			byData[0] = 'F';
			byData[1] = '2';

			nLen = 2;

			for (int i = 0; i < devMAC.length; ++i) {
				byData[nLen] = devMAC[i];
				++nLen;
			}

			result = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_AUTHENTICATION, byData, nLen, byResult, true, 3000);
			if (result == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				result = nStatus;
				if (result == 0) {
					System.arraycopy(byResult, 3, RND, 0, m_nRxSize - 3);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}

		}
		else
			result = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return result;
	}

	public long createAuthenticationSessionKey(byte[] mappingKey, byte[] mappingVector, byte[] mappingSeed, byte[] roundKey) {
		long result = 0;

		if (mappingKey == null || mappingVector == null || mappingSeed == null || roundKey == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (mappingKey.length != 8 || mappingVector.length != 8 || mappingSeed.length != 16) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;


		// Runs with no connection check and returns 0 once the inputs pass. Block order:
		// vector[0..3], key[4..7], vector[4..7], key[0..3].
		byte[] byPlain = new byte[16];
		int mKeySchedule[] = new int[32];


		System.arraycopy(mappingVector, 0, byPlain, 0, 4);
		System.arraycopy(mappingKey, 4, byPlain, 4, 4);
		System.arraycopy(mappingVector, 4, byPlain, 8, 4);
		System.arraycopy(mappingKey, 0, byPlain, 12, 4);

		SeedEncryption.SeedRoundKey(mKeySchedule, mappingSeed);
		SeedEncryption.SeedEncrypt(byPlain, mKeySchedule, roundKey);

		return result;
	}

	public long createEncryptedRND(byte[] mappingKey, byte[] mappingVector, byte[] mappingSeed, byte[] roundKey) {
		long result = 0;

		if (mappingKey == null || mappingVector == null || mappingSeed == null || roundKey == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (mappingKey.length != 8 || mappingVector.length != 8 || mappingSeed.length != 16) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true) {
			int[] mKeySchedule = new int[32];
			byte[] byPlain = new byte[16];

			// Block order here: key[0..3], vector[4..7], key[4..7], vector[0..3], then the same
			// seed-based encryption into roundKey.
			System.arraycopy(mappingKey, 0, byPlain, 0, 4);
			System.arraycopy(mappingVector, 4, byPlain, 4, 4);
			System.arraycopy(mappingKey, 4, byPlain, 8, 4);
			System.arraycopy(mappingVector, 0, byPlain, 12, 4);

			SeedEncryption.SeedRoundKey(mKeySchedule, mappingSeed);
			SeedEncryption.SeedEncrypt(byPlain, mKeySchedule, roundKey);
		}
		else
			result = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return result;
	}

	public long safeCardKeySync(byte[] byRandom, byte[] byInfo)
	{
		long lRet = 0;

		if (byRandom == null || byInfo == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		if (isConnected == true)
		{
			final int nSize = 128;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			// byRandom is sent whole; byInfo gets the m_nRxSize - 1 bytes after the status byte.
			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_SAFECARD_KEY_SYNC, byRandom, byRandom.length, byResult, true, 3000);
			if (lRet == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				if (lRet == 0) {
					System.arraycopy(byResult, 1, byInfo, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else {
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return lRet;
	}

	public long safeCardKeyDownload(byte[] byParams)
	{
		// No connection check, so SendRecv runs even while disconnected. Only the status byte is
		// returned; reply data is discarded.
		if (byParams == null) return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;

		long lRet = 0;

		final int nSize = 32;

		// 32 bytes bound the reply; a longer one makes SendRecv return 1017.
		byte[] byResult = new byte[nSize];

		m_nRxSize = 0;

		lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_SAFECARD_KEY_DOWNLOAD, byParams, byParams.length, byResult, true, 3000);
		if (lRet == 0) {
			int nStatus = byResult[0];
			if (nStatus < 0) nStatus += 256;
			lRet = nStatus;
			Arrays.fill(byResult, (byte) 0xFF);
			Arrays.fill(byResult, (byte) 0x00);
			System.gc();
			Runtime.getRuntime().gc();
		}

		return lRet;
	}

	public long creditTransaction(byte[] byParams, byte[] byResponse) {
		long lRet = 0;

		if (isConnected == true)
		{
			// The first two parameter bytes are read as a two-digit decimal count of seconds added
			// to a 3-second base: '3','0' gives 30 and 3000 + 30000 = 33000 ms. Non-digit bytes
			// make parseInt throw out of this method, as do a null or too-short byParams.
			int nTimeout = 3000 + Integer.parseInt(String.format("%c%c", byParams[0], byParams[1])) * 1000;

			// 1024 bytes bound the reply; more makes SendRecv return 1017.
			final int nSize = 1024;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_IC_CARD_DATA, byParams, byParams.length, byResult, true, nTimeout);
			if (lRet == 0) {
				// A cancel reply caught inside SendRecv replaces the transaction reply.
				if (bCancelCompleted) {
					// Status and every byte of the cancel reply are copied from index 0, so
					// byResponse must hold byCreditnCancelResult.length bytes.
					int nStatus = byCreditnCancelResult[0];
					if (nStatus < 0) nStatus += 256;
					lRet = nStatus;
					System.arraycopy(byCreditnCancelResult, 0, byResponse, 0, byCreditnCancelResult.length);
					bCancelCompleted = false;
				}
				else {
					int nStatus = byResult[0];
					if (nStatus < 0) nStatus += 256;
					lRet = nStatus;
					// A nonzero status hands back the whole reply, status byte included.
					if (lRet != 0) System.arraycopy(byResult, 0, byResponse, 0, m_nRxSize);
				}
				// On status 0 the response holds only the data after the status byte.
				if (lRet == 0) {
					System.arraycopy(byResult, 1, byResponse, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return lRet;
	}

	public long secondGenerate(byte[] byParams, byte[] byResponse) {
		long lRet = 0;

		if (isConnected == true)
		{
			final int nSize = 1024;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			// Fixed 5-second timeout; data after the status byte goes to byResponse, as in the
			// other commands.
			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_COMPLETE_IC_EMV, byParams, byParams.length, byResult, true, 5000);
			if (lRet == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				if (lRet == 0) {
					System.arraycopy(byResult, 1, byResponse, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return lRet;
	}

	public long checkIntegrity(byte[] byResponse) {
		long lRet = 0;

		if (isConnected == true) {
			final int nSize = 32;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;


			// No parameters, so the frame is the bare nine-byte header plus the check byte; the
			// reply must fit 32 bytes.
			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_INTEGRITY, null, 0, byResult, true, 3000);
			if (lRet == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				if (lRet == 0) {
					System.arraycopy(byResult, 1, byResponse, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return lRet;
	}

	public long fallbackTransaction(byte[] byParams, byte[] byResponse) {
		long lRet = 0;

		if (isConnected == true)
		{
			// Timeout is derived as in creditTransaction, but the reply is bounded by 512 bytes
			// and no cancel reply replaces it.
			int nTimeout = 3000 + Integer.parseInt(String.format("%c%c", byParams[0], byParams[1]))*1000;

			final int nSize = 512;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_MS_FALLBACK, byParams, byParams.length, byResult, true, nTimeout);
			if (lRet == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				if (lRet == 0) {
					System.arraycopy(byResult, 1, byResponse, 0, m_nRxSize - 1);
					Arrays.fill(byResult, (byte) 0xFF);
					Arrays.fill(byResult, (byte) 0x00);
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return lRet;
	}

	public long cancelTransaction(byte[] byResponse) {
		long lRet = 0;

		if (isConnected == true)
		{
			final int nSize = 128;

			byte[] byResult = new byte[nSize];

			m_nRxSize = 0;

			lRet = SendRecv(BixolonConst.MPOS_IC_NICE_REQUEST_IC_CANCEL, null, 0, byResult, true, 3000);
			if (lRet == 0) {
				int nStatus = byResult[0];
				if (nStatus < 0) nStatus += 256;
				lRet = nStatus;
				// The full reply, status byte included, is copied whatever the status.
				System.arraycopy(byResult, 0, byResponse, 0, m_nRxSize);
				Arrays.fill(byResult, (byte) 0xFF);
				Arrays.fill(byResult, (byte) 0x00);
				System.gc();
				Runtime.getRuntime().gc();
			}
		}
		else
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;

		return lRet;
	}

	/**
	 * Parser states of SendRecv: wait for a start byte, then the command id, two length bytes,
	 * data, the check byte and done; STEP_NAK ends with an error.
	 */
	public enum NICE_STEP {STEP_INI, STEP_NAK, STEP_CID, STEP_LEN, STEP_DAT, STEP_LRC, STEP_END}

	/**
	 * Sends one framed command and blocks, polling the reader queue once a second, until the reply
	 * completes, a parse error occurs or nTimeout ms pass; returns 0 or an error code. nParamSize
	 * must be 0 to 9999 and at most byParams.length.
	 */
	public long SendRecv(byte byCID, byte[] byParams, int nParamSize, byte[] byResponse, boolean bReceiveData, int nTimeout)
	{
		// Layout: 0x1F 0x54 0x00, two length bytes, 0x02, command id, two packed length bytes,
		// parameters, check byte; 9 + nParamSize + 1 bytes in all.
		byte[] byTxBuffer = new byte[nParamSize+10];
		long lResult = 0;
		byte bSTX = 0x1F;
		byte bLRC = 0x00;
		int nLen = 0;

		NICE_STEP nStep = NICE_STEP.STEP_INI;

		// Chunks left from an earlier exchange would otherwise be parsed as part of this reply.
		mServiceManager.getReaderQueue().clear();

		if (byResponse != null)
			Arrays.fill(byResponse, (byte) 0x00);

		try {
			// Parameter count as four decimal digits packed two per byte: 10 becomes "0010" and
			// then bytes 0x00, 0x10. Five digits would give an odd count that convertHexaToInteger
			// cannot pair, and it throws.
			String strLen = String.format(Locale.US, "%04d", nParamSize);
			byte[] byLenDigits = strLen.getBytes();
			byte[] byPackedLen = convertHexaToInteger(byLenDigits);
			// Outer length counts from byte 5: 0x02, id, two packed bytes, parameters and check
			// byte, that is nParamSize + 5, stored low byte first; 10 parameters give 15, sent as
			// 0x0F, 0x00.
			nLen = nParamSize+5;
			byTxBuffer[0] = bSTX;
			byTxBuffer[1] = 0x54;
			byTxBuffer[2] = 0x00;
			byTxBuffer[3] = (byte)(nLen&0x000000FF);
			byTxBuffer[4] = (byte)((nLen&0x0000FF00)>>8);
			byTxBuffer[5] = 0x02;
			byTxBuffer[6] = byCID;
			byTxBuffer[7] = byPackedLen[0];
			byTxBuffer[8] = byPackedLen[1];

			nLen = 9;
			for (int i=0; i<nParamSize; i++)
			{
				byTxBuffer[nLen] = byParams[i];
				nLen++;
			}
			// XOR runs from byte 5 to the end; the last slot is still zero here, so only 0x02
			// through the last parameter affect it.
			bLRC = getLRC(byTxBuffer, byTxBuffer.length);
			byTxBuffer[nLen] = bLRC;

			int nBlockSize = 0;
			int nRxLen = 0;
			String strBlockSize = "";

			mServiceManager.getConnectivityManager().write(10, byTxBuffer);

			m_nRxSize = 0;
			// The cancel flags belong to this exchange alone, so none is left from an earlier one.
			bCancel = false;
			bCancelCompleted = false;
			// Clock starts after the write; because poll waits up to a second, the real wait can
			// pass nTimeout by about that much.
			long startTime = System.currentTimeMillis();
			// The loop runs only while no cancel result is pending.
			while(!bCancelCompleted){
				if (bCancel) {
					bCancel = false;
					break;
				}

				// A null result only means a quiet second; the loop then checks the timeout.
				byte[] rx = mServiceManager.getReaderQueue().poll(1000, TimeUnit.MILLISECONDS);
				if(rx != null) {
					// The data and check byte must arrive in the same chunk as the second length
					// byte, since the length check below compares against that chunk's remainder.
					for (int i = (rx.length >= 5 && rx[0] == 0x1F && rx[1] == 0x54 && rx[2] == 0x00) ? 5 : 0; i < rx.length; i++) {
						byte bt = rx[i];

						if (nStep == NICE_STEP.STEP_INI) {
							// A chunk that opens with the 1F 54 00 header is scanned from after its
							// two length bytes. Then 0x02 opens a data reply, 0x06 alone ends a call
							// that expects no data, and 0x15 is treated as NAK.
							if (bt == 0x02) {
								nStep = NICE_STEP.STEP_CID;
							}
							if (bt == 0x06 && !bReceiveData) {
								nStep = NICE_STEP.STEP_END;
							}
							if (bt == 0x15) {
								nStep = NICE_STEP.STEP_NAK;
							}
						} else {
							if (nStep == NICE_STEP.STEP_CID) {
								nStep = NICE_STEP.STEP_LEN;
							} else {
								if (nStep == NICE_STEP.STEP_LEN) {
									// Each length byte adds two hex digits that are then read as
									// decimal: 0x01, 0x23 give "0123" and 123 data bytes. A byte
									// such as 0x1A gives digits parseInt rejects, ending with the
									// response-error result.
									strBlockSize = strBlockSize + String.format("%02X", bt);

									if (strBlockSize.length() > 2) {
										nBlockSize = Integer.parseInt(strBlockSize);
										nRxLen = nBlockSize;

										// The rest of the chunk after the second length byte must
										// be the data plus one check byte: length 3 read at index
										// 8 of a 13-byte chunk leaves 13 - 8 - 2 = 3 and matches.
										if (rx.length - i - 2 != nBlockSize) {
											// A cancel response arrived while waiting for the transaction result
											if (rx.length > i + 6 && rx[6] == BixolonConst.MPOS_IC_NICE_REQUEST_IC_CANCEL) {
												// Taken as a frame whose follow-on header starts
												// three bytes past the length; only a declared
												// length of 1 completes the cancel result in this
												// pass.
												if (rx[i + 3] == 0x1F && rx[i + 4] == 0x54 && rx[i + 5] == 0x00) {
													if (byResponse == null || m_nRxSize >= byResponse.length) {
														lResult = 1017;
														break;
													}
													byResponse[m_nRxSize++] = bt;
													if (m_nRxSize == nRxLen)
														nStep = NICE_STEP.STEP_LRC;

													if (nStep == NICE_STEP.STEP_LRC) {
														nStep = NICE_STEP.STEP_END;
														// The result frame's length is packed decimal, as above.
														if (rx.length > i + 12) {
															// The follow-on frame starts at i + 3, so its packed
															// length sits at i + 10 and i + 11 and its data from
															// i + 12; the count is clamped to what the chunk
															// holds.
															int nDataLen = Math.min(Integer.parseInt(String.format("%02X%02X", rx[i + 10], rx[i + 11])), rx.length - (i + 12));
															byCreditnCancelResult = new byte[nDataLen];
															for (int j = 0; j < nDataLen; j++) {
																byCreditnCancelResult[j] = rx[12 + i + j];
															}
														} else {
															lResult = BixolonConst.MPOS_FAIL_RESOPNSE_ERROR;
														}
														// With both flags set the while test ends the loop
														// with lResult 0, and creditTransaction then reports
														// the cancel reply.
														bCancelCompleted = true;
														bCancel = true;
													}
													break;
												}
												else {
													lResult = BixolonConst.MPOS_FAIL_RESOPNSE_ERROR;
													break;
												}
											} else {
												lResult = BixolonConst.MPOS_FAIL_RESOPNSE_ERROR;
												break;
											}
										} else {
											nStep = NICE_STEP.STEP_DAT;
											m_nRxSize = 0;
										}
									}
								} else if (nStep == NICE_STEP.STEP_DAT) {
									// A reply longer than byResponse, or any data when byResponse
									// is null, stops with 1017 instead of overflowing.
									if (byResponse == null || m_nRxSize >= byResponse.length) {
										lResult = 1017;
										break;
									}
									byResponse[m_nRxSize++] = bt;
									if(m_nRxSize == nRxLen) {
										nStep = NICE_STEP.STEP_LRC;
									}
								} else if (nStep == NICE_STEP.STEP_LRC) {
									// The byte after the data ends the exchange.
									nStep = NICE_STEP.STEP_END;
									break;
								}
							}
						}

						// A 0x15 start byte ends the exchange with 1004.
						if (nStep == NICE_STEP.STEP_NAK) {
							lResult = 1004;
							break;
						}
					}

					// Each chunk is overwritten once parsed; byResponse keeps the copied data.
					if (rx != null) {
						Arrays.fill(rx, (byte) 0xFF);
						Arrays.fill(rx, (byte) 0x00);
						System.gc();
						Runtime.getRuntime().gc();
					}

				}

				if (nStep == NICE_STEP.STEP_END) {
					break;
				}


				// Elapsed time is checked after each chunk or empty poll; running past it gives
				// the response-error result.
				if ((System.currentTimeMillis() - startTime) > nTimeout) {
					lResult = BixolonConst.MPOS_FAIL_RESOPNSE_ERROR;
					break;
				}

				// A parse error breaks only the inner for loop; this ends the outer one.
				if(lResult != 0)
					break;
			}

		} catch (InterruptedException e) {
			// Interrupted waits and null-pointer failures, such as a null byParams with a positive
			// size, both report 1017.
			lResult = 1017L;
			e.printStackTrace();
		} catch (NullPointerException e) {
			lResult = 1017L;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			// Length digits that are not decimal end up here.
			lResult = BixolonConst.MPOS_FAIL_RESOPNSE_ERROR;
			e.printStackTrace();
		}

		return lResult;
	}

	/**
	 * Skips the five outer header bytes; for a frame with no parameters it XORs 0x02, the id and
	 * the two packed length bytes.
	 */
	public byte getLRC(byte[] params, int size) {
		byte lrc = 0x00;
		for (int i = 5; i < size; i++) {
			lrc ^= params[i];
		}
		return lrc;
	}

	/**
	 * Pairs ASCII digits high nibble first: "0123" gives 0x01, 0x23. The input length must be
	 * even, or the second read of a pair runs past the end.
	 */
	public byte[] convertHexaToInteger(byte[] byHexDigits) {
		byte[] pData;
		int i;
		pData = new byte[byHexDigits.length / 2];

		int j = 0;
		for (i = 0; i < byHexDigits.length; i++) {
			pData[j] = (byte) ((CONVERTINT(byHexDigits[i]) << 4) + (CONVERTINT(byHexDigits[++i]) & 0x0F));
			j++;
		}

		return pData;
	}

	/**
	 * Maps '0' to '9' to 0 to 9 and 'A' to 'F' to 10 to 15; any byte above '9' is treated as an
	 * uppercase letter.
	 */
	public byte CONVERTINT(byte ch) {
		byte nInt = 0;

		if (ch > 0x39) {
			nInt = (byte) (ch - 0x41 + 10);
		} else {
			nInt = (byte) (ch - 0x30);
		}

		return nInt;
	}

	/* IC Card Detection */

	public void isDetectedIcCard(byte[] tempData) {
		// Called from the handler for each read message; raises a status event once a whole
		// 14-byte notification frame has been buffered.
		try {
			if (tempData.length > 8) {
				if ((tempData[0] & 0xFF) == 0x1F && (tempData[1] & 0xFF) == 0x54 && (tempData[2] & 0xFF) == 0x00 && tempData[8] == (byte) 0xD6) {
					// Block length is little-endian and excludes the five outer header bytes:
					// 0x09, 0x00 gives 9, so 14 bytes are copied, exactly filling byRead.
					int nBlockLen = (tempData[3] & 0xFF) + (tempData[4] & 0xFF) * 256;
					int nCopyLen = Math.min(tempData.length, nBlockLen + 5);
					// Each frame starts afresh, so a partial or unknown frame left before it is
					// dropped. A frame longer than the buffer is dropped whole rather than split.
					((Buffer) byRead).clear();
					if (nCopyLen <= byRead.remaining()) {
						byRead.put(tempData, 0, nCopyLen);
					}
				}
			}

			// Only a full buffer is examined; a shorter frame stays partial until the next frame
			// clears it, and a full one matching neither pattern also waits for that.
			if (byRead.position() == byRead.capacity()) {
				if (byRead.get(8) == (byte) 0xD6) {

					// Bytes 9 to 11 choose between status 1003 and 1002; after either the buffer
					// is cleared, so the same frame cannot fire twice.
					if (byRead.get(9) == 0x49 && byRead.get(10) == 0x4E && byRead.get(11) == 0x53) {
						eventQueue.put(new StatusUpdateEvent(this, 1003));
						((Buffer) byRead).clear();
					} else if (byRead.get(9) == 0x44 && byRead.get(10) == 0x45 && byRead.get(11) == 0x4C) {
						eventQueue.put(new StatusUpdateEvent(this, 1002));
						((Buffer) byRead).clear();
					}
				}
			}
		} catch(InterruptedException e) {
			// An interrupted put drops the event and leaves the buffer full.
			e.printStackTrace();
		}
	}


	/**
	 * Starts one input task and one event task on the shared pool; runs on every connected state
	 * change, so each reconnect submits two more. Callbacks are made first so they exist before
	 * the tasks run.
	 */
	public void executeRunnbles() {
		if (eventCallbacks == null)
			eventCallbacks = this.createEventCallbacks();

		getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
		getThreadPoolExecutor().execute(new EventRunnable(eventQueue));
	}

	/**
	 * First call builds a fixed pool of four threads; later calls return the same static pool.
	 */
	protected synchronized ThreadPoolExecutor getThreadPoolExecutor() {

		if (this.threadPoolExecutor != null) {

		} else if (this instanceof MPosIcNICE){
			this.threadPoolExecutor = new ThreadPoolExecutor(MAXIMUN_POOL_SIZE, MAXIMUN_POOL_SIZE, 0, TimeUnit.MILLISECONDS, workQueue);
		}

		return this.threadPoolExecutor;
	}

	/**
	 * shutdownNow interrupts running tasks, then the loop waits in 100 ms rounds, since timeout is
	 * never assigned in this class, until the pool ends. An interrupt counts as ended; an
	 * unchecked failure drops the reference and rethrows.
	 */
	protected void shutdownThreadPool() {
		if (this.threadPoolExecutor != null) {
			this.threadPoolExecutor.shutdownNow();

			while (true) {
				boolean isTerminated = false;
				try {
					final long MAXIMUM_TIMEOUT = timeout > 0 ? timeout : 100;
					isTerminated = this.threadPoolExecutor.awaitTermination(MAXIMUM_TIMEOUT, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					isTerminated = true;
				} catch (RuntimeException | Error e) {
					this.threadPoolExecutor = null;
					throw e;
				}
				if (isTerminated) {
					this.threadPoolExecutor = null;
					break;
				}
			}

		}
		// Queues are cleared even when no pool exists, so pending events and tasks are discarded.
		eventQueue.clear();
		workQueue.clear();
	}

	private EventCallbacks eventCallbacks;

	public EventCallbacks getEventCallbacks() {
		return this.eventCallbacks;
	}

	/**
	 * Overridable factory; executeRunnbles uses it only when no callbacks exist yet.
	 */
	protected EventCallbacks createEventCallbacks() {
		return new MPosIcNICECallbacks();
	}

	/**
	 * Dispatches each event kind to its listener list in order while holding that list's lock, so
	 * add and remove calls from other threads wait until dispatch ends.
	 */
	protected class MPosIcNICECallbacks implements EventCallbacks {

		public MPosControllerDevices getEventSource() {
			return MPosIcNICE.this;
		}

		public void fireDataEvent(DataEvent e) {
			synchronized (dataListeners) {
				for (int i = 0; i < dataListeners.size(); i++) {
					((DataListener) dataListeners.elementAt(i)).dataOccurred(e);
				}
			}
		}

		public void fireDirectIOEvent(DirectIOEvent e) {
			synchronized (directIOListeners) {
				for (int i = 0; i < directIOListeners.size(); i++) {
					((DirectIOListener) directIOListeners.elementAt(i))
							.directIOOccurred(e);
				}
			}
		}

		public void fireErrorEvent(ErrorEvent e) {
			synchronized (errorListeners) {
				for (int i = 0; i < errorListeners.size(); i++) {
					((ErrorListener) errorListeners.elementAt(i)).errorOccurred(e);
				}
			}
		}

		public void fireOutputCompleteEvent(OutputCompleteEvent e) {
			synchronized (outputCompleteListeners) {
				for (int i = 0; i < outputCompleteListeners.size(); i++) {
					((OutputCompleteListener) outputCompleteListeners
							.elementAt(i)).outputCompleteOccurred(e);
				}
			}
		}

		public void fireStatusUpdateEvent(StatusUpdateEvent e) {
			synchronized (statusUpdateListeners) {
				for (int i = 0; i < statusUpdateListeners.size(); i++) {
					((StatusUpdateListener) statusUpdateListeners.elementAt(i))
							.statusUpdateOccurred(e);
				}
			}
		}

	}

	protected Vector dataListeners = new Vector();
	protected Vector directIOListeners = new Vector();
	protected Vector errorListeners = new Vector();
	protected Vector outputCompleteListeners = new Vector();
	protected Vector statusUpdateListeners = new Vector();


	public void addDataListener(DataListener listener) {
		synchronized (dataListeners) {
			dataListeners.addElement(listener);
		}
	}

	public void removeDataListener(DataListener listener) {
		synchronized (dataListeners) {
			dataListeners.removeElement(listener);
		}
	}

	public void addDirectIOListener(DirectIOListener listener) {
		synchronized (directIOListeners) {
			directIOListeners.addElement(listener);
		}
	}

	public void removeDirectIOListener(DirectIOListener listener) {
		synchronized (directIOListeners) {
			directIOListeners.removeElement(listener);
		}
	}

	public void addStatusUpdateListener(StatusUpdateListener listener) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.addElement(listener);
		}
	}

	public void removeStatusUpdateListener(StatusUpdateListener listener) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.removeElement(listener);
		}
	}

	/**
	 * Read chunks go to isDetectedIcCard; state NONE while connected clears isConnected and queues
	 * the offline event, and state CONNECTED starts the tasks, sets isConnected and queues the
	 * online event.
	 */
	private final Handler mNICEHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "mMSRHandler.handleMessage(" + msg + ")");



			switch (msg.what) {
				case MPosProcess.MESSAGE_READ: {
					isDetectedIcCard((byte[]) msg.obj);
					break;
				}
				case MPosProcess.MESSAGE_STATE_CHANGE: {
					if (msg.arg1 == MPosProcess.STATE_NONE) {
						if (isConnected) {
							isConnected = false;
							try {
								eventQueue.put(new StatusUpdateEvent(MPosIcNICE.this, BixolonConst.MPOS_PRINTER_OFFLINE));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}

					if (msg.arg1 == MPosProcess.STATE_CONNECTED) {
						// Tasks start before isConnected becomes true, so they are running by the
						// time commands are allowed.
						executeRunnbles();
						isConnected = true;
						try {
							eventQueue.put(new StatusUpdateEvent(MPosIcNICE.this, BixolonConst.MPOS_PRINTER_ONLINE));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					break;
				}
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

}
