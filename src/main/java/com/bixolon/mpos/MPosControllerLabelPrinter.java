/*
 * Formats label-printer commands and sends them over a connection that this controller opens
 * through its inherited service manager, connectivity handler and connectivity manager. Most
 * public methods check the inherited mIsConnected flag and build an ASCII command from a prefix,
 * comma-separated decimal fields, a quoted payload encoded with the class-wide code page and
 * CommandPrinter.TERMINATER. They then write it without waiting for a reply. Status, model and
 * firmware queries instead set a process mode, send a caret command and block on the reader queue
 * for up to 3 s per read. Connection changes arrive on mLabelHandler, which starts input, print
 * and event runnables on a static four-thread pool and puts status events on the static
 * eventQueue. The queues, the pool and the encoding are static, so every instance in the process
 * shares them.
 */
package com.bixolon.mpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.event.DataEvent;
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
import com.bixolon.mpos.print.BitmapManager;
import com.bixolon.mpos.print.FontAttribute;
import com.bixolon.mpos.print.PDFDataManager;
import com.bixolon.mpos.print.RunLengthEncoding;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.services.runnable.EventRunnable;
import com.bixolon.mpos.services.runnable.InputRunnable;
import com.bixolon.mpos.services.runnable.PrintLabelRunnable;
import com.bixolon.mpos.utility.CommandPrinter;
import com.bixolon.mpos.utility.Devices;
import com.bixolon.mpos.utility.MPosProcess;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MPosControllerLabelPrinter extends MPosControllerDevices {

    private static final String TAG = "BixolonmPOSLabelPrinter";

	// Constants
	protected static final int MAXIMUN_POOL_SIZE = 4;

	// Variables
	public long		nRet = BixolonConst.MPOS_SUCCESS;			// API 실패시 에러값
	/**
	 * Device index chosen by openService and passed to the connectivity handler and manager. The
	 * handler treats 0 as no device and closes the service when a link comes up with it.
	 */
	public int		mDevID = 0;		// Device index

	/**
	 * This controller's own open flag. openService and the handler set it; closeService and
	 * STATE_NONE clear it. The command methods test the inherited mIsConnected instead, and only
	 * openService and isOpen read this one.
	 */
	public boolean  	isConnected = false;

    // Event queue
	public static final LinkedBlockingQueue<MPosEvent> eventQueue = new LinkedBlockingQueue<MPosEvent>();
	/**
	 * Handed with printQueue to each InputRunnable that executeRunnbles submits;
	 * shutdownThreadPool leaves it as it is.
	 */
	protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
    /**
     * Unbounded backing queue of the shared pool; tasks wait here while all four threads are busy,
     * and shutdownThreadPool clears it.
     */
    protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Passed to both InputRunnable and PrintLabelRunnable, which links the two.
     */
    protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
	/**
	 * Output IDs queued by setTransactionControl when a transaction ends, handed to
	 * PrintLabelRunnable.
	 */
	protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();

	/**
	 * Code page used to encode text and barcode payloads when a font does not pick its own. It is
	 * static, so setTextEncoding or setCharacterSet on one instance changes it for all.
	 */
	protected static int encoding = 437;
    /**
     * Created on first use by getThreadPoolExecutor and set back to null by shutdownThreadPool, so
     * the next use builds a fresh pool.
     */
    private static ThreadPoolExecutor threadPoolExecutor;

	/**
	 * Read only by countDown, which releases latches only while this is false.
	 */
	private boolean asyncMode;
	private EventCallbacks eventCallbacks;

    public int		mPrinterStatus;	// 프린터 상태
	protected volatile int outputID;

	/**
	 * Last value given to setTransactionControl; a change from 1 to 0 triggers an output ID and a
	 * write.
	 */
	protected int transactionControl;

	/**
	 * Length in ms of each wait slice in shutdownThreadPool; a value of 0 or less means 100 ms.
	 */
	private int timeout = 0;
	CountDownTimer mCountDownTimer = null;
	/**
	 * Latches waiting for countDown, released oldest first.
	 */
	private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();
	/**
	 * Interface type recorded by selectInterface. openService passes it to the connectivity
	 * handler, and the handler writes a single zero byte after connecting when it is USB.
	 */
	private int mInterfaceType = 0;

	/**
	 * Records the interface type before delegating, so it must be called before openService, which
	 * hands mInterfaceType to checkInvalidHandler.
	 */
	public long selectInterface(int interfaceType, String interfaceAddress) {
		mInterfaceType = interfaceType;
		return super.selectInterface(interfaceType, interfaceAddress);
	}

	public int getCurrentDeviceID() {
        return mDevID;
    }

	/**
	 * Delegates the timeout to the superclass and returns MPOS_SUCCESS without looking at the
	 * superclass result.
	 */
	public long setTimeout(int millis) {
		super.setTimeout(millis);

		return BixolonConst.MPOS_SUCCESS;
	}

    /**
     * Opens the service for the default device ID, joining the link if another controller already
     * opened it. If this controller is open, it returns 1 and does nothing. Otherwise it blocks the
     * caller for 5 s and returns 1000 if the link is still down then.
     */
    public long openService(Context context) {
		nRet = BixolonConst.MPOS_SUCCESS;

		// An already open controller returns MPOS_ALREADY_OPEN here without touching the link or
		// mDevID.
		if(isConnected) {
			nRet = BixolonConst.MPOS_ALREADY_OPEN;
		} else {

			// Bypass command mode takes the device index from the first entry of
			// Devices.DEVICE_10, parsed as an int; any other mode uses the fixed label printer
			// device constant.
			if (getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_BYPASS) {
				mDevID = Integer.parseInt(Devices.DEVICE_10[0]);
			} else {
				mDevID = BixolonConst.MPOS_DEVICE_LABEL_PRINTER;
			}

			try {
				// mLabelHandler is passed here so connection state messages reach this controller.
				// Any exception from opening becomes MPOS_FAIL, and any other non-success code is
				// returned unchanged.
				nRet = super.openService(mDevID, context, mLabelHandler);
			} catch (Exception e) {
				return BixolonConst.MPOS_FAIL;
			}
			if (nRet != BixolonConst.MPOS_SUCCESS) {
				return nRet;
			} else {
				// Gives the service manager the inherited readQueue to fill; the status, model and
				// firmware queries later poll the service manager's reader queue.
				mServiceManager.setReaderQueue(readQueue);
				if(getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_BYPASS){
					// Registers this device's interface type, address and handler with the
					// connectivity handler; this result is what openService returns once the link
					// comes up.
					nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mLabelHandler);
				} else {
					nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mLabelHandler);
				}

				try {
					// Waits up to 5 s for the connection, returning as soon as it is up. An
					// interrupt only cuts the wait short; the mIsConnected check still decides the
					// result.
					for (int i = 0; i < 50 && !mIsConnected; i++) Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if(!mIsConnected){
					return BixolonConst.MPOS_FAIL;
				}
				// Set only after the link is confirmed, so a failed open leaves isOpen false and a
				// later openService tries again.
				isConnected = true;
			}
		}

		return nRet;
    }

    /**
     * Same flow as openService(Context), but the caller picks the device index. mDevID is assigned
     * only after super.openService(context, handler) succeeds, not before it.
     */
    public long openService(int deviceID, Context context) {
        nRet = BixolonConst.MPOS_SUCCESS;

        // As in the other overload, an open controller returns MPOS_ALREADY_OPEN and changes
        // nothing.
        if(isConnected) {
            nRet = BixolonConst.MPOS_ALREADY_OPEN;
        }else {

            try {
                nRet = super.openService(context, mLabelHandler);
            } catch (Exception e) {
                return BixolonConst.MPOS_FAIL;
            }
            if (nRet != BixolonConst.MPOS_SUCCESS) {
                return nRet;
            } else {
                mServiceManager.setReaderQueue(readQueue);
                mDevID = deviceID;
				nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mLabelHandler);

                try {
                    // Polls mIsConnected every 100 ms for at most 50 rounds, about 5 s, and then
                    // gives up with MPOS_FAIL if the link is still down.
                    for (int i = 0; i < 50 && !mIsConnected; i++) Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!mIsConnected){
                    return BixolonConst.MPOS_FAIL;
                }
                isConnected = true;
            }
        }
		return nRet;
    }

	/**
	 * Clears isConnected first so isOpen reports closed at once, then releases this device's slot;
	 * it always returns MPOS_SUCCESS.
	 */
	public long closeService(int timeoutMillis) {
		isConnected = false;
		if (mConnectivityManager != null) {
			// Marks this device as no longer connected. The shared link is dropped only when the
			// manager's connected count reaches 0, so other devices on the same link stay up.
			mConnectivityManager.setConnectedList(0, mDevID);

			if (mConnectivityManager.getConnectedListCnt() == 0) {
				mConnectivityManager.disconnect(mLabelHandler);
			}

			// Resets this device's interface, address and handler in the connectivity handler and
			// its device ID in the manager, so the slot no longer refers to this controller's
			// handler.
			mConnectivityHandler.setInterface(0, mDevID);
			mConnectivityHandler.setInterfaceAddress(null, mDevID);
			mConnectivityHandler.setHandler(null, mDevID);
			mConnectivityManager.setDeviceID(0, mDevID);
		}

		// Runs after the slot is released and uses the caller's timeout.
		super.closeService(timeoutMillis);

		return BixolonConst.MPOS_SUCCESS;
	}

	public boolean isOpen(){
		return isConnected;
	}
	/**
	 * Widens mDevID to long through its decimal string; the result equals the int value.
	 */
	public long getDeviceId(){
		return Long.parseLong(Integer.toString(mDevID));
	}

	public long directIO(byte[] arr_in) {
		long retVal;

		if(mIsConnected) {
			// Sets mDevID as the current device in the superclass before sending, so the bytes are
			// addressed to this device.
			setCurrentDeviceID(mDevID);
			retVal = super.directIO(arr_in);
		} else {
			retVal = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return retVal;
	}

	/**
	 * Returns the superclass reply, or null when the inherited link flag is down.
	 */
	public byte[] byDirectIO(byte[] arr_in) {
		byte[] retVal = null;

		if(mIsConnected) {
			setCurrentDeviceID(mDevID);
			retVal = super.byDirectIO(arr_in);
		}

		return retVal;
	}

	@Override
	public long setReadMode(int mode){
		setCurrentDeviceID(mDevID);
		return super.setReadMode(mode);
	}

	@Override
	public long getTransaction(){
		return super.getTransaction();
	}
	@Override
	public long setTransaction(int transactionMODE){
		return super.setTransaction(transactionMODE);
	}

	public long initializePrinter() {
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected) {
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				ByteBuffer bb;
				// The buffer is sized from the same byte arrays it then receives, so it is filled
				// exactly. The write result is not checked, and no reply is awaited.
				bb = ByteBuffer.allocate("@".getBytes().length + CommandPrinter.TERMINATER.getBytes().length);
				bb.put("@".getBytes());
				bb.put(CommandPrinter.TERMINATER.getBytes());

				mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Sends PI plus the terminator, in the same way as initializePrinter; any reply is not read
	 * here.
	 */
	public long printerInformation(byte[] arrData) {
		nRet = BixolonConst.MPOS_SUCCESS;
		if(mIsConnected) {
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				bb = ByteBuffer.allocate("PI".getBytes().length + CommandPrinter.TERMINATER.getBytes().length);
				bb.put("PI".getBytes());
				bb.put(CommandPrinter.TERMINATER.getBytes());

				mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Sends CB plus the terminator.
	 */
	public long bufferClear(byte[] printerMOdel) {
		nRet = BixolonConst.MPOS_SUCCESS;
		if(mIsConnected) {
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				bb = ByteBuffer.allocate("CB".getBytes().length + CommandPrinter.TERMINATER.getBytes().length);
				bb.put("CB".getBytes());
				bb.put(CommandPrinter.TERMINATER.getBytes());

				mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Changes the class-wide encoding only while connected. Otherwise it returns
	 * MPOS_FAIL_NOT_CONNECT, and unlike the draw methods it never touches nRet.
	 */
	public long setTextEncoding(int textEncoding) {
		long retVal;
		if(mIsConnected) {
			MPosControllerLabelPrinter.encoding = textEncoding;
			retVal = BixolonConst.MPOS_SUCCESS;
		}else {
			retVal = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return retVal;
	}
	public int getTextEncoding(){
		return encoding;
	}

	/**
	 * Builds a T command for a printer-resident font and writes it. Example: ("AB", 10, 20, 'a',
	 * 1, 1, 0, 0, false, false, false, 0) sends T10,20,a,1,1,0,0,N,N,F,'AB' followed by the
	 * terminator. An empty string or an out-of-range width, height or space sends nothing but
	 * still returns MPOS_SUCCESS.
	 */
	public long drawTextDeviceFont(String str, int x, int y, char font, int width, int height, int rotate, int space, boolean reverse, boolean bold, boolean underline, int justification) {
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;
				String rotationSymbol = null;

				byte[] contents = null;

				fontAttr = new FontAttribute();

				// Fonts 'a' to 'f' (char codes 97 to 102) and the GB2312, BIG5 and Shift-JIS font
				// constants force their own code page (949, 936, 950 or 932); every other font
				// uses the class-wide encoding.
				if ((font >= 97 && font <= 102) || font == BixolonConst.MPOS_LABEL_DEVICE_FONT_GB2312 || font == BixolonConst.MPOS_LABEL_DEVICE_FONT_BIG5 || font == BixolonConst.MPOS_LABEL_DEVICE_FONT_SHIFT_JIS) {

					if (font >= 97 && font <= 102) {
						fontAttr.setTextEncoding(949);
						contents = fontAttr.getTextEncodingValue(str);
					}
					else if (font == BixolonConst.MPOS_LABEL_DEVICE_FONT_GB2312) {
						fontAttr.setTextEncoding(936);
						contents = fontAttr.getTextEncodingValue(str);
					}
					else if (font == BixolonConst.MPOS_LABEL_DEVICE_FONT_BIG5) {
						fontAttr.setTextEncoding(950);
						contents = fontAttr.getTextEncodingValue(str);
					}
					else if (font == BixolonConst.MPOS_LABEL_DEVICE_FONT_SHIFT_JIS) {
						fontAttr.setTextEncoding(932);
						contents = fontAttr.getTextEncodingValue(str);
					}
				} else {
					fontAttr.setTextEncoding(encoding);
					contents = fontAttr.getTextEncodingValue(str);
				}

				// The checks come after encoding, so the payload is encoded even when validation
				// then fails and nothing is sent.
				if(str != null
                        && str.length() > 0
                        && width >= 1 && width <= 6
                        && height >= 1 && height <= 6
                        && space >= 0 && space <= 3) {

					// This byte count must equal what the puts below add, or ByteBuffer.put throws
					// BufferOverflowException. Decimal fields are counted through
					// Integer.toString, so a minus sign is included, and the font counts as one
					// byte because it is written as a single raw byte.
					int leng  = "T".getBytes().length
								+ Integer.toString(x).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(y).getBytes().length
								+ ",".getBytes().length
								+ 1 // font ...
								+ ",".getBytes().length
								+ Integer.toString(width).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(height).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(rotate).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(space).getBytes().length
								+ ",".getBytes().length
								+ "R".getBytes().length // reverse
								+ ",".getBytes().length
								+ "B".getBytes().length // bold..
								+ ",".getBytes().length
								+ "'".getBytes().length
								+ contents.length
								+ "'".getBytes().length
								+ CommandPrinter.TERMINATER.getBytes().length;

	                // Covers the comma after the underline or justification field, which is always
	                // written even when the field itself is empty.
	                leng += 1; // "," after the underline or justification field
	                // The field holds R when underlined, otherwise F for justification 0 or L for
	                // 1. Any other justification leaves the field empty, so a byte is added only
	                // in those three cases.
	                if(underline || justification == 0 || justification == 1) {
	                	leng += 1; // underline or justification symbol
	                }
	                // A nonzero rotation gets a one-letter prefix, written by the block below;
	                // rotate 0 has no prefix.
	                if(rotate != 0) {
	                	leng += 1; // rotation sign symbol
	                }

					bb = ByteBuffer.allocate(leng);

					bb.put("T".getBytes());

					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					// Writes the char's low byte directly, so the font appears as its letter and
					// not as its number.
					bb.put((byte)font);
					bb.put(",".getBytes());
					bb.put(Integer.toString(width).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(height).getBytes());
					bb.put(",".getBytes());

					// Positive rotation writes C and negative rotation writes E before the decimal
					// value, which keeps its own sign: 90 gives C90 and -90 gives E-90.
					if (rotate > 0) {
						rotationSymbol = "C";
						bb.put((byte)rotationSymbol.charAt(0));
					}
					else if (rotate < 0) {
						rotationSymbol = "E";
						bb.put((byte)rotationSymbol.charAt(0));
					}
					bb.put(Integer.toString(rotate).getBytes()); // rotation degree
					bb.put(",".getBytes());
					bb.put(Integer.toString(space).getBytes());

					bb.put(",".getBytes());
					if(reverse) {
						bb.put("R".getBytes());
					} else {
						bb.put("N".getBytes());
					}

					bb.put(",".getBytes());
					if(bold) {
						bb.put("B".getBytes());
					} else {
						bb.put("N".getBytes());
					}

					bb.put(",".getBytes());
					// Underline takes priority: when it is set, R is written and justification is
					// ignored.
					if(underline) {
						bb.put("R".getBytes());
					} else {
						switch(justification) {
						case 0 :
							bb.put("F".getBytes());
							break;
						case 1 :
							bb.put("L".getBytes());
							break;
						default :
							break;
						}
					}

					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a V command for a vector font. Unlike the device-font variant, width and height are
	 * not range-checked; only a non-empty string and a space of 0 to 3 are required. With space 0,
	 * no style flags and proportional true, the fields after the rotation read N,N,N,0,<alignment
	 * letter>,1, and the quoted payload follows.
	 */
	public long drawTextVectorFont(String str,int x, int y, char font, int width, int height, int rotate, int space
	        , boolean reverse, boolean bold, boolean italic, boolean proportional, int justification) {
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;
				String rotationSymbol = null;

				byte[] contents = null;

				fontAttr = new FontAttribute();

				// Each of the KS5601, GB2312, BIG5 and Shift-JIS font constants selects its own
				// code page (949, 936, 950, 932); any other font uses the class-wide encoding.
				if (font == BixolonConst.MPOS_LABEL_VECTOR_FONT_KS5601) { // K
					fontAttr.setTextEncoding(949);
					contents = fontAttr.getTextEncodingValue(str);
				} else if (font == BixolonConst.MPOS_LABEL_VECTOR_FONT_GB2312) { // G
					fontAttr.setTextEncoding(936);
					contents = fontAttr.getTextEncodingValue(str);
				} else if (font == BixolonConst.MPOS_LABEL_VECTOR_FONT_BIG5) { // B
					fontAttr.setTextEncoding(950);
					contents = fontAttr.getTextEncodingValue(str);
				} else if (font == BixolonConst.MPOS_LABEL_VECTOR_FONT_SHIFT_JIS) { // J
					fontAttr.setTextEncoding(932);
					contents = fontAttr.getTextEncodingValue(str);
				} else {
					fontAttr.setTextEncoding(encoding);
					contents = fontAttr.getTextEncodingValue(str);
				}

				if(str != null
                        && str.length() > 0
                        && space >= 0 && space <= 3) {

					// The space field is counted as the width of Integer.toString(0), one byte,
					// which holds because space was checked to be 0 to 3. The two adjacent commas
					// account for the ones after space and after the justification letter.
					int leng  = "V".getBytes().length
								+ Integer.toString(x).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(y).getBytes().length
								+ ",".getBytes().length
								+ 1 // font ...
								+ ",".getBytes().length
								+ Integer.toString(width).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(height).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(rotate).getBytes().length
								+ ",".getBytes().length
								+ "B".getBytes().length // bold
								+ ",".getBytes().length
								+ "R".getBytes().length // reverse
								+ ",".getBytes().length
								+  "I".getBytes().length // italic
								+ ",".getBytes().length
								+ Integer.toString(0).getBytes().length
                                + ",".getBytes().length
								+ ",".getBytes().length // after the justification
								+ 1 // proportional flag
								+ ",".getBytes().length
								+ "'".getBytes().length
								+ contents.length
								+ "'".getBytes().length
								+ CommandPrinter.TERMINATER.getBytes().length;

	                // One byte is reserved for an alignment letter when justification is 0, 1 or
	                // 2. The switch below writes L, R or C for the left, right and center
	                // alignment constants and nothing for any other value.
	                if(justification == 0 || justification == 1 || justification == 2) {
		                leng += 1;	// justification symbol
	                }
	                if(rotate != 0) {
	                	leng += 1; // rotation sign symbol
	                }

					bb = ByteBuffer.allocate(leng);

					bb.put("V".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put((byte)font);
					bb.put(",".getBytes());
					bb.put(Integer.toString(width).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(height).getBytes());
					bb.put(",".getBytes());

					if (rotate > 0) {
						rotationSymbol = "C";
						bb.put((byte)rotationSymbol.charAt(0));
					}
					else if (rotate < 0) {
						rotationSymbol = "E";
						bb.put((byte)rotationSymbol.charAt(0));
					}
					bb.put(Integer.toString(rotate).getBytes()); // rotation degree

					bb.put(",".getBytes());
					if(bold) {
						bb.put("B".getBytes());
					} else {
						bb.put("N".getBytes());
					}
					bb.put(",".getBytes());
					if(reverse) {
						bb.put("R".getBytes());
					} else {
						bb.put("N".getBytes());
					}
					bb.put(",".getBytes());
					if(italic) {
						bb.put("I".getBytes());
					} else {
						bb.put("N".getBytes());
					}

					bb.put(",".getBytes());
					bb.put(Integer.toString(space).getBytes());
					bb.put(",".getBytes());
					switch(justification) {
					case BixolonConst.MPOS_LABEL_ALIGNMENT_LEFT :
						bb.put("L".getBytes());
						break;
					case BixolonConst.MPOS_LABEL_ALIGNMENT_RIGHT :
						bb.put("R".getBytes());
						break;
					case BixolonConst.MPOS_LABEL_ALIGNMENT_CENTER :
						bb.put("C".getBytes());
						break;
					default :
						break;
					}
					bb.put(",".getBytes());

					// Proportional spacing is sent as the digit 1 (byte 49), fixed spacing as the
					// digit 0 (byte 48).
					if (proportional) {
						bb.put((byte)49);
					}
					else {
						bb.put((byte)48);
					}
					bb.put(",".getBytes());

					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Builds a B1 command for a 1D barcode. The wire puts hriPosition before readable, the reverse
	 * of the parameter order. Example: ("123", 0, 0, 1, 2, 3, 50, 0, -1, 0) sends
	 * B10,0,1,2,3,50,0,0,'123' with no subtype field. Width, ratio and height are sent unchecked.
	 */
	public long drawBarcode1D(String barcodeData, int x, int y, int type, int moduleWidth, int ratio, int height, int readable, int subType, int hriPosition){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && type >= 0 && type <= 16 // barcode type 0 ~ 16
						 && hriPosition >= 0 && hriPosition <= 3 // HRI position 0 ~ 3
						 && readable >= 0 && readable <= 8) { // HRI 0~8

					int leng  = "B1".getBytes().length // command
								+ Integer.toString(x).getBytes().length // x
								+ ",".getBytes().length
								+ Integer.toString(y).getBytes().length // y
								+ ",".getBytes().length
								+ Integer.toString(type).getBytes().length // 0~16
								+ ",".getBytes().length
								+ Integer.toString(moduleWidth).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(ratio).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(height).getBytes().length
								+ ",".getBytes().length
								+ Integer.toString(hriPosition).getBytes().length // 0~3
								+ ",".getBytes().length
								+ Integer.toString(readable).getBytes().length // 0~8
								+ ",".getBytes().length
								+ "'".getBytes().length
							    + contents.length
							    + "'".getBytes().length
								+ CommandPrinter.TERMINATER.getBytes().length;

					// A subtype of 0 to 20 adds its value and a comma before the payload. Any
					// other value drops the field entirely, so -1 leaves it out.
					if (subType >= 0 && subType <= 20) {
						leng+= Integer.toString(subType).getBytes().length // 0~20
                        + ",".getBytes().length;
					}

					bb = ByteBuffer.allocate(leng);

					bb.put("B1".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(type).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(ratio).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(height).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(hriPosition).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(readable).getBytes());
					bb.put(",".getBytes());

					if (subType >= 0 && subType <= 20) {
						bb.put(Integer.toString(subType).getBytes());
						bb.put(",".getBytes());
					}

					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B2 MaxiCode command of the form B2x,y,M,mode,'data'. Only modes 0, 2, 3 and 4 are
	 * accepted; any other mode sends nothing and returns MPOS_SUCCESS. Example: ("ABC", 5, 5, 2)
	 * sends B25,5,M,2,'ABC'.
	 */
	public long drawBarcodeMaxiCode(String barcodeData	, int x, int y, int mode){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && (mode == 0 || mode == 2 || mode == 3 || mode == 4) ) {

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "M".getBytes().length // maxiCode
									+ ",".getBytes().length
									+ Integer.toString(mode).getBytes().length // mode 0,2,3,4
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("M".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mode).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B2 PDF417 command. Every numeric argument except x and y must fall in the range
	 * given in the condition, and truncated is sent as 1 or 0. The wire order is moduleWidth,
	 * moduleHeight, hRatio, vRatio, truncated, recoveryLevel, cols, rows, ratio.
	 */
	public long drawBarcodePDF417(String barcodeData, int x, int y, int moduleWidth, int moduleHeight, int hRatio, int vRatio, boolean truncated, int recoveryLevel
			, int cols, int rows, int ratio){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && moduleWidth >= 3 && moduleWidth <= 90 // module w 3~90
						 && moduleHeight >= 1 && moduleHeight <= 30 // module h 1~30
                         && hRatio >= 0 && hRatio <= 8 // hRatio 0~8
                         && vRatio >= 0 && vRatio <= 2 // vRatio 0~2
                         && recoveryLevel >= 0 && recoveryLevel <= 1 // recovery level 0~1
						 && cols >= 2 && cols <= 9 // cols 2~9
						 && rows >= 4 && rows <= 99 // rows 4~99
						 && ratio >= 0 && ratio <= 3 // 0~3
						) {

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "P".getBytes().length // PDF417
									+ ",".getBytes().length
									+ Integer.toString(moduleWidth).getBytes().length // 3~90
									+ ",".getBytes().length
									+ Integer.toString(moduleHeight).getBytes().length // 1~30
									+ ",".getBytes().length
									+ Integer.toString(hRatio).getBytes().length // 0~8
									+ ",".getBytes().length
									+ Integer.toString(vRatio).getBytes().length // 0~2
									+ ",".getBytes().length
									+ Integer.toString((truncated)?1:0).getBytes().length // select truncated, true : 1, false : 0
									+ ",".getBytes().length
									+ Integer.toString(recoveryLevel).getBytes().length // 0~1
									+ ",".getBytes().length
									+ Integer.toString(cols).getBytes().length // 2~9
									+ ",".getBytes().length
									+ Integer.toString(rows).getBytes().length // 4~99
									+ ",".getBytes().length
									+ Integer.toString(ratio).getBytes().length // 0~3
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("P".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleHeight).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(hRatio).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(vRatio).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((truncated)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(recoveryLevel).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(cols).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(rows).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(ratio).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B2 QR code command of the form B2x,y,Q,model,mode letter,moduleWidth,mask,'data'.
	 * The wire puts model before moduleWidth, unlike the parameter order. Example: ("hi", 0, 0, 2,
	 * 2, 'M', 0) sends B20,0,Q,2,M,2,0,'hi'.
	 */
	public long drawBarcodeQRCode(String barcodeData, int x, int y, int moduleWidth, int model, int mode, int mask){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				// Mode is a char code for L, M, Q or H (76, 77, 81, 72); any other value sends
				// nothing.
				if(barcodeData != null
                        && barcodeData.length() > 0
						&& model >= 1 && model <= 2 // model 1~2
						&& ((mode == 76) || (mode == 77) || (mode == 81) || (mode == 72)) // mode L,M,Q,H
						&& moduleWidth >= 1 && moduleWidth <= 4 // module w 1~4
						&& mask >= 0 && mask <= 3 // mask 0~3
						) {

					// The bare 1 reserves room for the single mode byte that bb.put((byte) mode)
					// writes.
					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "Q".getBytes().length // QR code
									+ ",".getBytes().length
									+ Integer.toString(model).getBytes().length // model 1~2
									+ ",".getBytes().length
									+ 1
									+ ",".getBytes().length
									+ Integer.toString(moduleWidth).getBytes().length // 1~4
									+ ",".getBytes().length
									+ Integer.toString(mask).getBytes().length // mask  0~3
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("Q".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(model).getBytes());
					bb.put(",".getBytes());
					bb.put((byte)mode);
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mask).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B2 DataMatrix command of the form B2x,y,D,moduleWidth,R or N,mapping,'data'. The
	 * bare 1 in the count is that R or N flag. Module width must be 1 to 4 and mapping 0 to 3.
	 */
	public long drawBarcodeDataMatrix(String barcodeData, int x, int y, int moduleWidth, boolean reverse, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && moduleWidth >= 1 && moduleWidth <= 4 // module w 1~4
						 && mapping >= 0 && mapping <= 3 // mapping 0~3
						) {

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "D".getBytes().length // DataMatrix
									+ ",".getBytes().length
									+ Integer.toString(moduleWidth).getBytes().length // 1~4
                    				+ ",".getBytes().length
									+ 1
									+ ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length // 0~3
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("D".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					if(reverse) {
						bb.put("R".getBytes());
					} else {
						bb.put("N".getBytes());
					}
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B2 Aztec command. The full and reader flags are sent as 1 or 0, and the tag string
	 * is inserted raw between commas. The encoding parameter is a numeric command field in the
	 * range 1 to 26, not a code page.
	 */
	public long drawBarcodeAztec(String barcodeData, int x, int y, int moduleWidth, boolean full, int symbols, boolean reader, int encoding, String tag, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				// text encoding of the class, not the encoding parameter
				fontAttr.setTextEncoding(MPosControllerLabelPrinter.encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				// tag is read before any check, so it must not be null. Its char count must be 1
				// to 24, while the buffer counts its bytes in the platform default charset.
				int len = tag.length();

				// Symbols may be 0 to 99, 101 to 104, 201 to 204 or exactly 300. For example, 100
				// or 205 is rejected and nothing is sent.
				if(barcodeData != null
						 && barcodeData.length() > 0
						 && moduleWidth >= 1 && moduleWidth <= 10 && (symbols >= 0 && symbols <= 99
						 || symbols >= 101 && symbols <= 104
						 || symbols >= 201 && symbols <= 204
						 || symbols == 300) && encoding >= 1 && encoding <= 26 && len >= 1 && len <= 24 && mapping >= 0 && mapping <= 3
						) {

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "A".getBytes().length // Aztec
									+ ",".getBytes().length
									+ Integer.toString(moduleWidth).getBytes().length // 1~10
                         		    + ",".getBytes().length
									+ Integer.toString((full)?1:0).getBytes().length
                        		    + ",".getBytes().length
									+ Integer.toString(symbols).getBytes().length
                        		    + ",".getBytes().length
									+ Integer.toString((reader)?1:0).getBytes().length
                        		    + ",".getBytes().length
									+ Integer.toString(encoding).getBytes().length
									+ ",".getBytes().length
									+ tag.getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
                        		    + CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("A".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((full)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(symbols).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((reader)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(encoding).getBytes());
					bb.put(",".getBytes());
					bb.put(tag.getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Builds a B2 Code 49 command with F as the symbology letter. Only check1 (0 to 2), check2 (0
	 * to 7) and mapping (0 to 3) are range-checked; module width, ratio and height are sent as
	 * given.
	 */
	public long drawBarcodeCode49(String barcodeData, int x, int y, int moduleWidth, int ratio, int height, int check1, int check2, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && check1 >= 0 && check1 <= 2 // check 1 0~2
						 && check2 >= 0 && check2 <= 7 // check 2 0~7
						 && mapping >= 0 && mapping <= 3 // mapping 0~3
						) {

					int leng  = "B2".getBytes().length // command
								+ Integer.toString(x).getBytes().length // x
								+ ",".getBytes().length
								+ Integer.toString(y).getBytes().length // y
								+ ",".getBytes().length
								+ "F".getBytes().length // Code 49
								+ ",".getBytes().length
								+ Integer.toString(moduleWidth).getBytes().length
                         	    + ",".getBytes().length
                         	    + Integer.toString(ratio).getBytes().length // Ratio
               	                + ",".getBytes().length
                   	            + Integer.toString(height).getBytes().length // Height
								+ ",".getBytes().length
								+ Integer.toString(check1).getBytes().length // 0 ~ 2
								+ ",".getBytes().length
								+ Integer.toString(check2).getBytes().length // 0 ~ 7
								+ ",".getBytes().length
								+ Integer.toString(mapping).getBytes().length // 0 ~ 3
								+ ",".getBytes().length
								+ "'".getBytes().length
								+ contents.length
								+ "'".getBytes().length
								+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("F".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(ratio).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(height).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(check1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(check2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Builds a B2 CodaBlock command with C as the letter. check must be 2 to 62 and symbol one of
	 * 'A', 'E' or 'F'; the symbol goes out as its decimal code, so 'A' is written as 65.
	 */
	public long drawBarcodeCodaBlock(String barcodeData, int x, int y, int a1, int a2, int a3, boolean  full, int check, char symbol, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && check >= 2 && check <= 62 // 2~62
						 && (symbol == 65 || symbol == 69 || symbol == 70 ) // annex A,E,F
						) {

					// Always 0 here; it is sent as its own field just before the payload.
					int spliter = 0;
					boolean isCheckParam = false;
					// The accepted mapping range depends on symbol: 1 to 18 for 'A', 2 to 4 for
					// 'E' or 'F'. Outside that range nothing is sent, and the method still returns
					// MPOS_SUCCESS.
					if(symbol == 65){
						if(mapping >= 1 && mapping <= 18){
							isCheckParam = true;
						}
					}else if(symbol == 69|| symbol == 70){
						if(mapping >= 2 && mapping <= 4){
							isCheckParam = true;
						}
					}

					if(isCheckParam){

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "C".getBytes().length // codablock
									+ ",".getBytes().length
									+ Integer.toString(a1).getBytes().length // a1
									+ ",".getBytes().length
									+ Integer.toString(a2).getBytes().length // a2
									+ ",".getBytes().length
									+ Integer.toString(a3).getBytes().length // a3
									+ ",".getBytes().length
									+ Integer.toString((full)?0:1).getBytes().length // full: 0, otherwise 1
                             	                + ",".getBytes().length
									+ Integer.toString(check).getBytes().length // check
									+ ",".getBytes().length
									+ Integer.toString(symbol).getBytes().length // symbol
                            		                + ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length // mapping
									+ ",".getBytes().length
									+ Integer.toString(spliter).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("C".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(a1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(a2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(a3).getBytes());
					bb.put(",".getBytes());
					// Inverted compared with the other barcodes: full true sends 0 and false sends
					// 1.
					bb.put(Integer.toString((full)?0:1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(check).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(symbol).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(spliter).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
					}
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Builds a B2 MicroPDF command with the letter B. G must be 2 to 8, K 1 to 99, Lc 0 to 33 and
	 * mode 0 to 3. Example: ("12", 0, 0, 2, 1, 0, 0) sends B20,0,B,2,1,0,0,'12'.
	 */
	public long drawBarcodeMicroPDF(String barcodeData, int x, int y, int G, int K, int Lc, int mode){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && G >= 2 && G <= 8 // barcode data g 2~8
						 && K >= 1 && K <= 99 // barcode data k 1~99
						 && Lc >= 0 && Lc <= 33 // Lc 0~33
						 && mode >= 0 && mode <= 3 // mode 0~3
						) {

					int leng  = "B2".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
									+ Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "B".getBytes().length // micropdf
									+ ",".getBytes().length
									+ Integer.toString(G).getBytes().length // G
                         		                + ",".getBytes().length
									+ Integer.toString(K).getBytes().length // K
                         		                + ",".getBytes().length
									+ Integer.toString(Lc).getBytes().length // Lc
                         		                + ",".getBytes().length
									+ Integer.toString(mode).getBytes().length // mode
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);
					bb.put("B2".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("B".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(G).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(K).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(Lc).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mode).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B3 IMB command. Mode is written before the full flag, the reverse of the parameter
	 * order: ("0123", 1, 2, true, 3) sends B31,2,I,3,1,'0123'. Only mode is range-checked, 0 to 3.
	 */
	public long drawBarcodeIMB(String barcodeData, int x, int y, boolean full, int mode){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && mode >= 0 && mode <= 3 // mode 0~3
						) {

					int leng  = "B3".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "I".getBytes().length // imb
                   	                		        + ",".getBytes().length
									+ Integer.toString(mode).getBytes().length // mode
									+ ",".getBytes().length
									+ Integer.toString((full)?1:0).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B3".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("I".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mode).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((full)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B3 MSI command with the letter M. Only K2 (0 to 3), mapping (0 to 3) and symbol (0
	 * to 1) are checked. The wire sends check as 1 or 0, then mapping before symbol, the reverse
	 * of the parameter order.
	 */
	public long drawBarcodeMSI(String barcodeData, int x, int y, int P1, int P2, int K1, int K2, boolean check, int symbol, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && K2 >= 0 && K2 <= 3
						 && mapping >= 0 && mapping <= 3
						 && symbol >= 0 && symbol <= 1
						) {

					int leng  = "B3".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "M".getBytes().length // MSI
									+ ",".getBytes().length
									+ Integer.toString(P1).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(P2).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(K1).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(K2).getBytes().length
               	                    + ",".getBytes().length
									+ Integer.toString((check)?1:0).getBytes().length // check
                             	                + ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length
                             	                + ",".getBytes().length
									+ Integer.toString(symbol).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B3".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("M".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(P1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(P2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(K1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(K2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((check)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(symbol).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B3 Plessey command with the letter P. The wire order is P1, P2, I, check as 1 or 0,
	 * mapping, then symbol, so mapping and symbol swap places compared with the parameters.
	 * Mapping must be 0 to 3 and symbol 0 to 2.
	 */
	public long drawBarcodePlessey(String barcodeData, int x, int y, int P1, int P2, int I, boolean check, int symbol, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && mapping >= 0 && mapping <= 3
						 && symbol >= 0 && symbol <= 2
						) {

					int leng  = "B3".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "P".getBytes().length // Plessey
									+ ",".getBytes().length
									+ Integer.toString(P1).getBytes().length // P1
									+ ",".getBytes().length
									+ Integer.toString(P2).getBytes().length // P2
									+ ",".getBytes().length
									+ Integer.toString(I).getBytes().length // I
               	                    + ",".getBytes().length
									+ Integer.toString((check)?1:0).getBytes().length // check
                             	                + ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length
                             	                + ",".getBytes().length
									+ Integer.toString(symbol).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B3".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("P".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(P1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(P2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(I).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString((check)?1:0).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(symbol).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B3 TLC39 command with the letter T. check1 must be 1 to 255, check2 1 to 10 and
	 * mapping 0 to 3; module width, ratio and height are unchecked.
	 */
	public long drawBarcodeTLC39(String barcodeData, int x, int y, int moduleWidth, int ratio, int height, int check1, int check2, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && check1 >= 1 && check1 <= 255
						 && check2 >= 1 && check2 <= 10
						 && mapping >= 0 && mapping <= 3
						) {

					int leng  = "B3".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "T".getBytes().length // TLC39
									+ ",".getBytes().length
									+ Integer.toString(moduleWidth).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(ratio).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(height).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(check1).getBytes().length
               	                    + ",".getBytes().length
									+ Integer.toString(check2).getBytes().length
                             	                + ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B3".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("T".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(moduleWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(ratio).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(height).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(check1).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(check2).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Builds a B3 RSS command with the letter R. Symbol 0 to 11 and mapping 0 to 3 are checked,
	 * while maxWidth, rows, segments and linkage are sent as given, in that order.
	 */
	public long drawBarcodeRSS(String barcodeData, int x, int y, int symbol, int maxWidth, int rows, int segments, int linkage, int mapping){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				ByteBuffer bb;
				FontAttribute fontAttr = null;

				fontAttr = new FontAttribute();
				fontAttr.setTextEncoding(encoding);

				byte[] contents = null;
				contents = fontAttr.getTextEncodingValue(barcodeData);

				if(barcodeData != null
						 && barcodeData.length() > 0
						 && symbol >= 0 && symbol <= 11
						 && mapping >= 0 && mapping <= 3
						) {

					int leng  = "B3".getBytes().length // command
								    + Integer.toString(x).getBytes().length // x
									+ ",".getBytes().length
								    + Integer.toString(y).getBytes().length // y
									+ ",".getBytes().length
									+ "R".getBytes().length // RSS
									+ ",".getBytes().length
									+ Integer.toString(symbol).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(maxWidth).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(rows).getBytes().length
									+ ",".getBytes().length
									+ Integer.toString(segments).getBytes().length
               	                    			+ ",".getBytes().length
									+ Integer.toString(linkage).getBytes().length
                             	                			+ ",".getBytes().length
									+ Integer.toString(mapping).getBytes().length
									+ ",".getBytes().length
									+ "'".getBytes().length
									+ contents.length
									+ "'".getBytes().length
									+ CommandPrinter.TERMINATER.getBytes().length;

					bb = ByteBuffer.allocate(leng);

					bb.put("B3".getBytes());
					bb.put(Integer.toString(x).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(y).getBytes());
					bb.put(",".getBytes());
					bb.put("R".getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(symbol).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(maxWidth).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(rows).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(segments).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(linkage).getBytes());
					bb.put(",".getBytes());
					bb.put(Integer.toString(mapping).getBytes());
					bb.put(",".getBytes());
					bb.put("'".getBytes());
					bb.put(contents);
					bb.put("'".getBytes());

					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Sends BDx,y,w,h,mode, and only modes S and B add c as a sixth field. Example: drawBlock(10,
	 * 20, 100, 50, "S", 3) sends BD10,20,100,50,S,3, while OE or an empty mode ends after the mode
	 * field. Any other mode sends nothing and returns MPOS_SUCCESS; a null mode throws
	 * NullPointerException at the first equals call.
	 */
	public long drawBlock(int x, int y, int w, int h, String mode, int c){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(mode.equals("OE") ||
				   mode.equals("") ||
				   mode.equals("D") ||
				   mode.equals("S") ||
				   mode.equals("B")) {
					StringBuffer sb = new StringBuffer("BD");
					sb.append(x);
					sb.append(",");
					sb.append(y);
					sb.append(",");
					sb.append(w);
					sb.append(",");
					sb.append(h);
					sb.append(",");
					sb.append(mode);
					if(mode.equals("S") || mode.equals("B")) {
						sb.append(",");
						sb.append(c);
					}
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Sends CDx,y,width,height, with width limited to 1 to 6 and height to 1 to 4; out-of-range
	 * values send nothing.
	 */
	public long drawCircle(int x, int y, int width, int height){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(width >= 1 && width <= 6
				   && height >= 1 && height <= 4) {
					StringBuffer sb = new StringBuffer("CD");
					sb.append(x);
					sb.append(",");
					sb.append(y);
					sb.append(",");
					sb.append(width);
					sb.append(",");
					sb.append(height);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Writes the single value twice: printBuffer(3) sends P3,3. Values outside 1 to 65535 send
	 * nothing.
	 */
	public long printBuffer(int mode){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(mode >= 1 && mode <= 65535) {
					StringBuffer sb = new StringBuffer("P");
					sb.append(mode);
					sb.append(",");
					sb.append(mode);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Passes the caller's bytes through unchanged, with no terminator added.
	 */
	public long printRawData(byte[] contents){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				mServiceManager.getConnectivityManager().write(contents, mLabelHandler);
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Sends CS charSet,models, the reverse of the parameter order: setCharacterSet(1, 0) sends
	 * CS0,1. The code page of the models table index (MPOS_LABEL_CONFIG_CODEPAGE_*; 7, CP865 with
	 * WCP1252, as 1252) also replaces the class-wide encoding used by later text and barcode calls.
	 */
	public long setCharacterSet(int models, int charSet){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(charSet >= 0 && charSet <= 15
						 && models >= 0 && models <= 22) {
					// The table has 23 entries, one for each allowed models value 0 to 22, so the
					// range check above keeps the index in bounds. The encoding changes before the
					// write is attempted.
					MPosControllerLabelPrinter.encoding = new int[] {437, 850, 852, 860, 863, 865, 1252, 1252, 857,
							737, 1250, 1253, 1254, 855, 862, 866, 1251, 1255, 928, 864, 775, 1257, 858}[models];
					StringBuffer sb = new StringBuffer("CS");
					sb.append(charSet);
					sb.append(",");
					sb.append(models);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Accepts only lowercase 'd' or 't' and sends STd or STt.
	 */
	public long setPrintingType(char type){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(type == 'd' || type == 't') {
					StringBuffer sb = new StringBuffer("ST");
					sb.append(type);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * No range check is made: setMarginValue(5, -5) sends SM5,-5.
	 */
	public long setMarginValue(int left, int right){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

					StringBuffer sb = new StringBuffer("SM");
					sb.append(left);
					sb.append(",");
					sb.append(right);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * disabled true sends SF1,value; false sends SF0 and leaves value out.
	 */
	public long setBackFeedOption(boolean disabled, int value){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				StringBuffer sb = new StringBuffer("SF");
				if(disabled){
					sb.append(1);
					sb.append(",");
					sb.append(value);
				}else{
					sb.append(0);
				}
				sb.append(CommandPrinter.TERMINATER);
				mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Sends SLl,offset,mode, followed by space only when it is positive. The comma before space is
	 * always written, so setLength(400, 24, 'G', 0) sends SL400,24,G, with a trailing comma. Only
	 * l and mode are checked; offset is sent as given.
	 */
	public long setLength(int l, int offset, char mode, int space ){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

					if(l >= 0 && (mode == 'G' || mode == 'C' || mode == 'B')) {
					StringBuffer sb = new StringBuffer("SL");
					sb.append(l);
					sb.append(",");
					sb.append(offset);
                    sb.append(",");
                    sb.append(Character.toChars(mode));
                    sb.append(",");
                    if(space > 0){
                        sb.append(space);
                    }
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Any non-negative width is sent as SW followed by its value; a negative width sends nothing.
	 */
	public long setWidth(int w){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(w >= 0) {
					StringBuffer sb = new StringBuffer("SW");
					sb.append(w);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * disabled true sends SB1, false sends SB0.
	 */
	public long setBufferMode(boolean disabled){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				StringBuffer sb = new StringBuffer("SB");
				if(disabled){
					sb.append(1);
				}else{
					sb.append(0);
				}
				sb.append(CommandPrinter.TERMINATER);
				mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * A speed of 0 to 6 is sent as SS followed by the digit.
	 */
	public long setSpeed(int speed){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(speed >= 0 && speed <= 6 ) {
					StringBuffer sb = new StringBuffer("SS");
					sb.append(speed);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * A density of 0 to 20 is sent as SD followed by its decimal value.
	 */
	public long setDensity(int density){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(density >= 0 && density <= 20 ) {
					StringBuffer sb = new StringBuffer("SD");
					sb.append(density);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * Mode is a char code: 84 sends SOT and 66 sends SOB; any other value sends nothing.
	 */
	public long setOrientation(int mode){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if( (mode == 84 ) || (mode == 66 ) ) {
					StringBuffer sb = new StringBuffer("SO");
					sb.append(Character.toChars(mode));
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Offsets from -100 to 100 are sent with their sign, so -5 gives SA-5.
	 */
	public long setOffset(int offset){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(offset >= -100 && offset <= 100 ) {
					StringBuffer sb = new StringBuffer("SA");
					sb.append(offset);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Same range and format as setOffset but with the TA prefix: 20 gives TA20.
	 */
	public long setCutterPosition(int position){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {

				if(position >= -100 && position <= 100 ) {
					StringBuffer sb = new StringBuffer("TA");
					sb.append(position);
					sb.append(CommandPrinter.TERMINATER);
					mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	/**
	 * disabled true sends CUTy and adds ,position only when position is positive; false sends
	 * CUTn. setAutoCutter(true, 3) gives CUTy,3.
	 */
	public long setAutoCutter(boolean disabled, int position){
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				StringBuffer sb;
				if(disabled){
					sb = new StringBuffer("CUTy");
					if(position > 0) {
						sb.append(",");
						sb.append(position);
					}
				}else{
					sb = new StringBuffer("CUTn");
				}
				sb.append(CommandPrinter.TERMINATER);
				mServiceManager.getConnectivityManager().write(sb.toString().getBytes(), mLabelHandler);
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Two-stage status query. It returns the sum of fault flags from the first reply, or, only
	 * when that sum is zero, the sum of flags from the second reply. If no reply arrives within 3 s,
	 * the result is 1005 (no response).
	 */
	public long checkPrinterStatus(){
		nRet = 0;

		if(mIsConnected){
			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				// The process mode tells the service manager which reply is expected; it is reset
				// to PROCESS_NONE once both stages finish.
				mServiceManager.setProcess(MPosProcess.PROCESS_LABEL_GET_STATUS_1BYTE);

				// Reading is switched on and the write is placed between transaction-in and
				// transaction-out calls. It uses the device-ID write overload, not the handler
				// form the draw methods use.
				setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
				setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
				mServiceManager.getConnectivityManager().write(mDevID, "^cu".getBytes());
				setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);

				try {
					// Gives the printer 500 ms before polling. The poll then waits up to 3 s more,
					// so a silent printer costs about 3.5 s per stage.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				byte[] bytes = null;
				try {
					// Waits up to 3 s; null means no reply arrived in that time.
					bytes = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
					if(bytes != null) {
						// Only bytes[0] is examined. Each set bit from 0x80 down to 0x04 adds its
						// own status constant, and bits 0x02 and 0x01 are ignored.
						if ((bytes[0] & 0x80) == 0x80) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_PAPEREMPTY;
						}
						if ((bytes[0] & 0x40) == 0x40) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_COVEROPEN;
						}
						if ((bytes[0] & 0x20) == 0x20) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_CUTTER_JAMMED;
						}
						if ((bytes[0] & 0x10) == 0x10) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_TPH_OVERHEAT;
						}
						if ((bytes[0] & 0x08) == 0x08) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_GAP_ERROR;
						}
						if ((bytes[0] & 0x04) == 0x04) {
							nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_RIBBON_END;
						}
					} else {
						// A missing reply replaces the sum with MPOS_FAIL_NO_RESPONSE, which is
						// nonzero, so the second stage is skipped.
						nRet = BixolonConst.MPOS_FAIL_NO_RESPONSE;
					}
					// A first byte of 0x03 sets only ignored bits, so the sum stays 0 and this
					// branch runs.
					if(nRet == 0) {
						// second status request (2 bytes)
						mPrinterStatus = 0;
						// Uses the same send, wait and poll sequence as the first stage, this time
						// with ^cp and a two-byte reply.
						mServiceManager.setProcess(MPosProcess.PROCESS_LABEL_GET_STATUS_2BYTE);

						setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
						setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
						mServiceManager.getConnectivityManager().write(mDevID, "^cp".getBytes());
						setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						byte[] readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
						if (readBuff != null) {
							// Only a reply of exactly two bytes is decoded, and only bits 0x80,
							// 0x40 and 0x20 of its second byte; any other length leaves the result
							// at 0.
							if(readBuff.length == 2) {
								// Each set bit adds its flag, as in the first stage: 0xC0 yields 192.
								if ((readBuff[1] & 0x80) == 0x80) {
									nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_ON_BUILDING_LABEL_TO_BE_PRINTED;
								}
								if ((readBuff[1] & 0x40) == 0x40) {
									nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_ON_PRINTING_LABEL;
								}
								if ((readBuff[1] & 0x20) == 0x20) {
									nRet += BixolonConst.MPOS_LABEL_STATUS_PRINTER_ISSUED_LABEL_ISPAUSED;
								}
							}
						} else {
							nRet = BixolonConst.MPOS_FAIL_NO_RESPONSE;
						}


					}

					// This reset sits inside the try, so an InterruptedException from either poll
					// skips it and the method returns whatever sum was reached.
					mServiceManager.setProcess(MPosProcess.PROCESS_NONE);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Decodes the file at full size as RGB_565 and hands it to drawImage. If decoding runs out of
	 * memory, it retries once with inSampleSize 2, which roughly halves each dimension (2000x1000
	 * becomes about 1000x500); a second OutOfMemoryError propagates. Because drawImage overwrites
	 * nRet, the value returned here is drawImage's result.
	 */
	public long drawImageFile(String filename, int x, int y, int width, int threshold, boolean dithering) {
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				// 이미지 출력
				if(filename != null
                        && filename.length() > 0) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					try {
						// BitmapFactory.decodeFile returns null for an unreadable file; drawImage
						// then sends nothing and still reports MPOS_SUCCESS.
						Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
						this.drawImage(bitmap, x, y, width, threshold, dithering);
					}catch(OutOfMemoryError oom){
						options.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
						this.drawImage(bitmap, x, y, width, threshold, dithering);
					}

				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * Converts the bitmap to printer dots, run-length encodes it and sends an LCR command with a
	 * binary header of little-endian 16-bit fields. width sets the print width in dots, and
	 * BitmapManager.getBitmapHeight supplies the matching height.
	 */
	public long drawImage(Bitmap bitmap, int x, int y, int width, int threshold, boolean dithering) {
		nRet = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected){

			if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				byte[] image = null;
				byte[] encodeData = null;
				byte[] separator = CommandPrinter.TERMINATER.getBytes();
				int height = 0;
				ByteBuffer bb = null;

                if(bitmap != null) {
                    // MPOS_IMAGE_WIDTH_ASIS or any negative width prints at the bitmap's own
                    // width.
                    if(width == BixolonConst.MPOS_IMAGE_WIDTH_ASIS || width < 0) {
                        width = bitmap.getWidth();
                        height = BitmapManager.getBitmapHeight(bitmap, width);
					} else {
						height = BitmapManager.getBitmapHeight(bitmap, width);
					}

					// threshold and dithering are passed through; the 0 and true arguments are the
					// same on every call from this method.
					image = BitmapManager.bitmap2printerData(bitmap, width, height, threshold, 0, dithering, true);
					encodeData = RunLengthEncoding.encodeforLabel(image, width, height);

                    int widthbyte = 0;

                    // Rounds the width up to whole bytes of eight dots: 100 dots gives 13 bytes
                    // and 96 gives 12.
                    if(width%8 != 0){
						widthbyte = width/8 + 1;
					}else{
						widthbyte = width/8;
					}

					// Allocates exactly the LCR prefix, the flag byte, four two-byte fields, the
					// encoded data and the terminator.
					bb = ByteBuffer.allocate("LC".getBytes().length +
							"R".getBytes().length + // for R
			                1  + // rle header : 0x00 : raw, 0x01 : rle
							2  + // X position low, high
							2  + // Y position low, high
							2  + // width in bytes low, high
							2  + // height low, high
							encodeData.length +
							separator.length);

					bb.put("LC".getBytes());
					bb.put("R".getBytes()); // for R
					// The flag byte is always 0 here.
					bb.put((byte)0); // Raw(0) or RLE(1)

					// Each value is split into a low byte and then a high byte: x = 300 gives 0x2C
					// then 0x01. Values of 65536 or more lose their upper bits in the cast.
					bb.put((byte)(x  %0x100));
					bb.put((byte)(x  /0x100));
					bb.put((byte)(y  %0x100));
					bb.put((byte)(y  /0x100));
					bb.put((byte)(widthbyte  %0x100));
					bb.put((byte)(widthbyte  /0x100));
					bb.put((byte)(height%0x100));
					bb.put((byte)(height/0x100));

					// show image
					bb.put(encodeData);
					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
                }
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

    /**
     * Uses the same decode and out-of-memory retry as the six-argument overload, but forwards to
     * the four-argument drawImage.
     */
    public long drawImageFile(String filename, int x, int y, int width) {
        nRet = BixolonConst.MPOS_SUCCESS;

        if(mIsConnected){

            if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
                // 이미지 출력
                    if(filename != null
                            && filename.length() > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
                        this.drawImage(bitmap, x, y, width);
                    }catch(OutOfMemoryError oom){
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
                        this.drawImage(bitmap, x, y, width);
                    }

                }
            } else {
                return BixolonConst.MPOS_FAIL;
            }
        } else {
            nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
        }
        return nRet;
    }

    /**
     * Unlike the six-argument overload, width is used exactly as given, with no as-is or negative
     * handling. The conversion always uses threshold 10 with dithering on.
     */
    public long drawImage(Bitmap bitmap, int x, int y, int width) {
        nRet = BixolonConst.MPOS_SUCCESS;

        if(mIsConnected){

            if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
                byte[] image = null;
                byte[] encodeData = null;
                byte[] separator = CommandPrinter.TERMINATER.getBytes();
                int height = 0;
                ByteBuffer bb = null;

                if(bitmap != null) {
					height = BitmapManager.getBitmapHeight(bitmap, width);
					image = BitmapManager.bitmap2printerData(bitmap, width, height, 10, 0, true, true);
					encodeData = RunLengthEncoding.encodeforLabel(image, width, height);

					int widthbyte = 0;

					if(width%8 != 0){
						widthbyte = width/8 + 1;
					}else {
						widthbyte = width / 8;
					}

					bb = ByteBuffer.allocate("LC".getBytes().length +
							"R".getBytes().length + // for R
							1  + // rle header : 0x00 : raw, 0x01 : rle
							2  + // X position low, high
							2  + // Y position low, high
							2  + // width in bytes low, high
							2  + // height low, high
							encodeData.length +
							separator.length);

					bb.put("LC".getBytes());
					bb.put("R".getBytes()); // for R
					bb.put((byte)0); // Raw(0) or RLE(1)

					bb.put((byte)(x  %0x100));
					bb.put((byte)(x  /0x100));
					bb.put((byte)(y  %0x100));
					bb.put((byte)(y  /0x100));
					bb.put((byte)(widthbyte  %0x100));
					bb.put((byte)(widthbyte  /0x100));
					bb.put((byte)(height%0x100));
					bb.put((byte)(height/0x100));

					// show image
					bb.put(encodeData);
					bb.put(CommandPrinter.TERMINATER.getBytes());

					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

                }
            } else {
                return BixolonConst.MPOS_FAIL;
            }
        } else {
            nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
        }
        return nRet;
    }

	/**
	 * Returns 0 without opening the file when there is no connectivity manager or when the
	 * extension is not .pdf, compared without regard to case; printPDF treats 0 as a failure.
	 */
	public int getCountPDFPages(Context context, String PDFPath){
		if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
			// lastIndexOf returns -1 for a path with no dot, and substring(-1) then throws
			// StringIndexOutOfBoundsException, so the path must contain a dot. A path such as
			// /data/doc.PDF passes the case-insensitive check.
			String pdfTAG = PDFPath.substring(PDFPath.lastIndexOf('.'));
			if( !pdfTAG.equalsIgnoreCase(".pdf")) {
				return 0;
			}

			return PDFDataManager.getCountPDFPages(context, PDFPath);
		} else {
			return 0;
		}
	}

	/**
	 * Renders one page through PDFDataManager at the requested width and threshold. It returns
	 * null for a non-.pdf path or when there is no connectivity manager.
	 */
	public Bitmap getBitmapPDFPages(Context context, String PDFPath, int width, int currentPage, int threshold) {
		Bitmap bitmap = null;

		if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
			String pdfTAG = PDFPath.substring(PDFPath.lastIndexOf('.'));
			if( !pdfTAG.equalsIgnoreCase(".pdf")) {
				return null;
			}

			bitmap = PDFDataManager.getBitmaptoPDFPages(context, PDFPath, width, currentPage, threshold);

			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * Renders pages start to end and prints each one with drawImage at position 0,0. The result is
	 * the value of the last drawImage call, or MPOS_SUCCESS if no page was drawn.
	 */
	public long printPDF(Context context, String PDFPath, int start, int end, int width, int threshold, boolean dithering, boolean copy) {
		long result = BixolonConst.MPOS_SUCCESS;

		if(mIsConnected) {
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				String pdfTAG = PDFPath.substring(PDFPath.lastIndexOf('.'));
				if (!pdfTAG.equalsIgnoreCase(".pdf")) {
					return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
				}

				int countPages = getCountPDFPages(context, PDFPath);
				if(countPages == 0) {
					return BixolonConst.MPOS_FAIL_PDF_COUNT_PAGES;
				}

				// Pages are zero-based: with 5 pages, start 5 is rejected, while start 4 with end
				// -1 prints only the last page.
				if (start > (countPages - 1)) {
					return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
				}

				// Last Page Print
				if (end == -1) {
					end = countPages - 1;
				}

				// Both end -1 and any end past the last page become countPages - 1, so with 5
				// pages end 10 prints through page 4. An end below start leaves the loop empty.
				if (end > (countPages - 1)) {
					end = countPages - 1;
				}

				Bitmap bitmap = null;
				// On any other Throwable the current page's bitmap is recycled before the
				// exception is rethrown. An IllegalArgumentException instead ends the loop early,
				// and pages already sent stay sent.
				for (int i = start; i <= end; i++) {
					try {
						bitmap = getBitmapPDFPages(context, PDFPath, width, i, threshold);

						// draw to image to printer(with input image data)
						result = drawImage(bitmap, 0, 0, width, threshold, dithering);
					} catch (IllegalArgumentException e) {
						break;
					} catch (Throwable e) {
						if (bitmap != null) {
							bitmap.recycle();
						}
						throw e;
					}
				}
				// Recycles the bitmap from the final iteration.
				if (bitmap != null) {
					bitmap.recycle();
				}
			} else {
				return BixolonConst.MPOS_FAIL;
			}
		} else {
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}

		return result;
	}

	/**
	 * Sends ^PI0 and rebuilds the reply from up to two reads of the reader queue. A complete first
	 * read, either one byte ending in LF or several bytes ending in CR LF, is returned as is.
	 * Otherwise the pieces are copied into a 20-byte buffer, and new String decodes all 20 bytes,
	 * so unused slots come back as NUL characters. It returns null when not connected, on timeout
	 * or when the second read never arrives.
	 */
	public String getModelName(){
		String model = null;
		if(mIsConnected) {
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				ByteBuffer bb;

				// Bypass mode sends the query directly. The other mode also switches reading on,
				// places the write inside a transaction and waits 500 ms before polling.
				if (getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_BYPASS) {
					mServiceManager.setProcess(MPosProcess.PROCESS_GET_LABEL_PRINTER_MODEL);
					bb = ByteBuffer.allocate(new String("^PI0" + CommandPrinter.TERMINATER).length());
					bb.put("^PI0".getBytes());
					bb.put(CommandPrinter.TERMINATER.getBytes());
					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

				}else {
					mServiceManager.setProcess(MPosProcess.PROCESS_GET_LABEL_PRINTER_MODEL);
					setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
					setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
					bb = ByteBuffer.allocate(new String("^PI0" + CommandPrinter.TERMINATER).length());
					bb.put("^PI0".getBytes());
					bb.put(CommandPrinter.TERMINATER.getBytes());
					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
					setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				byte[] retBuffer = new byte[20];
				byte[] readBuff = null;

				try {
					readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					readBuff = null;
				}
				if(readBuff != null) {
					// A single-byte first read without LF triggers exactly one more read, whatever
					// that read's length.
					if(readBuff.length == 1) {
						if (readBuff[readBuff.length - 1] != 0x0A) { 	// no line feed yet, read the rest
							int index=0;

							for (int i = 0 ; i < readBuff.length; i++) {
								retBuffer[index++] = readBuff[i];
							}
							try {
								readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (readBuff != null) {
								for (int j = 0 ; j < readBuff.length; j++) {
									retBuffer[index++] = readBuff[j];
								}
								return new String(retBuffer);
							}
						}else{
							model = new String(readBuff);
						}
					}else if (readBuff.length >= 2) {
						// An incomplete multi-byte read asks for one more read only if fewer than
						// 9 bytes have arrived. With 9 or more bytes the partial reply is returned
						// at once; for example, 12 bytes without CR LF come back without a second
						// read.
						if (readBuff[readBuff.length - 2] != 0x0D || readBuff[readBuff.length - 1] != 0x0A) { 	// no CR LF yet
							int index = 0;

							for (int i = 0; i < readBuff.length; i++) {
								retBuffer[index++] = readBuff[i];
							}
							if(index < 9){
								try {
									readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (readBuff != null) {
									for (int j = 0; j < readBuff.length; j++) {
										retBuffer[index++] = readBuff[j];
									}
									return new String(retBuffer);
								}
							}else{
								return new String(retBuffer);
							}
						} else {
							model = new String(readBuff);
						}
					}
				}

			}
		}

		return model;
	}

	/**
	 * Sends ^PI2 and returns the first reply chunk as a string, without any reassembly. It returns
	 * null on timeout, on interrupt or when not connected.
	 */
	public String getFirmwareVersion(){
		String version = null;

		if(mIsConnected){
			if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
				ByteBuffer bb;

				if(getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_BYPASS){

					try{
						// Bypass mode waits a fixed 2 s before sending and then polls without the
						// 500 ms pause used in the other mode.
						Thread.sleep(2000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}

					mServiceManager.setProcess(MPosProcess.PROCESS_GET_LABEL_PRINTER_FIRMWARE);
					bb = ByteBuffer.allocate(new String("^PI2" + CommandPrinter.TERMINATER).length());
					bb.put("^PI2".getBytes());
					bb.put(CommandPrinter.TERMINATER.getBytes());
					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);

					byte[] readBuff = null;

					try {
						readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
						if(readBuff != null) {
							return new String(readBuff);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						readBuff = null;
					}
				}else {
					mServiceManager.setProcess(MPosProcess.PROCESS_GET_LABEL_PRINTER_FIRMWARE);
					setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
					setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
					bb = ByteBuffer.allocate(new String("^PI2" + CommandPrinter.TERMINATER).length());
					bb.put("^PI2".getBytes());
					bb.put(CommandPrinter.TERMINATER.getBytes());
					mServiceManager.getConnectivityManager().write(bb.array(), mLabelHandler);
					setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					byte[] readBuff = null;

					try {
						readBuff = mServiceManager.getReaderQueue().poll(3000L, TimeUnit.MILLISECONDS);
						if(readBuff != null) {
							return new String(readBuff);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						readBuff = null;
					}
				}



			}
		}

		return version;
	}

    /**
     * Releases the oldest waiting latch, or returns at once when none is queued.
     */
    @Override
    public void countDown() {
        if(!asyncMode) {
            CountDownLatch latch;
            latch = latchQueue.poll();
            if(latch != null) {
                latch.countDown();
            }
        }
    }

	@Override
	public void setOutputID(int outputID) {
		super.setOutputID(outputID);
	}

	@Override
	public int increateAndGetOutputID() {
		return super.increateAndGetOutputID();
	}

	public long getTransactionControl() {
		return transactionControl;
	}

	/**
	 * Only a change from 1 to 0 does more than store the value: it queues the next output ID for
	 * PrintLabelRunnable and writes CommandPrinter.PRINTER_ID_MANUFACTURER. Repeating 0, or going
	 * from 0 to 1, only stores it. mServiceManager must be set for that transition.
	 */
	public void setTransactionControl(int transactionControl) {
		if(this.transactionControl == 1 && transactionControl == 0) {
			try {
				outputIDQueue.put(increateAndGetOutputID());
			} catch(InterruptedException e) {
			}
			// Runs even if queuing the ID was interrupted, because that exception is swallowed.
			mServiceManager.getConnectivityManager().write(CommandPrinter.PRINTER_ID_MANUFACTURER, mLabelHandler);
		}
		this.transactionControl = transactionControl;
	}

	// PrintLabelRunnable, InputRunnable, EventRunnable 실행
    public void executeRunnbles() {
        // Submits the input, print and event runnables to the shared pool, skipping PrintLabelRunnable
        // when there is no connectivity manager. Each call submits new ones. At most four run at
        // once; the rest wait in workQueue.
        if(eventCallbacks == null) {
            // Callbacks are created once per instance and kept across reconnects.
            eventCallbacks = createEventCallbacks();
        }

        getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));

        if(mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
            // PrintLabelRunnable receives this controller, the print, event and output-ID queues,
            // and the current connectivity manager.
            getThreadPoolExecutor().execute(new PrintLabelRunnable(this, printQueue, eventQueue, outputIDQueue, mServiceManager.getConnectivityManager()));
        }

        getThreadPoolExecutor().execute(new EventRunnable(eventQueue));
    }

    // Lazily creates the shared thread pool
    protected synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if(threadPoolExecutor == null && this instanceof MPosControllerLabelPrinter) {
            // Core and maximum size are equal and keep-alive is 0, so up to four threads are
            // created as tasks arrive and they stay alive. With the unbounded workQueue, further
            // tasks queue instead of being rejected.
            threadPoolExecutor = new ThreadPoolExecutor(MAXIMUN_POOL_SIZE, MAXIMUN_POOL_SIZE, 0, TimeUnit.MILLISECONDS, workQueue);
        }
        return threadPoolExecutor;
    }

    // Stops the thread pool and clears the queues
    protected void shutdownThreadPool() {
        if(threadPoolExecutor != null) {
            // shutdownNow interrupts running tasks and removes the pending ones from workQueue
            // into a list that is discarded.
            threadPoolExecutor.shutdownNow();

            try {
                do {
                    try {
                        // Waits in slices until the pool terminates; with timeout 0 each slice is
                        // 100 ms. An interrupt stops the waiting, and the finally block still
                        // nulls the field.
                        int timeout = (this.timeout > 0 ? this.timeout : 100);
                        if(threadPoolExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) break;
                    } catch(InterruptedException e) {
                        break;
                    }
                } while(true);
            } finally {
                threadPoolExecutor = null;
            }
        }
        // Clears the shared event and work queues, which affects every instance; inputQueue,
        // printQueue and outputIDQueue keep their contents.
        eventQueue.clear();
        workQueue.clear();
    }

    /**
     * Returns the event callbacks associated with the current printer object.
     * @return The event callbacks associated with the current printer object.
     */
    public EventCallbacks getEventCallbacks() {
    	return eventCallbacks;
    }


    /**
     * Creates a new instance of callbacks target for this printer.
     */
    protected EventCallbacks createEventCallbacks() {
        // Called once per instance by executeRunnbles; a subclass can override it to supply other
        // callbacks.
        return new MPosControllerLabelPrinterCallbacks();
    }

    /**
     * Routes events to this controller's listener vectors. Each fire method holds the vector's
     * lock while it calls the listeners in insertion order, so add and remove calls from other
     * threads wait until the loop ends.
     */
    protected class MPosControllerLabelPrinterCallbacks implements EventCallbacks {
        public MPosControllerDevices getEventSource() { return MPosControllerLabelPrinter.this; }

        public void fireDirectIOEvent(DirectIOEvent e) {
            synchronized(directIOListeners) {
                for(int i = 0; i < directIOListeners.size(); i++) ((DirectIOListener)directIOListeners.elementAt(i)).directIOOccurred(e);
            }
        }
        /**
         * Data events are dropped here.
         */
        public void fireDataEvent(DataEvent e) {
        }
        public void fireErrorEvent(ErrorEvent e) {
            synchronized(errorListeners) {
                for(int i = 0; i < errorListeners.size(); i++) ((ErrorListener)errorListeners.elementAt(i)).errorOccurred(e);
            }
        }
        public void fireOutputCompleteEvent(OutputCompleteEvent e) {
            synchronized(outputCompleteListeners) {
                for(int i = 0; i < outputCompleteListeners.size(); i++) ((OutputCompleteListener)outputCompleteListeners.elementAt(i)).outputCompleteOccurred(e);
            }
        }
        public void fireStatusUpdateEvent(StatusUpdateEvent e) {
            synchronized(statusUpdateListeners) {
                for(int i = 0; i < statusUpdateListeners.size(); i++) ((StatusUpdateListener)statusUpdateListeners.elementAt(i)).statusUpdateOccurred(e);
            }
        }
    }

	/**
	 * Raw Vectors of listeners, guarded by synchronizing on the vector itself in both the fire
	 * methods and the add and remove methods.
	 */
	protected Vector directIOListeners = new Vector();
	protected Vector errorListeners = new Vector();
	protected Vector outputCompleteListeners = new Vector();
	protected Vector statusUpdateListeners = new Vector();

	/**
	 * Always reports MPOS_SUCCESS, whatever nRet holds.
	 */
	@Override
	public long getResult() {
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * Does nothing for this device and reports MPOS_SUCCESS.
	 */
	@Override
	public long selectForceConvertHIDInputDeviceTo(int mode) {
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * Adding the same listener twice registers it twice, so it is then called twice per event;
	 * removeElement removes only one occurrence.
	 */
	public void addDirectIOListener(DirectIOListener listener) { synchronized(directIOListeners) { directIOListeners.addElement(listener); } }
	public void removeDirectIOListener(DirectIOListener listener) { synchronized(directIOListeners) { directIOListeners.removeElement(listener); } }
	public void addStatusUpdateListener(StatusUpdateListener listener) { synchronized(statusUpdateListeners) { statusUpdateListeners.addElement(listener); } }
	public void removeStatusUpdateListener(StatusUpdateListener listener) { synchronized(statusUpdateListeners) { statusUpdateListeners.removeElement(listener); } }

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object. That thread
	 * must therefore have a Looper, and messages are handled on it.
	 */
	private final Handler mLabelHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.i(TAG,"mLabelHandler.handleMessage(" + msg + ")");

			switch(msg.what){
				case MPosProcess.MESSAGE_STATE_CHANGE: // connection state
				{
					// A dropped link clears isConnected and queues an offline status event.
					if (msg.arg1 == MPosProcess.STATE_NONE) {
						isConnected = false;
						try {
							eventQueue.put(new StatusUpdateEvent(MPosControllerLabelPrinter.this, BixolonConst.MPOS_PRINTER_OFFLINE));
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (msg.arg1 == MPosProcess.STATE_CONNECTED) {
						// A link that comes up while no device index is set is closed again. A
						// STATE_NONE message is then posted to this same handler, so the offline
						// path runs afterwards.
						if(mDevID == 0) {
							closeService(0); // 연결 끊어주기..
							mLabelHandler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE, MPosProcess.STATE_NONE, 0).sendToTarget();
						}else {
							// Starts a new set of runnables on every STATE_CONNECTED, then marks
							// the controller open and queues an online status event.
							executeRunnbles();
							isConnected = true;
							try {
								eventQueue.put(new StatusUpdateEvent(MPosControllerLabelPrinter.this, BixolonConst.MPOS_PRINTER_ONLINE));
							} catch(InterruptedException e) {
								e.printStackTrace();
							}

							// On USB a single zero byte is written right after connecting.
							if(mInterfaceType == BixolonConst.MPOS_INTERFACE_USB) {
								mServiceManager.getConnectivityManager().write(new byte[1], mLabelHandler);
							}
						}

					}
				}
				break;
				case MPosProcess.MESSAGE_READ: // data received
				{
					final byte[] data = (byte[])msg.obj;

					// Incoming data becomes a DirectIOEvent only while the process mode is
					// PROCESS_EXECUTE_DIRECT_IO. The mode is then reset, so later chunks are not
					// forwarded this way.
					if (mServiceManager != null
							&& mServiceManager.getProcess() == MPosProcess.PROCESS_EXECUTE_DIRECT_IO) {
						try {
							eventQueue.put(new DirectIOEvent(MPosControllerLabelPrinter.this, data));
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
						mServiceManager.setProcess(MPosProcess.PROCESS_NONE);
					}
				}
				break;
				default:
					break;
			}

			// Returning false lets Handler.handleMessage run after this callback as well.
			return false;
		}
	});
}
