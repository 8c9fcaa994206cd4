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
import com.bixolon.mpos.print.BarCodeManager;
import com.bixolon.mpos.print.BitmapManager;
import com.bixolon.mpos.print.CharsetBuilder;
import com.bixolon.mpos.print.EscapeSequenceBuilder;
import com.bixolon.mpos.print.FarsiBuilder;
import com.bixolon.mpos.print.FarsiBuilderforEng;
import com.bixolon.mpos.print.FontAttribute;
import com.bixolon.mpos.print.PDFDataManager;
import com.bixolon.mpos.print.RunLengthEncoding;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.services.runnable.EventRunnable;
import com.bixolon.mpos.services.runnable.InputRunnable;
import com.bixolon.mpos.services.runnable.PrintRunnable;
import com.bixolon.mpos.services.runnable.ReaderRunnable;
import com.bixolon.mpos.utility.CommandPrinter;
import com.bixolon.mpos.utility.Devices;
import com.bixolon.mpos.utility.MPosProcess;
import com.bixolon.mpos.utility.Utility;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @~korean
 * @brief mPOS 프린터를 제어하는 클래스
 * @details
 *          Android 단말과 프린터를 연결하고 출력 명령 전송 및
 *          상태의 변경을 관리한다
 * @~english controls the printer connected to the mPOS
 * @details sends print commands and tracks printer status
 */

public class MPosControllerPrinter extends MPosControllerDevices {
	
	private static final String TAG = "MPosControllerPrinter";
		
	/**
	 * @~korean ASB 값
	 * @~english value of Automatic Status Back
	 */
	private int asbValue;
	
	/**
	 * @~korean 비동기 모드 설정 값
	 * @~english value of set Asynchronouse mode 
	 */
	private boolean asyncMode;

	private EventCallbacks eventCallbacks;

	protected volatile int outputID;


	/** 
	 * 	함수 리턴 값 
	 * 
	 */
	public long nRet = BixolonConst.MPOS_SUCCESS;
	
	/**
	 * 국가별 문자 설정 값
	 */
	private int internationalChar = 0; 
	
	/**
	 * 페이지 모드 설정 보관
	 */
	private boolean mIsPageMode = false;
	public int mDevID = 0x00;						/**Device ID 설정 */
	public boolean mIsTarget = false;
	private int timeout = 0;
	
	/** CountDown Timer */
	CountDownTimer mCountDownTimer = null;
	
	private boolean isConnected = false;
	CountDownTimer countDownTimer = null;
	/**
	 * countDown() releases these latches in FIFO order.
	 */
	private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();
	
	private static ThreadPoolExecutor threadPoolExecutor = null;	
	
	protected static final int MAXIMUN_POOL_SIZE = 4;
	protected static ReaderRunnable readerRunnable;
	/**
	 * These queues are static, so all controllers share them and their content outlives any one
	 * instance.
	 */
	protected static final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<byte[]>();
	protected static final LinkedBlockingQueue<MPosEvent> eventQueue = new LinkedBlockingQueue<MPosEvent>();
	protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
	protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
	
	protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();

	/**
	 * encoding and codepage are static, so setting them on one instance changes them for all.
	 */
	protected static int encoding;
	protected static int codepage;
	
	
	/**
	 * Set on the first error event and cleared only by the initial ASB frame. At most one
	 * ErrorEvent is raised between such frames.
	 */
	private boolean occuredErrorEvent = false;
	private boolean occuredErrorPrinting = false;
	private boolean batteryLow = false;
	private boolean coverOpen = false;
	private boolean paperEmpty = false;
	private boolean nearEnd = false;
	
	/**
	 * Holds one 4-byte ASB frame built from reads of 1 + 3 or 4 bytes. A 1- or 4-byte read starts
	 * it anew, so it never takes more than 4 bytes.
	 */
	private ByteBuffer readBuf = ByteBuffer.allocate(4);

	public int mPrinterStatus;
	
