package com.bixolon.mpos.connectivity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.utility.Command;
import com.bixolon.mpos.utility.Devices;
import com.bixolon.mpos.utility.MPosProcess;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds one process-wide table of connections, indexed by device ID, and turns outgoing payloads
 * into mPOS packets and incoming packets back into payloads. The tables are static, so every
 * instance shares them.
 */
public class ConnectivityHandler {

	private static final String TAG = ConnectivityHandler.class.getSimpleName();

	/**
	 * All connection tables hold 256 slots, so any index passed to the getters and setters below
	 * must be 0 to 255.
	 */
	public static int connectListPos = 0; // Connected list count 256
	public static byte connectListID[] = new byte[256]; // Connected list count 256
	public static byte[] connectListInterface = new byte[256]; // Connected list interface USB,TCP,BLE
	public static String[] connectListAddress = new String[256]; // Connected list address
	public static Object[] connectListHandlerObj = new Object[256]; // Connected list handler

	public static ConnectivityHandler connectivityHandler = null;
	/**
	 * Static, so switching the mode affects every instance and every later call to getRealData.
	 */
	public static int commandMode = 0; // 0 : mPOS_CMD , 1 : RAW Data
	public static int devID;


	/**
	 * Variables
	 */
	protected Context mContext;
	protected Handler mHandler;


	public ConnectivityHandler(Context context, Handler handler) {

		mContext = context;
		mHandler = handler;
	}

	//Singleton
	public static ConnectivityHandler getInstance(Context context, Handler handler) {
		// Only the first call's context and handler are kept; later calls return the same instance
		// and ignore their arguments.
		if(connectivityHandler == null) {
			connectivityHandler = new ConnectivityHandler(context, handler);

			for(int i = 0; i < connectListID.length; i ++) {
			}
		}
		return connectivityHandler;
	}

	/**
	 *Get current selected Command mode
	 * @return  0 = mPOS command mode , otherwise raw data mode
	 */
	public int getSelectCommandMode() {
		return commandMode;
	}

	/**
	 * Set select Command Mode
	 *
	 * @param select :
	 * 0 = mPOS command mode , otherwise raw data mode
	 */
	public void selectCommandMode(int select) {

		commandMode = select;
	}

	/**
	 * Get Connected Device ID
	 * @return int : Returns the device ID stored at the given index
	 */
	public int getDeviceID(int index) {

		return connectListID[index];
	}

	/**
	 * Set Connected device ID
	 * @param devID
	 * @param index
     */
	public void setDeviceID(int devID, int index) {

		// Stored as a signed byte, so IDs above 127 read back negative from getDeviceID.
		connectListID[index] = (byte)devID;
	}

	/**
	 * Get Connected Interface Information
	 * @return byte : Returns the interface stored at the given index
	 */
	public byte getInterface(int index) {

		return connectListInterface[index];
	}

	/**
	 * Set Connected Interface
	 * @param Interface
	 * @param index
	 */
	public void setInterface(int Interface, int index) {

		connectListInterface[index] = (byte)Interface;
	}


	/**
	 * Get Connected Interface Address
	 * @return String : Returns the interface address stored at the given index
	 */
	public String getInterfaceAddress(int index) {

		return connectListAddress[index];
	}

	/**
	 * Set Connected Interface Address
	 * @param address
	 * @param index
     */
	public void setInterfaceAddress(String address, int index) {

		connectListAddress[index] = address;
	}

	/**
	 * Get Connected Interface Handler
	 * @return Handler : Returns the handler stored at the given index
	 */
	public Handler getHandler(int index) {

		return (Handler)connectListHandlerObj[index];
	}

	/**
	 * Set Connected Interface Handler
	 * @param handler
	 * @param index
	 */
	public void setHandler(Handler handler, int index) {

		connectListHandlerObj[index] = handler;
	}