	/** Handler to handle messages related to the printer service */
	private final Handler mPrinterHandler = new Handler(new Handler.Callback() {
		// Handler(Callback) binds to the Looper of the thread that constructs this controller.
		// That thread must have a Looper, and every message below runs on it.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// connection state change
				case MPosProcess.MESSAGE_STATE_CHANGE: {
					switch (msg.arg1) {
						case MPosProcess.STATE_CONNECTED: {
							 // A device ID of 0 on connect means no device was registered. The
							 // service is closed and a disconnected state (1000) is posted to this
							 // same handler.
							 if(mDevID == 0) {
                                 closeService(0);
                                 MPosControllerPrinter.this.mPrinterHandler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE, MPosProcess.STATE_NONE, 0).sendToTarget();
							 }
							else {
								// Starts the input, print and event workers, then queues the
								// connected status (2001) and resets the stored ASB value to 0.
								executeRunnbles();
								isConnected = true;
								try {
									eventQueue.put(new StatusUpdateEvent(MPosControllerPrinter.this, BixolonConst.MPOS_PRINTER_ONLINE));
									setASB(BixolonConst.MPOS_STATUS_NORMAL);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							break;
						}
						case MPosProcess.STATE_NONE:{
							// Closes only while some device is still on the connected list. A
							// disconnect with nothing connected just reports 2000.
							if((mConnectivityManager != null)&& !(mConnectivityManager.getConnectedListCnt() == 0)){								
								closeService(0);
							}
							
							try {
								if(eventQueue != null){
									eventQueue.put(new StatusUpdateEvent(MPosControllerPrinter.this, BixolonConst.MPOS_PRINTER_OFFLINE));
								}
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
						}
					}
					
					break;
				}
				
				// data received from the printer
				case MPosProcess.MESSAGE_READ: {
					byte[] buffer = (byte[]) msg.obj;					
					try {
						// Every read goes to the ASB parser first, whatever request is pending.
						isAutomaticStatusBack(buffer);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					
					if (mServiceManager != null) {
						// getProcess() holds the request awaiting a reply. Replies for 1013 and 25
						// are consumed here and the state is reset to 1000.
						switch (mServiceManager.getProcess()) {
							case MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_CODEPAGE: {
								 // A code page reply starts with 0x5F. Other bytes leave the state
								 // at 1013.
								 if (buffer[0] == 0x5F) {
									 mServiceManager.setProcess(MPosProcess.PROCESS_NONE);
									 String strCodePage = "";
									 for (int i = 1; i < buffer.length; i++) {
										 strCodePage += (char) buffer[i];
									 }
									 strCodePage = strCodePage.trim();
									 mServiceManager.setCodepage(strCodePage);
								 }
								 break;
							}
							
							case MPosProcess.PROCESS_EXECUTE_DIRECT_IO: {
								try {
									// While process 25 is pending, the raw reply is delivered as a
									// DirectIOEvent.
									eventQueue.put(new DirectIOEvent(MPosControllerPrinter.this, buffer));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								mServiceManager.setProcess(MPosProcess.PROCESS_NONE);
								
								break;
							}
						}
					} 
					break;
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	// prop for making event
	protected Vector dataListeners = new Vector();
	protected Vector directIOListeners = new Vector();
	protected Vector errorListeners = new Vector();
	protected Vector outputCompleteListeners = new Vector();
	protected Vector statusUpdateListeners = new Vector();

	/**
	 * @~korean
	 * @brief 연결할 interface 종류와 주소를 설정
	 * @~english selects the interface type and address to connect
	 */
	@Override
	public long selectInterface(int interfaceType, String address) {
		return super.selectInterface(interfaceType, address);
	}
	
	/**
	 * @~english method return the Device ID
	 * @~korean 디바이스 ID를 반환하는 함수
	 * @return as current device ID
	 */
	@Override
	public int getCurrentDeviceID() {
		return mDevID;
	}
	
	/**
	 * @brief Timeout 설정 함수
	 * @details 지정한 값은 서비스 종료와 스레드 풀 종료 대기에 사용된다
	 * @~english set Timeout 
	 */
	@Override
	public long setTimeout(int timeout) {
		// Used in milliseconds per wait slice in shutdownThreadPool, and passed to
		// super.closeService.
		this.timeout = timeout;
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * @~korean
	 * @brief   Printer 와 연결하여 서비스를 연다
	 * @details  서비스를 열고 3초 대기 후 연결 여부를 확인한다
	 * @param context
	 *            The activity context.
	 * @return 0 on success, 1 if already opened, 1000 on failure
	 */	
	public long openService(Context context) {
		nRet = BixolonConst.MPOS_SUCCESS;
		
		// If this controller is already open, 1 is returned. Otherwise it is opened, joining the
		// link if another controller already opened it.
		if(isConnected){
			nRet = BixolonConst.MPOS_ALREADY_OPEN;
		}else {			
			
			try {
				if ((nRet = super.openService(context,  mPrinterHandler)) != 0) {
					return nRet;
				}
			} catch (Exception e) {
				return BixolonConst.MPOS_FAIL;
			}	
			
			// Replies are routed into readQueue, which the status and query methods poll.
			mServiceManager.setReaderQueue(readQueue);
			mDevID = Integer.parseInt(Devices.DEVICE_10[0]);
			nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mPrinterHandler);
	        // Waits up to 3 s for mIsConnected, returning as soon as the link is up. A connection
	        // that takes longer reports 1000.
	        try {for (int i = 0; i < 30 && !mIsConnected; i++) Thread.sleep(100);} catch(InterruptedException e) {e.printStackTrace();}
			
			if(!mIsConnected){
				return BixolonConst.MPOS_FAIL;
			}
			isConnected = true;

		}
	    
		return nRet;
	} // end of openService()
	
	/**
	 * @brief open the service for the given device ID by checking connection status
	 * @details printer connection access
	 * @return 0 when the terminal and printer are connected.
	 * @return 1 when the service is already opened.
	 * @return 1000 when the printer has failed to connect.
	 */
	public long openService(int deviceID, Context context) {
		nRet = BixolonConst.MPOS_SUCCESS;

		// Same as openService(Context), but the handler is registered under the caller's device
		// ID.
		if(isConnected){
		 	nRet = BixolonConst.MPOS_ALREADY_OPEN;
		 }else {			
			 
			 try {
					if ((nRet = super.openService(context, mPrinterHandler)) != 0) {
						return nRet;
					}
				 } catch (Exception e) {
					return BixolonConst.MPOS_FAIL;
				 }
				
			 mServiceManager.setReaderQueue(readQueue);
			 mDevID = deviceID;
			 nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mPrinterHandler);			 
	         try {for (int i = 0; i < 30 && !mIsConnected; i++) Thread.sleep(100);} catch(InterruptedException e) {e.printStackTrace();}
	         
	         	if(!mIsConnected){
					return BixolonConst.MPOS_FAIL;
				}
	         	isConnected = true;
			 
			 
		 }
		return nRet;

	}

	/**
	 * @brief printer 연결을 해제하고 device 관련 설정을 초기화
	 * @details 연결된 device 가 더 이상 없으면 연결을 끊는다.
	 *          인자는 사용하지 않으며 설정된 timeout 으로 서비스를 종료한다
	 * @return always 0.
	 */
	@Override
	public long closeService(int force) {


		// force is ignored; the stored timeout is passed on instead. This device is taken off the
		// connected list. The link is dropped only when no device remains, so other devices
		// sharing it stay connected.
		isConnected = false;
		if(mConnectivityManager != null){
			mConnectivityManager.setConnectedList(0, mDevID);
			 if((mConnectivityManager.getConnectedListCnt() == 0) && (mPrinterHandler != null) && (mConnectivityManager != null)){
	                mConnectivityManager.disconnect(mPrinterHandler);
			 }
			 
			// Clears the interface, address and handler kept for this device ID, so a later open
			// starts from nothing.
			mConnectivityHandler.setInterface(0, mDevID);
			mConnectivityHandler.setInterfaceAddress(null, mDevID);
			mConnectivityHandler.setHandler(null, mDevID);
			 
			 mConnectivityManager.setDeviceID(0, mDevID);
			 
			 super.closeService(timeout);
		 }
		 
		 return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * @brief isOpen connection is connection status checker
	 * @details print status connect or disconnect check 
	 * @return true when connected.
	 */
	@Override
	public boolean isOpen() {
		return isConnected;
	}

	/**
	 * @~korean long type으로 ID값 반환
	 * @return DevID 정보 반환 
	 */
	public long getDeviceId() {
		// The same value as mDevID, widened to long.
		return Long.parseLong(Integer.toString(mDevID));
	}

	/**
	 * @~korean
	 * @brief 프린터로 데이터를 그대로 전송
	 * @param source 전송할 데이터
	 * @return 연결되지 않은 경우 1006
	 */
	@Override
	public long directIO(byte[] source) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		if(mIsConnected){
			// Sets this printer as the current device so the superclass sends to it rather than to
			// the last device used.
			setCurrentDeviceID(mDevID);
			nRet = super.directIO(source);
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}

		return nRet;
	}

	/**
	 * 국가별 문자 설정 변경 값 설정
	 * 
	 * @return 0
	 */
	public long setInternationalCharacterset(int impl) {
		internationalChar = impl;
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * 현재 설정 된 국가별 문자 설정 값을 반환 제공
	 * 
	 * @return 반환값 - 설정 값
	 */
	public int getInternationalCharacterset() {
		return internationalChar;
	}

	/**
	 * 현재 설정 된 문자 셋 설정 값을 설정 <p>
	 * 
	 * 다국어 설정을 위해 사용하며 데이터를 전송하기 전에 설정하는 것을 권장한다.
	 * 
	 * @param charSet
	 *            설정 값
	 * @return 0
	 */
	public long setCharacterset(int charSet) {
		codepage = charSet;
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * 현재 설정 된 문자 셋 설정 값을 반환 제공
	 * 
	 * @return 반환 값
	 */
	public int getCharacterset() {
		return codepage;
	}

	/**
	 * 문자열 전송 시 사용할 Text Encoding 설정
	 * 
	 * @param encoding
	 *            설정 값
	 * @return 0
	 */
	public long setTextEncoding(int encoding) {
		MPosControllerPrinter.encoding = encoding;
		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * 현재 설정 된 Text Encoding 설정 값을 반환 제공
	 * 
	 * @return 반환 값
	 */
	public int getTextEncoding() {
		return encoding;
	}

	/**
	 * 문자열을 프린터로 전송.
	 * 
	 * @param aTextToPrint
	 *            문자열
	 * @param aFontAttribute
	 *            문자열에 설정 될 문자 폰트 속성 값 정보, null 이면 설정된 encoding 과
	 *            문자 셋으로 전송
	 * @return 정상 처리 되었을 경우 0, 프린터 연결 정보가 없을 경우 1000
	 */
	public long printText(String aTextToPrint, FontAttribute aFontAttribute) {		
		long nRet = BixolonConst.MPOS_SUCCESS;		
		byte[] aCommand = null;
	    	    		
		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
		{
			return BixolonConst.MPOS_FAIL;
		}
		
		// Empty text sends nothing and returns 0. The length() call needs a non-null string.
		if(aTextToPrint.length() == 0)
		{
			return nRet;
		}
		
		// With no attributes, the text is encoded with the stored text encoding and code page and
		// sent without a formatting prefix.
		if(aFontAttribute == null){
			aCommand = EscapeSequenceBuilder.build(aTextToPrint,
					CharsetBuilder.getCharset(getTextEncoding()), getCharacterset());
			mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);
			return nRet;
			
		}else if(aFontAttribute.getTextEncoding() == BixolonConst.MPOS_CODEPAGE_FARSI)
		{
			
			// Encoding 27 converts line by line with FarsiBuilder and rejoins the lines with LF
			// (10). An LF follows each of the first nLineMaxCnt pieces. For example "a\nb" has 1
			// newline and 2 pieces and gives a, 10, b; "a\n" splits to "a" and "" and ends in 10.
			int nLineCnt = 0;
			int nLineMaxCnt = 0;
			//부분 변환
			for(int i = 0 ; i < aTextToPrint.length(); i++ ){				
				if(aTextToPrint.substring(i,i+1).equals("\n")){
					nLineMaxCnt++;
				}
				
			}
			
			String arryString[] = null;
			byte[] byteTemp = null;				
			
			ByteBuffer buf = ByteBuffer.allocate(aTextToPrint.length());

			arryString = aTextToPrint.split("\n", -1);				
			
			if(nLineMaxCnt != 0){				
		        
		        for(int i = 0; i < arryString.length; i++){		        	
		        	byteTemp = FarsiBuilder.UnicodeToIran(arryString[i]);
		        	buf.put(byteTemp);
		        	if(i < nLineMaxCnt){
		        		buf.put((byte) 10);
		        	}
		        }
		       aCommand = Utility.copyOfRange(buf.array(), 0, buf.position());
		        		
			}else{
				aCommand = FarsiBuilder.UnicodeToIran(aTextToPrint);
			}			
		    
			
		}else if(aFontAttribute.getTextEncoding() == BixolonConst.MPOS_CODEPAGE_FARSI_II){		
			aCommand = FarsiBuilderforEng.UnicodeToIranforEng(aTextToPrint);
			
		}else{
			aCommand = aFontAttribute.getTextEncodingValue(aTextToPrint);
		}
		
		// The prefix is sized from the default command lengths plus 1 byte for the size value.
		// Each attribute getter must return no more bytes than its default, or put() overflows.
		// Send order is alignment, font, underline, bold, reverse, size, then the text.
		ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length +
				CommandPrinter.DEVICE_FONT_A.length + CommandPrinter.UNDERLINE_OFF.length +
				CommandPrinter.EMPHASIZED_OFF.length + CommandPrinter.REVERSE_OFF.length +
				CommandPrinter.CHARACTER_SIZE.length + 1 + aCommand.length);			
		buf.put(aFontAttribute.getAlignment());
		buf.put(aFontAttribute.getFontType());
		buf.put(aFontAttribute.getUnderline());
		buf.put(aFontAttribute.getBold());
		buf.put(aFontAttribute.getReverse());
		buf.put(aFontAttribute.getFontSize());		
		buf.put(aCommand);
		
        aCommand = buf.array();
		
		mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);		
				
		return nRet;
	}
	
	/**
	 * 프린터로 용지 절단 명령을 전송
	 * 
	 * @param cuttype
	 *            65 이면 partial cut, 그 외는 feed 없는 partial cut
	 * @return 정상 0, 프린터 연결 정보가 없을 경우 1000, 연결되지 않은 경우 1006
	 */
	public long cutPaper(int cuttype) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null) {
				nRet = BixolonConst.MPOS_FAIL;
			}else{

				// Only 65 selects PARTIAL_CUT. Every other value sends PARTIAL_CUT_NO_FEED.
				if(cuttype == BixolonConst.MPOS_PRINTER_FEEDCUT){
					ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.PARTIAL_CUT.length);
					buf.put(CommandPrinter.PARTIAL_CUT);
					aCommand = buf.array();
				}else{
					ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.PARTIAL_CUT_NO_FEED.length);
					buf.put(CommandPrinter.PARTIAL_CUT_NO_FEED);
					aCommand = buf.array();
				}
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);				
			}
			
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}		
		
		return nRet;
	}