	/**
	 * input new connect information, CreateFile Error check&update
	 *
	 * @param idx : Input DeviceID
	 * @param mInterface : Input Interface
	 * @param sAddress : Input Interface Address
	 * @param mHandler : Input Handler information
	 * @return : 			0		// Success<br>
							1001	// Already created / connected, or index not allowed
	 */
	public long checkInvalidHandler(int idx, int mInterface, String sAddress, Handler mHandler) {

		// An interface value of 0 marks a free slot. A free slot is refused if it still has an
		// address, the same handler, or a device ID equal to idx (other than 0, the empty ID, so
		// that slot 0 can be taken).
		if (getInterface(idx) == 0)
		{
			// 장치 연결 상태 동일 체크.
			if(getInterfaceAddress(idx)!=null || getHandler(idx) == mHandler || (idx != 0 && getDeviceID(idx) == idx))
			{
				return 1001L;
			}

			setInterface(mInterface,idx);
			setInterfaceAddress(sAddress, idx);
			setHandler(mHandler, idx);
			setDeviceID(idx, idx);
			MPosControllerDevices.getServiceManager().getConnectivityManager().setConnectedList(idx, idx);
		} else {
			// An occupied slot may only be overwritten for IDs 10 to 19, 0 and 255; any other
			// occupied ID returns 1001.
			if(idx >= 10 && idx < 20)
			{
				setInterface(mInterface,idx);
				setInterfaceAddress(sAddress, idx);
				setHandler(mHandler, idx);
				setDeviceID(idx, idx);
				MPosControllerDevices.getServiceManager().getConnectivityManager().setConnectedList(idx, idx);
			}
			else if(idx == 0 || idx == 255)
			{
				setInterface(mInterface,idx);
				setInterfaceAddress(sAddress, idx);
				setHandler(mHandler, idx);
				setDeviceID(idx, idx);
				MPosControllerDevices.getServiceManager().getConnectivityManager().setConnectedList(idx, idx);
			} else {
				return 1001L; // Already connected Device
			}
		}

		return BixolonConst.MPOS_SUCCESS;
	}

	/**
	 * Simply wrap the SendData bytes with a mPOS protocol to the mPOD
	 * Input Data array
	 * @param devID : Object DeviceID
	 * @param data  : Data buffer
	 * @param cmdRawData : 0 = wrap in an mPOS packet, otherwise send raw data
	 * @return      : Protocol packet data array.
	 */
	public byte[] makeMPosCommand(int devID, byte[] data, int cmdRawData) {

		ByteBuffer mPosData = null;
		int dataLength = data.length;
		// Big-endian 16-bit length. For example, 300 bytes gives 0x01, 0x2C. Only lengths up to
		// 65535 are represented, because higher bits are cut off by the byte casts.
		byte[] txDataLength = new byte[]{(byte)(dataLength/256), (byte)(dataLength%256)};

		if(cmdRawData == 0) {
			// Packet layout: header, one device ID byte, two length bytes, then the payload.
			// getRealData reads packets in this same order.
			mPosData = ByteBuffer.allocate(Command.HEADER.length + 1 + 2 + data.length);
			mPosData.put(Command.HEADER);
			mPosData.put((byte)devID);
			mPosData.put(txDataLength);
			mPosData.put(data);

		} else {

			mPosData = ByteBuffer.allocate(data.length);
			mPosData.put(data);
		}
		return mPosData.array();
	}

	/**
	 *
	 * Simply make real data from mPOS command & raw data
	 * @param data  : Data buffer
	 * @param revDatas : Receive buffer (not used)
	 */
	public void getRealData(byte[] data, byte[] revDatas) {

		// The fixed offsets below (ID at 3, length at 4 and 5) assume a three-byte header, which
		// matches the three bytes compared on the next line.
		int headerLength = Command.HEADER.length + 1 + 2;
		if(getSelectCommandMode() == 0) {
			// A chunk shorter than a header is taken only as the continuation of a payload.
			if(data.length >= headerLength || (tempRevBuf != null && tempRevBuf.hasRemaining())) {
				if(data.length >= headerLength && data[0] == Command.HEADER[0] && data[1] == Command.HEADER[1] && data[2] == Command.HEADER[2] ) {

					// Payload length from the header. For example, bytes 0x01, 0x2C give 300. The
					// receive buffers are sized to exactly this.
					capacity = (data[4]&0xff) * 256 + (data[5]&0xff);
					tempRevBuf = ByteBuffer.allocate(capacity);
					revBuf = ByteBuffer.allocate(capacity);

					revIdPos = data[3]&0xff;

					// Copy only what this packet holds; the rest arrives with the following packets
					for(int i=headerLength; i< capacity+headerLength && i < data.length; i++) {
						tempRevBuf.put(data[i]);
					}
					// Only a packet whose payload is complete is dispatched here. Otherwise the
					// partial payload waits in tempRevBuf for continuation packets.
					if(tempRevBuf.position() == capacity) {

						revBuf.put(tempRevBuf.array());

						if(tempRevBuf != null) {
							Arrays.fill(tempRevBuf.array(), (byte)0xFF);
							Arrays.fill(tempRevBuf.array(), (byte)0x00);

							System.gc();
							Runtime.getRuntime().gc();
						}

						if(data != null) {
							// The caller's array is overwritten with zeros once a full payload has
							// been copied, so callers must not read it after this call.
							Arrays.fill(data, (byte)0xFF);
							Arrays.fill(data, (byte)0x00);

							System.gc();
							Runtime.getRuntime().gc();
						}

						// IDs 0 and 255 take the else branch, which feeds the reader queue for hub
						// queries (process 1016, which also fills the connected-device list, 1009
						// and byDirectIO's 40) and the slot's own handler.
						if(revIdPos != 255 && revIdPos != 0) {
							if(MPosControllerDevices.mServiceManager != null && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_MODEL)
							{
								ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

								try {
									if(mangerSvc.getReaderQueue() != null) {
										// Clearing before put leaves only the newest response in
										// the reader queue, so a waiting reader never sees an
										// older reply.
										mangerSvc.getReaderQueue().clear();
										mangerSvc.getReaderQueue().put(revBuf.array());
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(MPosControllerDevices.mServiceManager != null && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_STATUS1
									|| MPosControllerDevices.mServiceManager != null && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_STATUS2 ) {

								ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

								try {
									if(mangerSvc.getReaderQueue() != null) {
										mangerSvc.getReaderQueue().clear();
										mangerSvc.getReaderQueue().put(revBuf.array());
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(MPosControllerDevices.mServiceManager != null && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_LABEL_GET_STATUS_1BYTE
									|| MPosControllerDevices.mServiceManager != null && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_LABEL_GET_STATUS_2BYTE ) {

								ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

								try {
									if(mangerSvc.getReaderQueue() != null) {
										mangerSvc.getReaderQueue().clear();
										mangerSvc.getReaderQueue().put(revBuf.array());
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							if(getHandler(revIdPos) != null || (revIdPos == BixolonConst.MPOS_DEVICE_PRINTER && getHandler(19) != null)) {
								// Message code 2 carries the payload length in arg1 and the
								// payload bytes as obj.
								if(getHandler(revIdPos) != null) getHandler(revIdPos).obtainMessage(MPosProcess.MESSAGE_READ, capacity, -1, revBuf.array()).sendToTarget();
								// Data for device 10 is also delivered to the handler in slot 19.
								if(revIdPos == BixolonConst.MPOS_DEVICE_PRINTER)
								{
									if(getHandler(19) != null)
										getHandler(19).obtainMessage(MPosProcess.MESSAGE_READ, capacity, -1, revBuf.array()).sendToTarget();
								}

								ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

								try {
									if(mangerSvc.getReaderQueue() != null) {
										mangerSvc.getReaderQueue().clear();
										mangerSvc.getReaderQueue().put(revBuf.array());
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							revBuf.clear();
							revBuf = null;
						}
						else
						{
							if(MPosControllerDevices.mServiceManager != null && (MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_DEVICE_ID || MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_HUB_DATA || MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_EXECUTE_DIRECT_IO_BYTE))
							{
								for(int i=0; i < capacity && MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_DEVICE_ID; i++) {
									MPosControllerDevices.mServiceManager.getConnectivityManager().addPhysicallyconnectedList(revBuf.array()[i]);
								}
								ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

								try {
									if(mangerSvc.getReaderQueue() != null) {
										mangerSvc.getReaderQueue().clear();
										mangerSvc.getReaderQueue().put(revBuf.array());
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(getHandler(revIdPos) != null) {
								getHandler(revIdPos).obtainMessage(MPosProcess.MESSAGE_READ, capacity, -1, revBuf.array()).sendToTarget();
							}
						}
					}
				} else if(tempRevBuf != null && tempRevBuf.hasRemaining()) { // MIOException
					// A packet that does not start with the header is treated as a continuation:
					// its bytes, up to the length still missing, are appended to the payload begun
					// by the last header packet. With no payload open, it is dropped.
					for(int i=0; i< data.length && tempRevBuf.hasRemaining(); i++) {
						tempRevBuf.put(data[i]);
					}

					if(tempRevBuf.position() == capacity)  { // MIOException
						revBuf.put(tempRevBuf.array());

						if(tempRevBuf != null) {
							for(int i = 0; i < tempRevBuf.capacity(); i++) {
								tempRevBuf.put(i,(byte)0XFF);
							}
								// 데이터 채운다
							for(int i = 0; i < tempRevBuf.capacity(); i++) {
								tempRevBuf.put(i,(byte)0X00);
							}
							System.gc();
							Runtime.getRuntime().gc();
						}

						if(data != null) {
							Arrays.fill(data, (byte)0xFF);
							Arrays.fill(data, (byte)0x00);

							System.gc();
							Runtime.getRuntime().gc();
						}

						if(getHandler(revIdPos) != null || (revIdPos == BixolonConst.MPOS_DEVICE_PRINTER && getHandler(19) != null)) {
							if(getHandler(revIdPos) != null) getHandler(revIdPos).obtainMessage(MPosProcess.MESSAGE_READ, capacity, -1, revBuf.array()).sendToTarget();
							if(revIdPos == BixolonConst.MPOS_DEVICE_PRINTER && getHandler(19) != null)
								getHandler(19).obtainMessage(MPosProcess.MESSAGE_READ, capacity, -1, revBuf.array()).sendToTarget();

							ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

							try {
								if(mangerSvc.getReaderQueue() != null) {
									mangerSvc.getReaderQueue().clear();
									mangerSvc.getReaderQueue().put(revBuf.array());
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						revBuf.clear();
						revBuf = null;
					}
				}
			}
		}  else { // RAW DATA MODE

			// In raw mode mServiceManager is dereferenced without a null check, so it must already
			// be set.
			if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_ASB_ENABLED) {
				getHandler(Integer.parseInt(Devices.DEVICE_10[0])).obtainMessage(MPosProcess.MESSAGE_READ, data.length, -1, data).sendToTarget();
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_STATUS1
					|| MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_STATUS2
					|| MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_BATT_STATUS) {

				// Raw data has no header or length field, so each call's bytes are taken as one
				// complete response.
				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_MODEL) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getHandler(Integer.parseInt(Devices.DEVICE_10[0])).obtainMessage(MPosProcess.MESSAGE_READ, data.length, -1, this.revBuf.array()).sendToTarget();

			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_CHECK_CONNECTED_PRINTER_FIRMWARE) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_LABEL_GET_STATUS_1BYTE
					|| MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_LABEL_GET_STATUS_2BYTE ){

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_LABEL_PRINTER_MODEL) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);
				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();
				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_GET_LABEL_PRINTER_FIRMWARE) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_EXECUTE_DIRECT_IO_BYTE) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				ServiceManager mangerSvc = MPosControllerDevices.getServiceManager();

				try {
					if(mangerSvc.getReaderQueue() != null) {
						mangerSvc.getReaderQueue().clear();
						mangerSvc.getReaderQueue().put(revBuf.array());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else if(MPosControllerDevices.mServiceManager.getProcess() == MPosProcess.PROCESS_EXECUTE_DIRECT_IO) {

				this.revBuf = ByteBuffer.allocate(data.length);
				this.revBuf.put(data);

				getHandler(Integer.parseInt(Devices.DEVICE_10[0])).obtainMessage(MPosProcess.MESSAGE_READ, data.length, -1, revBuf.array()).sendToTarget();
			}
			else {

				Log.e(TAG,"revIdPos" +revIdPos);
				// Unmatched processes forward the caller's array itself, not a copy, to the slot
				// named by DEVICE_10.
				getHandler(Integer.parseInt(Devices.DEVICE_10[0])).obtainMessage(MPosProcess.MESSAGE_READ, data.length, -1, data).sendToTarget();

			}
		}
	}

	/**
	 * Reassembly state kept between calls. Packets must be passed in arrival order from a single
	 * reader, or continuation bytes land in the wrong payload.
	 */
	int revIdPos = 0;
	ByteBuffer tempRevBuf = null;
	ByteBuffer revBuf = null;

	int capacity = 0; // Datalength
}