	/**
	 * 표준 인쇄 모드와 페이지 모드 전환
	 * 
	 * @param mode
	 *            사용 설정 값 - Page(1), 그 외 Standard
	 * @return if succeed, 0.
	 */
	public long setPageMode(int mode) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				if(mode == BixolonConst.MPOS_PRINTER_PAGEMODE_IN)
				{
					mIsPageMode = true;
					setPrinterPageMode(true);					
					aCommand = CommandPrinter.PAGE_MODE;
				}else{
					// mIsPageMode is read before it is cleared. Leaving page mode sends FORM_FEED,
					// and STANDARD_MODE is sent only when page mode was already off. Any mode
					// other than 1 counts as standard.
					aCommand = (mIsPageMode)? CommandPrinter.FORM_FEED : CommandPrinter.STANDARD_MODE;
					mIsPageMode = false;
					setPrinterPageMode(false);					
				}
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	
	/**
	 * 페이지 모드에서 출력 가능하도록 영역 설정
	 * 
	 * @param x
	 *            x축 좌표
	 * @param y
	 *            y축 좌표
	 * @param width
	 *            너비
	 * @param high
	 *            높이
	 * @return if succeed, 0.
	 */
	public long setPagemodePrintArea(int x, int y, int width, int high) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
				// Outside page mode nothing is sent, and 0 is still returned.
				if(mIsPageMode){
					
			    	ByteBuffer commands = ByteBuffer.allocate(CommandPrinter.PRINT_AREA.length + 8);
			    	commands.put(CommandPrinter.PRINT_AREA);
			    	// Each value is sent low byte then high byte, and y is doubled first. For
			    	// example x = 300 gives 44, 1 and y = 100 gives 200, 0. Values above 65535 (y
			    	// above 32767) lose their upper bits.
			    	commands.put((byte) (x % 256));
					commands.put((byte) (x / 256));					
					commands.put((byte) ((y*2)%256));
					commands.put((byte) ((y*2)/256));					
					commands.put((byte) (width % 256));
					commands.put((byte) (width / 256));					
					commands.put((byte) (high % 256));
					commands.put((byte) (high / 256));					
					aCommand = commands.array();					
					mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);					
				}
				
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * 페이지 모드에서 출력 방향 설정
	 * 
	 * @param direction
	 *            - 출력 방향 (1: bottom to top, 2: right to left, 3: top to bottom, 그 외: left to right)
	 * @return if succeed, 0.
	 */
	public long setPagemodeDirection(int direction) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
				if(mIsPageMode)
				{
					
					// Values other than 1 to 3 select left to right. Outside page mode nothing is
					// sent.
					switch (direction) {
					case 1:
						mServiceManager.getConnectivityManager().write(CommandPrinter.PRINT_DIRECION_BOTTOM_TO_TOP, mPrinterHandler);
					    break;
					case 2:
						mServiceManager.getConnectivityManager().write(CommandPrinter.PRINT_DIRECION_RIGHT_TO_LEFT,mPrinterHandler);
					    break;
					case 3:
						mServiceManager.getConnectivityManager().write(CommandPrinter.PRINT_DIRECION_TOP_TO_BOTTOM, mPrinterHandler);					    
						break;
					default:
						mServiceManager.getConnectivityManager().write(CommandPrinter.PRINT_DIRECION_LEFT_TO_RIGHT, mPrinterHandler);
					    break;
					}
					
					
				}
				
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * 인쇄 위치 지정
	 * 
	 * @param x
	 *            x축 좌표
	 * @param y
	 *            y축 좌표
	 * @return if succeed, 0.
	 */
	public long setPagemodePosition(int x, int y) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{				
	
				// Unlike the area and direction setters, this is sent whether or not page mode is
				// on. Each position goes low byte first, with y doubled: y = 150 gives 300, sent
				// as 44, 1.
				ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ABSOLUTE_POSITION.length +
						2 + CommandPrinter.ABSOLUTE_VERTICAL_POSITION.length + 2);
				
				buf.put(CommandPrinter.ABSOLUTE_POSITION);				
			    buf.put((byte) (x % 256));
			    buf.put((byte) (x / 256));				
			    buf.put(CommandPrinter.ABSOLUTE_VERTICAL_POSITION);			    
			    buf.put((byte) ((y*2) % 256));
			    buf.put((byte) ((y*2) / 256));			    
			    aCommand = buf.array();
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);
			
			}
			
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * 현재 device 에 대한 Reader Mode 설정
	 * 
	 * @param iMode
	 *            - Reader Mode
	 * @return 상위 클래스의 처리 결과
	 */
	@Override
	public long setReadMode(int iMode) {
		// Sets this printer as the current device before the mode change, as directIO does.
		setCurrentDeviceID(mDevID);
		return super.setReadMode(iMode);
	}
	
	/**
	 * SendData Transaction Mode 조회
	 * @return
	 */
	@Override
	public long getTransaction(){
		return super.getTransaction();
	}
	
	/**
	 * SendData Transaction Mode 설정
	 * @return
	 */
	@Override
	public long setTransaction(int ifunction){
		return super.setTransaction(ifunction);
	}

	/**
	 * 시작 좌표로 부터 지정한 가로/세로 길이에 맞게 실선을 출력
	 * 
	 * @param X
	 *            x축 시작 좌표
	 * @param Y
	 *            y축 시작 좌표
	 * @param width
	 *            너비
	 * @param High
	 *            높이
	 * @param BColor
	 *            - 색
	 * @return if succeed, 0.
	 */
	public long printLine(int X, int Y, int width, int High, int BColor) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
		    	// Nine bytes follow the command: X, Y, width and height as low/high pairs, then
		    	// one colour byte. Y is not doubled here, unlike in the page mode setters.
		    	ByteBuffer commands = ByteBuffer.allocate(CommandPrinter.PRINT_LINE.length + 9);			
				commands.put(CommandPrinter.PRINT_LINE);
				commands.put((byte) (X % 256));
				commands.put((byte) (X / 256));				
				commands.put((byte) (Y % 256));
				commands.put((byte) (Y / 256));
				commands.put((byte) (width % 256));
				commands.put((byte) (width / 256));
				commands.put((byte) (High % 256));
				commands.put((byte) (High / 256));				
				commands.put((byte) (BColor));
				aCommand = commands.array();
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);				
				
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * 시작 좌표로 부터 지정한 가로/세로 길이에 맞게 사각 프레임을 출력
	 * 
	 * @param X
	 *            x축 시작 좌표
	 * @param Y
	 *            y축 시작 좌표
	 * @param width
	 *            너비
	 * @param High
	 *            높이
	 * @param linewide
	 *            선의 굵기
	 * @return if succeed, 0.
	 */
	public long printBox(int X, int Y, int width, int High, int linewide) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
		    	// Same layout as printLine; the last byte is the line thickness.
		    	ByteBuffer commands = ByteBuffer.allocate(CommandPrinter.PRINT_BOX.length + 9);			
				commands.put(CommandPrinter.PRINT_BOX);
				commands.put((byte) (X % 256));
				commands.put((byte) (X / 256));				
				commands.put((byte) (Y % 256));
				commands.put((byte) (Y / 256));
				commands.put((byte) (width % 256));
				commands.put((byte) (width / 256));
				commands.put((byte) (High % 256));
				commands.put((byte) (High / 256));				
				commands.put((byte) (linewide));
				aCommand = commands.array();
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);				
				
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * 이미지 파일을 RGB_565 Bitmap 으로 읽어 출력
	 * 
	 * @param filename
	 *            이미지 파일명/경로
	 * @return 정상 0, 메모리 부족 시에도 0, 프린터 연결 정보가 없을 경우 1000,
	 *         연결되지 않은 경우 1006
	 */
	public long printBitmap(String filename, int width, int alignment, int threshold, boolean bDither, boolean compress){
		
		long nRet = BixolonConst.MPOS_SUCCESS;
		Bitmap imgBitmap = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
				// Decodes at full size as RGB_565. decodeFile returns null for a missing or
				// undecodable file, which the Bitmap overload reports as 1004. An OutOfMemoryError
				// is caught and 0 is returned.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				try {
					imgBitmap = BitmapFactory.decodeFile(filename, options);
					nRet = printBitmap(imgBitmap, width, alignment, threshold, bDither, compress);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;		
	}


	/**
	 * Bitmap 을 printer data 로 변환하여 출력
	 * 
	 * @param data
	 *            출력할 Bitmap
	 * @param width 출력 영역 가로, -2 또는 음수이면 Bitmap 폭 사용
	 * @param alignment 위치 설정 - Center(1), Right(2), 그 외 Left
	 * @param threshold 변환 기준 값
	 * @param bDither dithering 사용 여부
	 * @param compress run length 압축 사용 여부
	 * @return if succeed, 0. Bitmap 이 null 이면 1004, 변환 실패 시 1021.
	 */
	public long printBitmap(Bitmap data, int width, int alignment, int threshold, boolean bDither, boolean compress) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null) {
				nRet = BixolonConst.MPOS_FAIL;
			}else{
								
					if (data == null) {
						nRet = BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
					}else {
						// A width of -2 or any negative value means the bitmap's own width.
						if((width == BixolonConst.MPOS_IMAGE_WIDTH_ASIS) || (width < 0)) {
							width = data.getWidth();
					    }
						
					    int height = BitmapManager.getBitmapHeight(data, width);
					    
					    // Without dithering, the threshold is inverted on a 0 to 100 scale, so 30
					    // becomes 70.
					    if(!bDither) {
					        threshold = 100 - threshold;
					    }
					    

					    // Writes alignment and the run-length image into a buffer of
					    // RunLengthEncoding.BUFFER_CAPACITY, then sends only the bytes up to its
					    // position. A conversion error on this path is not turned into 1021.
					    if(compress){
					    	ByteBuffer buf = ByteBuffer.allocate(RunLengthEncoding.BUFFER_CAPACITY);		
					    	
					    	switch(alignment) {
				            case BixolonConst.MPOS_ALIGNMENT_CENTER:
								buf.put(CommandPrinter.ALIGNMENT_CENTER);
								break;
							case BixolonConst.MPOS_ALIGNMENT_RIGHT:
								buf.put(CommandPrinter.ALIGNMENT_RIGHT);
								break;				
							default:
								buf.put(CommandPrinter.ALIGNMENT_LEFT);
								break;
					    	}
					    	
						    byte[] bitImage = BitmapManager.bitmap2printerData(data, width, height, threshold, 0, bDither, false);
						    RunLengthEncoding.encode(bitImage, width, height, buf);					    
						    aCommand = Utility.copyOfRange(buf.array(),0,buf.position());
							mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);
					    }else{   
					    	byte[] bitImage;
					    	try {
					    		bitImage = BitmapManager.bitmap2printerData(data, width, height, threshold, 0, bDither, false);
					    	} catch(RuntimeException e) {
					    	    e.printStackTrace();
					    	    Log.e(TAG, e.toString());
								return 1021;
								
					    	}
			    	    
							int nSize = CommandPrinter.ALIGNMENT_LEFT.length + CommandPrinter.RASTER_BIT_IMAGE_NORMAL.length + 4 + bitImage.length;
							int nHigh = nSize/256;
							int nLow = nSize%256;					    					    	
					    	
					    	ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length + 4 + CommandPrinter.RASTER_BIT_IMAGE_NORMAL.length + bitImage.length);
					    	
					    	switch(alignment) {
				            case BixolonConst.MPOS_ALIGNMENT_CENTER:
								buf.put(CommandPrinter.ALIGNMENT_CENTER);
								break;
							case BixolonConst.MPOS_ALIGNMENT_RIGHT:
								buf.put(CommandPrinter.ALIGNMENT_RIGHT);
								break;
							default:
								buf.put(CommandPrinter.ALIGNMENT_LEFT);
								break;
					    	}
					    	
					    	// The raster header gives width in bytes as low/high, then height in
					    	// dots as low/high. Height 600 gives 88, 2.
					    	buf.put(CommandPrinter.RASTER_BIT_IMAGE_NORMAL);
							int xL = BitmapManager.bytesOfWidth(width);
							int xH = xL / 256;
							xL = xL % 256;
					    	buf.put((byte)(xL));
							buf.put((byte)(xH));
							int yH = height / 256;
							int yL = height % 256;
							buf.put((byte)(yL));
							buf.put((byte)(yH));							
					    	buf.put(bitImage);
					    	aCommand = buf.array();
					    	mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);	
					    	
					    }

					}			
		
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		
		return nRet;
	}

	/**
	 * PDF 의 전체 페이지 수 확인
	 * 
	 * @param pdfFileName
	 *            - PDF파일명/경로
	 * @return int 추출 된 페이지 수, PDF 가 아니면 0
	 */
	public int getCountPDFPages(Context context, String pdfFileName) {
		// Returns 0 without a connectivity manager, even for a real PDF.
		if((mServiceManager == null) || (mServiceManager.getConnectivityManager() == null)){
			return 0;
		}
		
		// The name must contain a '.', because lastIndexOf returns -1 otherwise and substring(-1)
		// throws. The extension test ignores case.
		String ext = pdfFileName.substring(pdfFileName.lastIndexOf('.'));
        if (!ext.equalsIgnoreCase(".pdf")) {
            return 0;
        }
		
		return PDFDataManager.getCountPDFPages(context, pdfFileName);
	}


	/**
	 * PDF 중 지정된 페이지 이미지(Bitmap)를 추출
	 * 
	 * @param pdfFileName
	 *            - PDF파일명/경로
	 * @param imgWidth
	 *            - 이미지 폭
	 * @param nPageNo
	 *            - 추출할 페이지 번호
	 * @return Bitmap pdf image data.
	 */
	public Bitmap getBitmapPDFPages(Context context, String pdfFileName, int imgWidth, int nPageNo, int threshold) {
		if((mServiceManager == null) || (mServiceManager.getConnectivityManager() == null)){
			return null;
		}
		
		String ext = pdfFileName.substring(pdfFileName.lastIndexOf('.'));
        if (!ext.equalsIgnoreCase(".pdf")) {
            return null;
        }
		
        Bitmap imgBitmap = null;
		
		imgBitmap = PDFDataManager.getBitmaptoPDFPages(context, pdfFileName, imgWidth,
				nPageNo, threshold);

		return imgBitmap;
	}


	/**
	 * PDF의 각 페이지를 Bitmap 으로 변환하여 출력
	 * 
	 * @param filename - PDF 파일명/경로
	 * @param startPage - 시작 페이지 번호
	 * @param endPage - 종료 페이지 번호 (-1 이면 마지막 페이지)
	 * @return 마지막 페이지 출력 결과. PDF 가 아니거나 시작 페이지가 범위를 벗어나면 1004,
	 *         페이지가 없으면 1027.
	 */
	public long printPDF(Context context, String filename, int startPage, int endPage, int width, int alignment, int threshold, boolean bDither, boolean compress) {
		
		long result = BixolonConst.MPOS_SUCCESS;
		if(mIsConnected){
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null) {
				return BixolonConst.MPOS_FAIL;
			}
			String ext = filename.substring(filename.lastIndexOf('.'));
	        if (!ext.equalsIgnoreCase(".pdf")) {
	            return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
	        }
	        
	        // Pages are 0-based. startPage may be at most nPageCount - 1, and an endPage of -1
	        // means nPageCount - 1.
	        int nPageCount = getCountPDFPages(context, filename);
	        if (nPageCount == 0){
	        	return BixolonConst.MPOS_FAIL_PDF_COUNT_PAGES;
	        }
	        if (startPage > nPageCount - 1) {
	        	return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
	        }
	        if (endPage == -1) {
	        	endPage = nPageCount - 1;
	        }
	        // An endPage past the last page becomes the last page.
	        if (endPage > nPageCount - 1) {
	        	endPage = nPageCount - 1;
	        }
		    
		     final int startPageNo = startPage;
		     final int endPageNo = endPage;
		     final String pdfFileName = filename;
		     final int alignmentNo = alignment;
		     final int threshold_final = threshold;
		     final boolean bDither_final = bDither;
		     final boolean compress_final = compress;
		     final int width_final = width;
		     final Context context_final = context;
		     
			 Bitmap imgBitmap = null;
	         int currentPage = startPageNo;

	         try {
				// The result of the last page printed is returned, overwriting earlier results.
				// Each bitmap is replaced by the next, and only the one held at exit is recycled.
				while (currentPage <= endPageNo) {
				     
				    imgBitmap = getBitmapPDFPages(context_final, pdfFileName, width_final, currentPage, threshold_final);
				    
				    result = printBitmap(imgBitmap, width_final, alignmentNo, threshold_final, bDither_final, compress_final); 
				    currentPage++;
				}					
			 } catch (IllegalArgumentException e) {
				  // stops at the first page that cannot be rendered
			 } finally {
				  if (imgBitmap != null) {
					  imgBitmap.recycle();
				  }
				  imgBitmap = null;
			 }
	        
	         return result;
		}else{
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}		
	}

	/**
	 * 1 차원 바코드 출력
	 * @param data - 입력된 1차원 바코드 데이터.
	 * @param iSymbology - 바코드 심볼로지 정보 설정
	 * @param width - 바코드 폭 설정 (1~6, 범위 밖이면 3)
	 * @param Height - 바코드 높이 설정 (1~255, 범위 밖이면 162)
	 * @param iAlignment - 출력 정렬 설정
	 * @param HRIPos - HRI(Human Readable Information) 문자열 출력 위치
	 * @return 0 : 정상 수행 완료
	 *         1004 : 데이터 오류
	 */
	public long print1dBarcode(String data, int iSymbology, int width, int Height, int iAlignment, int HRIPos) {
		
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null) {
				nRet = BixolonConst.MPOS_FAIL;
			}else{
				
				if(data == null || data.length() == 0) {
					nRet = BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
				}else {
					
					// Only symbologies 101 to 104 and 106 to 110 are sent. Any other value, 105
					// included, sends nothing and returns 0.
					switch(iSymbology) {
					case BixolonConst.MPOS_BARCODE_UPCA:
				    case BixolonConst.MPOS_BARCODE_UPCE:
				    case BixolonConst.MPOS_BARCODE_EAN8:
				    case BixolonConst.MPOS_BARCODE_EAN13:
				    case BixolonConst.MPOS_BARCODE_ITF:
				    case BixolonConst.MPOS_BARCODE_CODABAR:
				   	case BixolonConst.MPOS_BARCODE_CODE39:
				   	case BixolonConst.MPOS_BARCODE_CODE93:
				   	case BixolonConst.MPOS_BARCODE_CODE128:
				    	aCommand = BarCodeManager.get1DBarCode(data, iSymbology, iAlignment, width, Height, HRIPos);
				    	if(aCommand == null){
					    	return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;						    	
					    }else{
					    	
					    	int nSize = aCommand.length;
					    	if(nSize == 0){
					    		return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;	
					    	}
					    	
					    	// Sized from the default command lengths plus one value byte each for
					    	// width and height. The chosen alignment and HRI commands must be no
					    	// longer than ALIGNMENT_LEFT and HRI_CHARACTERS_NOT_PRINTED.
					    	ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length
				    				+ CommandPrinter.BAR_CODE_WIDTH.length + 1 +
				    				CommandPrinter.BAR_CODE_HEIGHT.length + 1 +
				    				+ CommandPrinter.HRI_CHARACTERS_NOT_PRINTED.length +
				    				CommandPrinter.BAR_CODE_UPC_A.length + 1 + nSize);
							
							
					    	switch(iAlignment) {
				            case BixolonConst.MPOS_ALIGNMENT_CENTER:
							    buf.put(CommandPrinter.ALIGNMENT_CENTER); 								
								break;
							case BixolonConst.MPOS_ALIGNMENT_RIGHT:
								buf.put(CommandPrinter.ALIGNMENT_RIGHT);
								break;
							default:
								buf.put(CommandPrinter.ALIGNMENT_LEFT);
								break;
					    	}
					    	
				    		// An out-of-range width falls back to 3 and height to 0xA2 (162). This
				    		// changes only the bytes sent here; get1DBarCode above already got the
				    		// raw values. Send order is alignment, width, height, HRI, barcode
				    		// data.
				    		if (width < 1 || width > 6) {
					    		width = 3;
					    	}
				    		buf.put(CommandPrinter.BAR_CODE_WIDTH);					
				    		buf.put((byte)(width));
				    		
				    		if ((Height < 1) || (Height > 0xFF)) {
					    		Height = 0xA2;
					    	}
				    		buf.put(CommandPrinter.BAR_CODE_HEIGHT);					
				    		buf.put((byte)(Height));
				    		
				    		switch(HRIPos) {
				    		case BixolonConst.MPOS_BARCODE_TEXT_ABOVE:
				    			buf.put(CommandPrinter.HRI_CHARACTERS_ABOVE_BAR_CODE);
				    			break;
				    		case BixolonConst.MPOS_BARCODE_TEXT_BELOW:
				    			buf.put(CommandPrinter.HRI_CHARACTERS_BELOW_BAR_CODE);
				    			break;
				    		case BixolonConst.MPOS_BARCODE_TEXT_ABOVE_BELOW:
				    			buf.put(CommandPrinter.HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE);
								break;
				    		default:
				    			buf.put(CommandPrinter.HRI_CHARACTERS_NOT_PRINTED);
				    			break;
				    		}				    		
				    		
				    		buf.put(aCommand);
				    		aCommand = buf.array();
				    		mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);
				    	}
				    	break;
					default:
						break;
					}					
				}
				
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	/**
	 * QR 2차원 바코드 출력
	 * 
	 * @param data - 입력된 QR 데이터.
	 * @param size - 가로/세로 배율 크기
	 * @param iAlignment - 출력 정렬 설정
	 * @param cell - 크기 셀 크기 설정
	 * @param type - 모델 타입 설정
	 * @return 0 : 정상 수행 완료
	 *         1004 : 데이터 변환 실패
	 */
	public long printQrCode(String data, int size, int iAlignment, int cell, int type) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{		
				
				// getBytes() uses the platform default charset, UTF-8 on Android; data must not be
				// null.
				aCommand = BarCodeManager.getQrCode(data.getBytes(), size, cell, type, 0);
				
			    if(aCommand == null)
			    {
			    	return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;						    	
			    }else{		
			    	
			    	ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length + aCommand.length);						
					
			    	switch(iAlignment) {
				    case BixolonConst.MPOS_ALIGNMENT_CENTER:
						buf.put(CommandPrinter.ALIGNMENT_CENTER);
						break;
					case BixolonConst.MPOS_ALIGNMENT_RIGHT:
						buf.put(CommandPrinter.ALIGNMENT_RIGHT);
						break;
					default:
						buf.put(CommandPrinter.ALIGNMENT_LEFT);
						break;
			    	}
			    	buf.put(aCommand);	
			    	aCommand = buf.array();
					mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);						
			    }				
		
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}


	public long printPDF417(String data,
			int symbologyType, int alignment, int columns, int rows,
			int moduleWidth, int errorCorrectionLevel, int option){
		
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{	
				
				int nRealLength, LengthH, LengthL;
				aCommand = BarCodeManager.getPdf417(data.getBytes(), columns, rows, moduleWidth, errorCorrectionLevel, option);
			    
			    nRealLength = CommandPrinter.ALIGNMENT_LEFT.length + aCommand.length;
			    if(nRealLength == 0)
			    {
			    	return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
			    }
				LengthH = nRealLength / 256;
				LengthL = nRealLength % 256;
				
				ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length + aCommand.length);						
										
				switch(alignment) {
				case BixolonConst.MPOS_ALIGNMENT_CENTER:
					buf.put(CommandPrinter.ALIGNMENT_CENTER);
					break;
				case BixolonConst.MPOS_ALIGNMENT_RIGHT:
					buf.put(CommandPrinter.ALIGNMENT_RIGHT);
					break;
				default:
					buf.put(CommandPrinter.ALIGNMENT_LEFT);
					break;
				}

				buf.put(aCommand);
				aCommand = buf.array();
				
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);			    		
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	
	
	public long printGS1Databar(String data, int symbologyType, int lengthOfLinearSymbol, int numberOfColumns){
		
		long lRet = BixolonConst.MPOS_SUCCESS;
		if(!mIsConnected){
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;			
		}
		return lRet;		
	}
	
	
	public long printCompositeBarcode(String data, int symbologyType, int numberOfColumns, int errorCorrectionLevel){
		
		long lRet = BixolonConst.MPOS_SUCCESS;
		if(!mIsConnected){
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;			
		}
		return lRet;		
	}


	public long printDataMatrix(String data, int alignment, int option){
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{		
				
				// Same default-charset conversion as printQrCode; data must not be null.
				aCommand = BarCodeManager.getDataMatrix(data.getBytes(), option);
				

				ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.ALIGNMENT_LEFT.length + aCommand.length);						
										
				switch(alignment) {
				case BixolonConst.MPOS_ALIGNMENT_CENTER:
					buf.put(CommandPrinter.ALIGNMENT_CENTER);
					break;
				case BixolonConst.MPOS_ALIGNMENT_RIGHT:
					buf.put(CommandPrinter.ALIGNMENT_RIGHT);
					break;
				default:
					buf.put(CommandPrinter.ALIGNMENT_LEFT);
					break;
				}
				buf.put(aCommand);	
				aCommand = buf.array();			    
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);			    	
		
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}

	
	/**
	 * 프린터 상태를 확인. 실시간 offline 상태를 먼저 요청하고,
	 * 해당 비트가 없으면 용지 센서 상태를 요청한다.
	 * 
	 * @return 1: offline 상태 비트 응답, 2: 용지 센서 비트 응답, 0: 그 외
	 */

	public long checkPrinterStatus() {
		
		long nRet = 0L;
		byte[] aBuffer = null;
		boolean bCheckread = false;
		

		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				return BixolonConst.MPOS_FAIL;
			}			
			
			// Each query sets read mode 1 and opens a transaction before the write, closes it
			// after, and pauses 500 ms on each side. The reply is taken from the reader queue with
			// a 3 s limit. In the worst case both queries run: 2 x (500 + 500 + 3000) = 8 s on the
			// calling thread.
			setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
			
	        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}
			
			mPrinterStatus = 0;
			mServiceManager.setProcess(MPosProcess.PROCESS_GET_STATUS1);
			mServiceManager.getConnectivityManager().write(CommandPrinter.REAL_TIME_OFF_LINE_STATUS, mPrinterHandler);
		
			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
			
	        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}
	    
	        try {
	        	aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
				if(aBuffer != null){
					// Bit 0x04 in the offline reply returns 1 and skips the paper query.
					if ((aBuffer[0] & 0x04) == 0x04) {				
						bCheckread = true;
						nRet = BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        
	        if(!bCheckread){
	        	
	    		setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
	    		setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
	    		
		        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}
		        
		        mServiceManager.setProcess(MPosProcess.PROCESS_GET_STATUS2);
		        mServiceManager.getConnectivityManager().write(CommandPrinter.REAL_TIME_PAPER_ROLL_SENSOR_STATUS, mPrinterHandler);
	
		        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
		        
		        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}

		        try {
		        	aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
					if(aBuffer != null){
						// Both bits of 0x60 must be set in the paper sensor reply to return 2.
						if ((aBuffer[0] & 0x60) == 0x60) {				
							nRet = BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        
	        }

	        return nRet;
        
		}else{
			
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;
			
		}
		
    } // e o checkprinterstatus


	/**
	 * 배터리 상태 요청 후 응답의 세 번째 byte 로 상태 판별
	 * 
	 * @return 0, 16, 32, 64 중 하나. 연결되지 않은 경우 1006.
	 */
    public long checkBattStatus()
    {
        long lRet = 0L;
        byte[] aBuffer = null;
    	
        if(mIsConnected){
        	
    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
    		{
    			return BixolonConst.MPOS_FAIL;	
    		}
    		
    		
    		// Waits up to 3 s for the reply and returns 0 if none comes. The reply needs at least
    		// three bytes, since byte 2 is read.
    		mServiceManager.setProcess(MPosProcess.PROCESS_GET_BATT_STATUS);
	        mServiceManager.getConnectivityManager().write(CommandPrinter.BATTERY_STATUS, mPrinterHandler);
	
	        try {
				aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
				if(aBuffer != null){
					if ((aBuffer[2] & 0x30) == 0x30) {
						if (aBuffer[2] == 0x31) {
							lRet = BixolonConst.MPOS_STATUS_BATT_HIGH;
						} else if (aBuffer[2] == 0x32) {
							lRet = BixolonConst.MPOS_STATUS_BATT_MID;
						} else if (aBuffer[2] == 0x33) {
							lRet = BixolonConst.MPOS_STATUS_BATT_LOW;
						}
					}
				}
	
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

        }else{
        	
        	lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
        }
        
        return lRet;
    }
    
    
	/**
	 * 자동 상태 응답(ASB) 기능을 설정
	 * 
	 * @param Enable
	 *            - true 이면 ASB 사용, false 이면 해제
	 * @return if succeed, 0.
	 */
    public long asbEnable(boolean Enable)
    {
        long lRet = BixolonConst.MPOS_SUCCESS;
    	
        if(mIsConnected){
        	
    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
    		{
    			return BixolonConst.MPOS_FAIL;	
    		}
			
    		// The process state (104 enable, 105 disable) is set after the write, inside the same
    		// transaction. Status frames that follow are parsed by isAutomaticStatusBack, not
    		// here.
    		if(Enable){
    			
    			setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
    			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
    			
    			mServiceManager.getConnectivityManager().write(CommandPrinter.ENABLE_ASB, mPrinterHandler);
    			mServiceManager.setProcess(MPosProcess.PROCESS_ASB_ENABLED);
    			
    			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
    			
    		}
    		else{
    			
    			setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
    			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
    			
    			mServiceManager.getConnectivityManager().write(CommandPrinter.DISABLE_ASB, mPrinterHandler);
    			mServiceManager.setProcess(MPosProcess.PROCESS_ASB_DISABLED);
    			
    			setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
    		}

        }else{
        	
			lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
        }
		return lRet;

    }

	public long getASB(){
		// Returns the last code stored by setASB, which is the latest status decoded from an ASB
		// frame or 0 after connect. Returns 1006 when not connected.
		long nRet =  BixolonConst.MPOS_FAIL_NOT_CONNECT;
		
		if(mIsConnected){
			nRet = asbValue;
		}
		return nRet;
	}
	
	public void setASB(int asbValue){
		this.asbValue = asbValue;
	}

	/**
	 * 모델 확인 명령
	 * 
	 * @param strPrinterModel
	 *            Printer Model 응답을 저장하는 변수
	 * @return as 0.
	 */
	public long getPrinterModel(byte[] strPrinterModel){	
		byte[] aBuffer = null;
        byte[] aModel = new byte[40];
        long nRet = BixolonConst.MPOS_SUCCESS;

        if(mIsConnected){
        	
    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
    		{
    			return BixolonConst.MPOS_FAIL;	
    		}
    		
    		// In command mode 0x01 the request is written without the handler and the reply read
    		// from the reader queue. Otherwise it is sent to mDevID inside a transaction and read
    		// after 500 ms.
    		int nType = getSelectCommandMode();
    		if(nType == BixolonConst.MPOS_COMMAND_MODE_BYPASS){

		        mServiceManager.setProcess(MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_MODEL);
		        mServiceManager.getConnectivityManager().write(CommandPrinter.PRINTER_ID_PRINTER_MODEL, false);
		        

				try {
					aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {e.printStackTrace();}
				
		        if(aBuffer != null){
		        	
		        	// a response split over two reads is joined before copying
		        	if ((aBuffer[0] != (byte)0x5F) || (aBuffer[aBuffer.length - 1] != (byte)0x00)) {
		        		
		        		// A complete reply starts with 0x5F and ends with 0x00. Otherwise two
		        		// reads are joined in aModel, which holds 40 bytes. strPrinterModel must
		        		// fit the joined length or arraycopy throws. If the second read times out,
		        		// nothing is copied.
		        		int nIdx = 0;
						int i;
				        for (i = 0; i < aBuffer.length; i++) {
				        	aModel[nIdx] = aBuffer[i];
				        	nIdx++;
				        }
				        
				        try {
							aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {e.printStackTrace();}

					    if (aBuffer != null) {
					        for (i = 0; i < aBuffer.length; i++) {
					        	aModel[nIdx] = aBuffer[i];
					            nIdx++;
					        }
					        System.arraycopy(aModel, 0, strPrinterModel, 0, nIdx);
					    }
					        
			        }else{
			        	// strPrinterModel must be at least as long as the reply.
			        	System.arraycopy(aBuffer, 0, strPrinterModel, 0, aBuffer.length);
			        }
				}
				
    		}else{
    			
    	        mServiceManager.setProcess(MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_MODEL);
    	        setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
    	        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
    	        
    			mServiceManager.getConnectivityManager().write(mDevID, CommandPrinter.PRINTER_ID_PRINTER_MODEL);
    			
    	        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
    	        
    	        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}
    	        
    	        try {
    				aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    	        
    	        if(aBuffer != null){        	
    		        System.arraycopy(aBuffer, 0, strPrinterModel, 0, aBuffer.length);
    	        }   	        
    	        
    		}
    		
	        return nRet;
		
        }else{
        	
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;
			
		}
	}


	/**
	 * FW Version을 확인 명령
	 * 
	 * @param strFirmwareVersion
	 *            FW 응답을 저장하는 변수
	 * @return as 0.
	 */
	public long getFirmwareVersion(byte[] strFirmwareVersion) {
		
		byte[] aBuffer = null;
        byte[] aModel = new byte[40];
        long nRet = BixolonConst.MPOS_SUCCESS;

        if(mIsConnected){
        	
    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
    		{
    			return BixolonConst.MPOS_FAIL;	
    		}
    		
    		int nType = getSelectCommandMode();
    		if(nType == BixolonConst.MPOS_COMMAND_MODE_BYPASS){

		        mServiceManager.setProcess(MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_FIRMWARE);
		        mServiceManager.getConnectivityManager().write(CommandPrinter.PRINTER_ID_FIRMWARE_VERSION, false);
		        

				try {
					aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {e.printStackTrace();}
				
		        if(aBuffer != null){
		        	
		        	// a response split over two reads is joined before copying
		        	if ((aBuffer[0] != (byte)0x5F) || (aBuffer[aBuffer.length - 1] != (byte)0x00)) {
		        		
		        		// Same joining as getPrinterModel, under process 1015. strFirmwareVersion
		        		// must fit the joined length.
		        		int nIdx = 0;
						int i;
				        for (i = 0; i < aBuffer.length; i++) {
				        	aModel[nIdx] = aBuffer[i];
				        	nIdx++;
				        }
				        
				        try {
							aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {e.printStackTrace();}

					    if (aBuffer != null) {
					        for (i = 0; i < aBuffer.length; i++) {
					        	aModel[nIdx] = aBuffer[i];
					            nIdx++;
					        }
					        System.arraycopy(aModel, 0, strFirmwareVersion, 0, nIdx);
					    }
					        
			        }else{
			        	System.arraycopy(aBuffer, 0, strFirmwareVersion, 0, aBuffer.length);
			        }
				}
				
    		}else{
    			
    	        mServiceManager.setProcess(MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_FIRMWARE);    
    	        setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
    	        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);
    	        
    			mServiceManager.getConnectivityManager().write(mDevID, CommandPrinter.PRINTER_ID_FIRMWARE_VERSION);
    			
    	        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);
    	        
    	        try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}
    	        
    	        try {
    				aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    	        
    	        if(aBuffer != null){        	
    		        System.arraycopy(aBuffer, 0, strFirmwareVersion, 0, aBuffer.length);
    	        }   	        
    	        
    		}
    		
	        return nRet;
		
        }else{
        	
			return BixolonConst.MPOS_FAIL_NOT_CONNECT;
			
		}

	}

	
	/**
	 * Cash Drawer 오픈 명령
	 * 
	 * @param iPin
	 *            :drawer Pin Number (0:Pin2, 그 외:Pin5)
	 * @return as 0 if succeed, 1006 if printer is not connected.
	 */
	public long openDrawer(int iPin) {
		long nRet = BixolonConst.MPOS_SUCCESS;
		byte[] aCommand = null;
		
		if(mIsConnected){
			
			if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
			{
				nRet = BixolonConst.MPOS_FAIL;
			}else{		

				// The buffer is sized to DRAWER_CONNECTOR_PIN2, so PIN5 must be no longer. 0
				// selects pin 2; any other value selects pin 5.
				ByteBuffer buf = ByteBuffer.allocate(CommandPrinter.DRAWER_CONNECTOR_PIN2.length);						
				
				if(iPin == BixolonConst.MPOS_CASHDRAWER_PIN2){
					buf.put(CommandPrinter.DRAWER_CONNECTOR_PIN2);
				}else{
					buf.put(CommandPrinter.DRAWER_CONNECTOR_PIN5);
				}
				aCommand = buf.array();			    
				mServiceManager.getConnectivityManager().write(aCommand, mPrinterHandler);			    	
		
			}
	
		}else{
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
		return nRet;
	}
	
	/**
	 * CoreCall to Call printer presenter countDown method 
	 */
	@Override
	public void countDown() {
		// Only in synchronous mode, releases the oldest queued latch, or returns at once when none
		// is queued.
		if (!isAsyncMode()) {
			CountDownLatch latch = latchQueue.poll();
			if (latch != null) {
				latch.countDown();
			}
		}
	}
	
	/**
	 * @~english method check the asynchronousmode
	 * @~korean 비동기 모드 상태 확인
	 * @return return as asynchronousmode value.
	 */
	@Override
	public boolean isAsyncMode() {
		return super.asyncMode;
	}
	
	/**
	 * @~english set the asynchronousmode
	 * 
	 * @~korean
	 * @brief 비동기 모드 설정
	 * @param aAsyncMode
	 */
	@Override
	public void setAsyncMode(boolean aAsyncMode) {
		super.setAsyncMode(aAsyncMode);
	}
	
	@Override
	public void setOutputID(int output) {
		super.setOutputID(output);
	}
	
	@Override
	public int increateAndGetOutputID() {
		return super.increateAndGetOutputID();
	}
	

	@Override
	public long getResult() {
		return BixolonConst.MPOS_SUCCESS;
	}

	@Override
	public long selectForceConvertHIDInputDeviceTo(int hidInputDevice) {
		return BixolonConst.MPOS_SUCCESS;
	}

	
	/** 배터리 상태 확인 */
	private boolean isBatteryLow() {
		return this.batteryLow;
	}
	
	/** 커버 상태 확인 */
	private boolean isCoverOpen() {
		return this.coverOpen;
	}
	
	/** 용지 상태 확인 */
	private boolean isPaperEmpty() {
		return this.paperEmpty;
	}
	
	/** 용지 상태 잔량 확인 */
	private boolean isPaperNearEnd() {
		return this.nearEnd;
	}
	
	/** 자동 상태 응답(ASB) 해석 후 상태 변경 이벤트 발생 */
	private boolean isAutomaticStatusBack(byte[] buf) throws InterruptedException {		
		
		/** Automatic Status Back */
		if (buf.length == 1
				&& (buf[0] & 0x01) == 0x00
				&& (buf[0] & 0x02) == 0x00
				&& (buf[0] & 0x10) == 0x10
				&& (buf[0] & 0x80) == 0x00) {
			// Status frames are 4 bytes and may arrive split. A 1-byte read that matches the first
			// byte's fixed bits starts a new frame, dropping any unfinished one. Reads of 1, 3 or 4
			// bytes that fit the pattern are taken into readBuf; other reads are ignored here.
			readBuf.clear();
			readBuf.put(buf);
			
		} else if (buf.length == 3
				&& (buf[0] & 0x01) == 0x00
				&& (buf[0] & 0x02) == 0x00
				&& (buf[0] & 0x80) == 0x00
				&& (buf[1] & 0x10) == 0x00
				&& (buf[1] & 0x20) == 0x00
				&& (buf[1] & 0x40) == 0x00
				&& (buf[1] & 0x80) == 0x00
				&& buf[2] == 0x0F
				&& readBuf.position() == 1) {
			// A 3-byte read ending in 0x0F completes a frame whose first byte came alone, so 1 + 3
			// = 4 bytes. Without that first byte it is ignored.
			readBuf.put(buf);
			
		} else if (buf.length == 4
				&& (buf[0] & 0x01) == 0x00
				&& (buf[0] & 0x02) == 0x00
				&& (buf[0] & 0x10) == 0x10
				&& (buf[0] & 0x80) == 0x00
				&& (buf[2] & 0x20) == 0x00
				&& (buf[2] & 0x40) == 0x00
				&& (buf[2] & 0x80) == 0x00
				&& buf[3] == 0x0F) {
			// A whole 4-byte frame in one read, dropping any unfinished one.
			readBuf.clear();
			readBuf.put(buf);
		}
		
		/** Check Conditions Event Occurrence */
		if (readBuf.position() >= 4
				&& (readBuf.get(0) & 0x01) == 0x00
				&& (readBuf.get(0) & 0x02) == 0x00
				&& (readBuf.get(0) & 0x10) == 0x10
				&& (readBuf.get(0) & 0x80) == 0x00
				&& (readBuf.get(2) & 0x20) == 0x00
				&& (readBuf.get(2) & 0x40) == 0x00
				&& (readBuf.get(2) & 0x80) == 0x00
				&& readBuf.get(3) == 0x0F) {
			
			/** ASB 최초 값 */
			if (readBuf.get(0) == CommandPrinter.AUTOMATIC_STATUS_BACK_INITIAL_VALUE[0]
					&& readBuf.get(1) == CommandPrinter.AUTOMATIC_STATUS_BACK_INITIAL_VALUE[1]
					&& readBuf.get(2) == CommandPrinter.AUTOMATIC_STATUS_BACK_INITIAL_VALUE[2]
					&& readBuf.get(3) == CommandPrinter.AUTOMATIC_STATUS_BACK_INITIAL_VALUE[3]) {
				// The initial ASB frame re-arms error reporting, so the next error condition may
				// raise one ErrorEvent again.
				this.occuredErrorEvent = false;
			}
			
			/** ASB: Recovery */
			if ((readBuf.get(1) & 0x20) == 0x20
					|| (readBuf.get(1) & 0x21) == 0x21) {
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_PRINTER_OFFLINE));
				setASB(BixolonConst.MPOS_STATUS_PRINTER_OFFLINE);
			}
			
			/** ASB: Cover Open */
			if ((!isCoverOpen())
					&& ((readBuf.get(0) & 0x3C) == 0x3C)) {
				// Each condition fires on a change against its flag. Repeated frames with the same
				// state raise no further events.
				this.coverOpen = true;
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN));
				setASB(BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN);
				
				// An ErrorEvent is raised only while jobs wait in printQueue. It is raised once,
				// until the initial frame clears occuredErrorEvent. Status events fire on every
				// change either way.
				if (!printQueue.isEmpty()) {
					this.occuredErrorPrinting = true;
					if (!this.occuredErrorEvent) {
						this.occuredErrorEvent = true;
						eventQueue.put(new ErrorEvent(this, BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN));
						setASB(BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN);
					}
				}
				
			} else if ((isCoverOpen())
					&& ((readBuf.get(0) & 0x3C) != 0x3C)) {
				this.coverOpen = false;
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_NORMAL));
				setASB(BixolonConst.MPOS_STATUS_NORMAL);
			}
			
			/** ASB: Battery Low */
			if ((!isBatteryLow())
					&& ((readBuf.get(1) & 0x01) == 0x01)) {
				this.batteryLow = true;
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_BATT_LOW));
				setASB(BixolonConst.MPOS_STATUS_BATT_LOW);
				this.occuredErrorPrinting = true;
				if (!this.occuredErrorEvent) {
					this.occuredErrorEvent = true;
					eventQueue.put(new ErrorEvent(this, BixolonConst.MPOS_STATUS_BATT_LOW));
				}
					
			} else if ((isBatteryLow())
					&& ((readBuf.get(1) & 0x01) != 0x01)) {
				this.batteryLow = false;
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_NORMAL));
				setASB(BixolonConst.MPOS_STATUS_NORMAL);
			}
			
			/** ASB: Paper Empty (only while the cover is closed) */
			if ((!isPaperEmpty())
					&& ((readBuf.get(0) & 0x1C) == 0x1C)) {
				
				// Paper empty is set only while the cover is closed and 0x5C is not fully set.
				// Otherwise paperEmpty stays false and the next frame tests again.
				if ((!isCoverOpen())
						&& ((readBuf.get(0) & 0x5C) != 0x5C)) {
					this.paperEmpty = true;
					eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY));
					setASB(BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY);
					
					if (!printQueue.isEmpty()) {
						this.occuredErrorPrinting = true;
						if (!this.occuredErrorEvent) {
							this.occuredErrorEvent = true;
							eventQueue.put(new ErrorEvent(this, BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY));
							setASB(BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY);
						}
					}
				}
				
			} else if ((isPaperEmpty())
					&& ((readBuf.get(0) & 0x1C) != 0x1C)) {
				this.paperEmpty = false;
				eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_NORMAL));
				setASB(BixolonConst.MPOS_STATUS_NORMAL);
			}
			
			/** ASB: Paper Near End */
			if (isCoverOpen()) {
				// With the cover open, near end only raises a status event. With it closed and
				// jobs pending, it also raises an ErrorEvent with code 2, the same code as paper
				// empty.
				if ((!isPaperNearEnd())
						&& ((readBuf.get(2) & 0x03) == 0x03)) {
					this.nearEnd = true;
					eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_PRINTER_PAPER_NEAREND));
					setASB(BixolonConst.MPOS_STATUS_PRINTER_PAPER_NEAREND);
					
				} else if ((isPaperNearEnd())
						&& ((readBuf.get(2) & 0x03) != 0x03)) {
					this.nearEnd = false;
					eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_NORMAL));
					setASB(BixolonConst.MPOS_STATUS_NORMAL);
				}
				
			} else if (!isCoverOpen()) {
				if ((!isPaperNearEnd())
						&& ((readBuf.get(2) & 0x03) == 0x03)) {
					this.nearEnd = true;
					eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_PRINTER_PAPER_NEAREND));
					setASB(BixolonConst.MPOS_STATUS_PRINTER_PAPER_NEAREND);
					
					if (!printQueue.isEmpty()) {
						this.occuredErrorPrinting = true;
						if (!this.occuredErrorEvent) {
							this.occuredErrorEvent = true;
							eventQueue.put(new ErrorEvent(this, BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY));
							setASB(BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY);
						}
					}
					
				} else if ((isPaperNearEnd())
						&& ((readBuf.get(2) & 0x03) != 0x03)) {
					this.nearEnd = false;
					eventQueue.put(new StatusUpdateEvent(this, BixolonConst.MPOS_STATUS_NORMAL));
					setASB(BixolonConst.MPOS_STATUS_NORMAL);
				}
			}
			
			// readBuf is cleared after a frame passes the check above, so the next read starts a
			// new frame.
			readBuf.clear();
			return true;
		}
		
		return false;
	}
	
	/**
	 * <h3>Execute Runnbles</h3>
	 * 
	 * InputRunnable - moves print jobs from the inputQueue into the printQueue
	 * 
	 * PrintRunnable - takes jobs from the printQueue and sends them to the printer
	 * 
	 * EventRunnable - takes events from the eventQueue and delivers them
	 */
	
	public void executeRunnbles() {
		// Callbacks are created once and kept across reconnects.
		if (this.eventCallbacks == null) {
        	this.eventCallbacks = createEventCallbacks();
        }
		
		// Three long-running workers run on a pool of four threads. Without a connectivity manager
		// the print worker is not started, and jobs collect in printQueue.
		getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
		
		if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
			getThreadPoolExecutor().execute(new PrintRunnable(this, printQueue, eventQueue, outputIDQueue, mServiceManager.getConnectivityManager()));
		}
		
		getThreadPoolExecutor().execute(new EventRunnable(eventQueue));		
	}
	
	/**
	 * Get remaining amount of print buffer
	 * @param byRemainSize
	 */
	public long getPrintBufferSize(int[] byRemainSize) {	
		byte[] aBuffer = null;
		int[] arrByte = new int[1];			
        long lRet = BixolonConst.MPOS_FAIL;

        // A null or empty array returns 1004. Only command mode 0x01 is handled; other modes
        // return 1003.
        if(byRemainSize != null && byRemainSize.length != 0){
	        if(mIsConnected){
	        	
	    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
	    		{
	    			return BixolonConst.MPOS_FAIL;
	    		}
	    		
	    		int nType = getSelectCommandMode();
				if(nType == BixolonConst.MPOS_COMMAND_MODE_BYPASS){
					
			        mServiceManager.setProcess(1015);
			        mServiceManager.getConnectivityManager().write(CommandPrinter.REMAIN_BUFFER_SIZE, false);
	
			        try {
						aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			        
			        if(aBuffer != null){

				        // six ASCII digits starting at index 2
				        if (aBuffer.length >= 9) {
				            // Indices 2 to 7 are read as ASCII digits, most significant first, and
				            // are not checked to be digits. For example '0','1','2','3','4','5'
				            // gives 12345. A reply under 9 bytes leaves the result at 1000 and the
				            // array untouched.
				            arrByte[0] = ((aBuffer[2] - 0x30) * 100000);
				            arrByte[0] += ((aBuffer[3] - 0x30) * 10000);
				            arrByte[0] += ((aBuffer[4] - 0x30) * 1000);
				            arrByte[0] += ((aBuffer[5] - 0x30) * 100);
				            arrByte[0] += ((aBuffer[6] - 0x30) * 10);
				            arrByte[0] += (aBuffer[7] - 0x30);

				        	 System.arraycopy(arrByte, 0, byRemainSize, 0, 1);
				            lRet = BixolonConst.MPOS_SUCCESS;
				        } 
				        
				    }else{
			            // The cast keeps the low byte of 1003, so 1003 - 1024 = -21 is stored.
			            byRemainSize[0] = (byte) 1003;
			            lRet = BixolonConst.MPOS_FAIL_NOT_SUPPORT;
			        }
			        
				}else{
					
		            lRet = BixolonConst.MPOS_FAIL_NOT_SUPPORT;
		            
				}
	        }else{
	        	
				lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
				
			}
	        
        }else{
        	
			lRet = BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
			
		}

        return lRet;
    }
    
	
	/**
	 * Clear print buffer
	 * @param byResult
	 */
    public long clearPrintBuffer(int[] byResult) {	
		byte[] aBuffer = null;
		int[] arrByte = new int[1];			
        long lRet = BixolonConst.MPOS_FAIL;      

        if(byResult != null && byResult.length != 0){
	        if(mIsConnected){   	
	    		if(mServiceManager == null || mServiceManager.getConnectivityManager() == null)
	    		{
	    			return BixolonConst.MPOS_FAIL;
	    		}	    		
	    		int nType = getSelectCommandMode();
				if(nType == BixolonConst.MPOS_COMMAND_MODE_BYPASS){				
			        mServiceManager.setProcess(1015);
			        mServiceManager.getConnectivityManager().write(CommandPrinter.BUFFER_CLEAR, false);
	
			        try {
						aBuffer = mServiceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			        
			        if(aBuffer != null){
			        	
				        if (aBuffer.length >= 4) {
				            // Success needs byte 2 to be '1' (0x31), and 49 is then stored. A
				            // reply of 4 or more bytes with another byte 2 returns 1000 and stores
				            // nothing.
				            if (aBuffer[2] == 0x31) {
						        arrByte[0] = aBuffer[2];
					        	System.arraycopy(arrByte, 0, byResult, 0, 1);
					            lRet = BixolonConst.MPOS_SUCCESS;
				            }
				        }else{
				            // A reply shorter than 4 bytes stores -24 and returns 1003.
				            arrByte[0] = -24;
				        	System.arraycopy(arrByte, 0, byResult, 0, 1);
				        	lRet = BixolonConst.MPOS_FAIL_NOT_SUPPORT;
				        }
				        
				    }else{				        
			        	lRet = BixolonConst.MPOS_FAIL_NOT_SUPPORT;
			        }
			        
				}else{
					
		            lRet = BixolonConst.MPOS_FAIL_NOT_SUPPORT;
		            
				}	          
	        }else{	        	
				lRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;				
			}	        
        }else{        	
			lRet = BixolonConst.MPOS_FAIL_INVALID_PARAMETER;			
		}
        
        return lRet;
    }
    
    
    protected synchronized ThreadPoolExecutor getThreadPoolExecutor(){
		
		// One pool is shared by all instances because the field is static. It has 4 core and max
		// threads, no keep-alive, and the unbounded workQueue, so extra tasks wait rather than
		// being rejected.
		if(threadPoolExecutor == null){
			
			if (this instanceof MPosControllerPrinter) {
				threadPoolExecutor = new ThreadPoolExecutor(MAXIMUN_POOL_SIZE, MAXIMUN_POOL_SIZE, 0, TimeUnit.MILLISECONDS, workQueue);			
			}
			
		}
		return threadPoolExecutor;
		
	}
    
	protected void shutdownThreadPool(){
		
		if(threadPoolExecutor != null){
			
	        // shutdownNow interrupts the workers. The loop waits in slices of timeout ms, or 100
	        // ms when timeout is 0 or less, until they end. An interrupt stops the wait. The field
	        // is cleared either way, so the next getThreadPoolExecutor builds a new pool.
	        threadPoolExecutor.shutdownNow();
	        
	        try {
	            while (!threadPoolExecutor.awaitTermination(timeout > 0 ? timeout : 100, TimeUnit.MILLISECONDS)) {
	            	// keep waiting until all worker threads have stopped
	            }
	        } catch (InterruptedException e) {
	            
	        }finally {
	        	threadPoolExecutor = null;
	        }
	        
		}
		
		// Queued events and tasks are dropped; inputQueue, printQueue and readQueue keep their
		// content.
		eventQueue.clear();
		workQueue.clear();
		
	}
	

	public EventCallbacks getEventCallbacks() {
		return this.eventCallbacks;
	}
	
	protected EventCallbacks createEventCallbacks() {
		return new MPosControllerPrinterCallbacks();
	}
	
	protected class MPosControllerPrinterCallbacks implements EventCallbacks  {
		
		/**
		 * @~english method return event source of producing event
		 * @~korean
		 * @brief 생성 이벤트의 소스를 반환
		 * @return as event source of declard variable.
		 */
		public MPosControllerDevices getEventSource() {
			return MPosControllerPrinter.this;
		}
		
		
		/**
		 * @~english method transfer DataEvent from the PrinterLibrary to the
		 *           application
		 * @~korean 등록된 DataListener 에 데이터 이벤트를 전달
		 * @param e
		 *            from the parameter getting source data.
		 */
		@Override
		public void fireDataEvent(DataEvent e) {
			// Listeners run on the delivering thread while the list lock is held. Add and remove
			// calls from other threads wait until delivery ends.
			synchronized (dataListeners) {				
				for (int i = 0; i < dataListeners.size(); i++) {
					DataListener dataListener = (DataListener) dataListeners.elementAt(i);
					dataListener.dataOccurred(e);
				}
			}
		}

		/**
		 * @brief fireDirectIOEvent method transfer DirectIOEvent from the
		 *        PrinterLibrary to the application
		 * @param e
		 *            param in method get event data
		 */
		@Override
		public void fireDirectIOEvent(DirectIOEvent e) {
			synchronized (directIOListeners) {
				for (int i = 0; i < directIOListeners.size(); i++) {
					DirectIOListener directIOListener = (DirectIOListener) directIOListeners.elementAt(i);
					directIOListener.directIOOccurred(e);
				}
			}
		}

		/**
		 * @~english method transfer ErrorEvent from the PrinterLibrary to the
		 *           application
		 * @~korean 등록된 ErrorListener 에 ErrorEvent 를 전달
		 * @param e
		 *            param in method get event data
		 */
		@Override
		public void fireErrorEvent(ErrorEvent e) {
			synchronized (errorListeners) {
				for (int i = 0; i < errorListeners.size(); i++) {
					ErrorListener errorListener = (ErrorListener) errorListeners.elementAt(i);
					errorListener.errorOccurred(e);
				}
			}
		}

		/**
		 * @brief fireOutputCompleteEvent method transfer OutputCompleteEvent
		 *        from the PrinterLibrary to the application
		 * @param e
		 *            param in method get output complete event data
		 */
		@Override
		public void fireOutputCompleteEvent(OutputCompleteEvent e) {
			synchronized (outputCompleteListeners) {
				for (int i = 0; i < outputCompleteListeners.size(); i++) {
					OutputCompleteListener ocl = (OutputCompleteListener) outputCompleteListeners.elementAt(i);
					ocl.outputCompleteOccurred(e);
				}
			}
		}

		/**
		 * @brief fireStatusUpdateEvent method transfer StatusUpdateEvent from
		 *        the PrinterLibrary to the application
		 * @param e
		 *            param in method get status update event.
		 */
		@Override
		public void fireStatusUpdateEvent(StatusUpdateEvent e) {
			synchronized (statusUpdateListeners) {
				for (int i = 0; i < statusUpdateListeners.size(); i++) {
					StatusUpdateListener sul = (StatusUpdateListener) statusUpdateListeners.elementAt(i);
					sul.statusUpdateOccurred(e);
				}
			}
		}
		
	}


	/**
	 * @~korean
	 * @brief DataListener 등록
	 * @param listener 등록할 listener
	 */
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

	
	/**
	 * @brief DirectIOListener 등록
	 * @param listener 등록할 listener
	 */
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
	
	/**
	 * @brief StatusUpdateListener 등록
	 * @param listener 등록할 listener
	 */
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
	
}
