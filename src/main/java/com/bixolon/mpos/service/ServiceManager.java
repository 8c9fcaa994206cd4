/*
 * Holds the state that describes the connected printer: the transport services in use, the model
 * and its print width, the active code page, the firmware and manufacturer strings, and size
 * limits for stored and displayed BCD images. The constructor builds the connectivity objects from
 * the given Context and Handler and probes OpenCV once, writing the outcome into a static flag on
 * BitmapManager. setPrinterModel and setCodepage turn identification strings from the device into
 * the numeric constants declared here, and getMaxWidth maps the stored model number to a dot
 * width. setProcess and setReaderQueue share one reply queue, so starting a new request discards
 * replies already waiting.
 */
package com.bixolon.mpos.service;

import android.content.Context;
import android.os.Handler;

import com.bixolon.mpos.config.util.MPosControllerConfig;
import com.bixolon.mpos.connectivity.BluetoothService;
import com.bixolon.mpos.connectivity.ConnectivityHandler;
import com.bixolon.mpos.connectivity.ConnectivityManager;
import com.bixolon.mpos.connectivity.NetworkService;
import com.bixolon.mpos.connectivity.UsbService;
import com.bixolon.mpos.print.BitmapManager;

import java.util.concurrent.BlockingQueue;

import org.opencv.android.OpenCVLoader;

/**
 * Service Manager of Mobile POS
 *
 */
public class ServiceManager {
    public static final String TAG = "ServiceManager";

    // ---------------------------------------------------------------
    // DO NOT TOUCH
    private static BluetoothService mBluetoothService = null;
    /**
     * The three transport service fields are static, so every ServiceManager in the process shares
     * them. A setter called on one instance replaces the service that all instances see, and the
     * value stays until it is overwritten, even after the instance that set it is gone.
     */
    private static NetworkService mNetworkService = null;
    private static UsbService mUsbService = null;

    // Codepage
    public static final int CP_437_USA = 0;
    /**
     * Numeric code-page identifiers that setCodepage stores in nCodepage. The values are neither
     * contiguous nor in name order, so they cannot serve as array indexes. nCodepage is written
     * only by setCodepage, which never assigns CP_1252_LATIN1 (16) or USER_CODE_PAGE (255), so
     * getCodepage never returns either of them.
     */
    public static final int CP_KATAKANA = 1;
    public static final int CP_850_MULTILINGUAL = 2;
    public static final int CP_860_PORTUGUESE = 3;
    public static final int CP_863_CANADIAN_FRENCH = 4;
    public static final int CP_865_NORDIC = 5;
    public static final int CP_866_CYRILLIC2 = 17;
    public static final int CP_852_LATIN2 = 18;
    public static final int CP_858_EURO = 19;
    public static final int CP_862_HEBREW_DOS_CODE = 21;
    public static final int CP_864_ARABIC = 22;
    public static final int CP_THAI42 = 23;
    public static final int CP_1253_GREEK = 24;
    public static final int CP_1254_TURKISH = 25;
    public static final int CP_1257_BALTIC = 26;
    public static final int CP_FARSI = 27;
    public static final int CP_1251_CYRILLIC = 28;
    public static final int CP_737_GREEK = 29;
    public static final int CP_775_BALTIC = 30;
    public static final int CP_THAI14 = 31;
    public static final int CP_1255_HEBREW_NEW_CODE = 33;
    public static final int CP_THAI11 = 34;
    public static final int CP_THAI18 = 35;
    public static final int CP_855_CYRILLIC = 36;
    public static final int CP_857_TURKISH = 37;
    public static final int CP_928_GREEK = 38;
    public static final int CP_THAI16 = 39;
    public static final int CP_1256_ARABIC = 40;
    public static final int CP_1258_VIETNAM = 41;
    public static final int CP_KHMER_CAMBODIA = 42;
    public static final int CP_1252_LATIN1 = 16;
    public static final int CP_1250_CZECH = 47;
    public static final int USER_CODE_PAGE = 255;

    // MAX WIDTH (POINT)
    static final int MAX_WIDTH_2INCH = 384;
    /**
     * Printable widths in dots, returned by getMaxWidth. MAX_WIDTH_2INCH (384) is the fallback for
     * any model number the switch in getMaxWidth does not list, including the initial 0.
     */
    static final int MAX_WIDTH_3INCH = 512;
    static final int MAX_WIDTH_4INCH = 832;
    static final int MAX_WIDTH_3INCH_203DPI = 576;
    static final int MAX_WIDTH_3INCH_300DPI = 864;
    static final int MAX_WIDTH_400DOT = 400;
    static final int MAX_WIDTH_3INCH_203DPI_604DOT = 604;

    // Unique model number of printers
    static final int MODEL_SRP_150 = 150;
    /**
     * Numeric model codes that setPrinterModel stores in mPrinterModel and getMaxWidth switches
     * on. Some values are shared: MODEL_SRP_Q300 and MODEL_SRP_Q300P are both 81300, the two Q302
     * constants are both 81302, and MODEL_SPP_100II and MODEL_BGT_102P are both 1002. Once stored,
     * these models cannot be told apart by number. A switch can use only one constant for each
     * shared value, because Java rejects duplicate case labels.
     */
    static final int MODEL_SRP_275 = 275;
    static final int MODEL_SPP_100II = 1002;
    static final int MODEL_SRP_330 = 330;
    static final int MODEL_SRP_330II = 3302;
    static final int MODEL_SRP_Q300 = 81300;
    static final int MODEL_SRP_Q300P = 81300;
    static final int MODEL_SRP_Q302 = 81302;
    static final int MODEL_SRP_Q302P = 81302;
    static final int MODEL_SRP_S300 = 83300;
    static final int MODEL_SRP_QE300 = 8169300;
    static final int MODEL_SRP_QE302 = 8169302;
    static final int MODEL_SRP_332II = 3322;
    static final int MODEL_SRP_340II = 3402;
    static final int MODEL_SRP_342II = 3422;
    static final int MODEL_SRP_350II = 3502;
    static final int MODEL_SRP_350III = 3503;
    static final int MODEL_SRP_350IIOBE = 35025;
    static final int MODEL_SRP_352II = 3522;
    static final int MODEL_SRP_352III = 3523;
    static final int MODEL_SRP_F310 = 70310;
    static final int MODEL_SRP_F310II = 703102;
    static final int MODEL_SRP_F312 = 70312;
    static final int MODEL_SRP_F312II = 703122;
    static final int MODEL_SRP_F313II = 703132;
    static final int MODEL_SPP_R200II = 2002;
    static final int MODEL_SPP_R200III = 2003;
    static final int MODEL_SPP_R210 = 210;
    static final int MODEL_SPP_R215 = 215;
    static final int MODEL_SPP_R220 = 220;
    static final int MODEL_SPP_R300 = 300;
    static final int MODEL_SPP_R310 = 310;
    static final int MODEL_SPP_R318 = 318;
    static final int MODEL_SPP_R400 = 400;
    static final int MODEL_SPP_R410 = 410;
    static final int MODEL_SPP_R418 = 418;
    static final int MODEL_STP_103II = 1032;
    static final int MODEL_SRP_380 = 380;
    static final int MODEL_SRP_382 = 382;
    static final int MODEL_SRP_383 = 383;
    static final int MODEL_BGT_100P = 1001;
    static final int MODEL_BGT_102P = 1002;
    static final int MODEL_SRP_350plusII = 350432;
    static final int MODEL_SRP_350plusIII = 350433;
    static final int MODEL_SRP_352plusII = 352432;
    static final int MODEL_SRP_352plusIII = 352433;

    // Printer model name
    private static final String SRP_150 = "SRP-150";
    /**
     * Model names that setPrinterModel looks for as substrings of the identification string. The
     * matched constant, not the raw input, becomes the value that getModelName returns. The two
     * BGT names carry a suffix after the model name, so they match only input that contains the
     * whole suffix.
     */
    private static final String SRP_275 = "SRP-275";
    private static final String SPP_100II = "SPP-100II";
    private static final String SRP_330 = "SRP-330";
    private static final String SRP_330II = "SRP-330II";
    private static final String SRP_Q300 = "SRP-Q300";
    private static final String SRP_Q302 = "SRP-Q302";
    private static final String SRP_S300 = "SRP-S300";
    private static final String SRP_QE300 = "SRP-QE300";
    private static final String SRP_QE302 = "SRP-QE302";
    private static final String SRP_332II = "SRP-332II";
    private static final String SRP_340II = "SRP-340II";
    private static final String SRP_342II = "SRP-342II";
    private static final String SRP_350II = "SRP-350II";
    private static final String SRP_350III = "SRP-350III";
    private static final String SRP_350IIOBE = "SRP-350IIOBE";
    private static final String SRP_352II = "SRP-352II";
    private static final String SRP_352III = "SRP-352III";
    private static final String SRP_F310 = "SRP-F310";
    private static final String SRP_F310II = "SRP-F310II";
    private static final String SRP_F312 = "SRP-F312";
    private static final String SRP_F312II = "SRP-F312II";
    private static final String SRP_F313II = "SRP-F313II";
    private static final String SPP_R200II = "SPP-R200II";
    private static final String SPP_R200III = "SPP-R200III";
    private static final String SPP_R210 = "SPP-R210";
    private static final String SPP_R215 = "SPP-R215";
    private static final String SPP_R220 = "SPP-R220";
    private static final String SPP_R300 = "SPP-R300";
    private static final String SPP_R310 = "SPP-R310";
    private static final String SPP_R318 = "SPP-R318";
    private static final String SPP_R400 = "SPP-R400";
    private static final String SPP_R410 = "SPP-R410";
    private static final String SPP_R418 = "SPP-R418";
    private static final String STP_103II = "STP-103II";
    private static final String SRP_380 = "SRP-380";
    private static final String SRP_382 = "SRP-382";
    private static final String SRP_383 = "SRP-383";
    private static final String BGT_100P = "BGT-100P_Printer";
    private static final String BGT_102P = "BGT-102P_Printer";
    private static final String SRP_350plusII = "SRP-350plusII";
    private static final String SRP_350plusIII = "SRP-350plusIII";
    private static final String SRP_352plusII = "SRP-352plusII";
    private static final String SRP_352plusIII = "SRP-352plusIII";

    // Codepage
    private static final String CODE_PAGE_PC437 = "PC437";
    /**
     * Code-page names that setCodepage looks for as substrings of its argument. The test is
     * case-sensitive, and the first name found in setCodepage's order wins.
     */
    private static final String CODE_PAGE_KATAKANA = "KATAKANA";
    private static final String CODE_PAGE_PC850 = "PC850";
    private static final String CODE_PAGE_PC860 = "PC860";
    private static final String CODE_PAGE_PC863 = "PC863";
    private static final String CODE_PAGE_PC865 = "PC865";
    private static final String CODE_PAGE_PC866 = "PC866";
    private static final String CODE_PAGE_PC852 = "PC852";
    private static final String CODE_PAGE_PC858 = "PC858";
    private static final String CODE_PAGE_PC862 = "PC862";
    private static final String CODE_PAGE_PC864 = "PC864";
    private static final String CODE_PAGE_THAI42 = "THAI42";
    private static final String CODE_PAGE_WPC1253 = "WPC1253";
    private static final String CODE_PAGE_WPC1254 = "WPC1254";
    private static final String CODE_PAGE_WPC1257 = "WPC1257";
    private static final String CODE_PAGE_FARSI = "FARSI";
    private static final String CODE_PAGE_WPC1251 = "WPC1251";
    private static final String CODE_PAGE_PC737 = "PC737";
    private static final String CODE_PAGE_THAI14 = "THAI14";
    private static final String CODE_PAGE_WPC1255 = "WPC1255";
    private static final String CODE_PAGE_THAI11 = "THAI11";
    private static final String CODE_PAGE_THAI18 = "THAI18";
    private static final String CODE_PAGE_PC855 = "PC855";
    private static final String CODE_PAGE_PC857 = "PC857";
    private static final String CODE_PAGE_PC928 = "PC928";
    private static final String CODE_PAGE_THAI16 = "THAI16";
    private static final String CODE_PAGE_WPC1256 = "WPC1256";
    private static final String CODE_PAGE_WPC1258 = "WPC1258";
    private static final String CODE_PAGE_KHMER = "KHMER";
    private static final String CODE_PAGE_WPC1250 = "WPC1250";
    //---------------------------------------------------------------

    private Context mContext;
    /**
     * The constructor passes this Handler and the Context unchanged to the new ConnectivityManager
     * and to ConnectivityHandler.getInstance.
     */
    private Handler mHandler;
    /**
     * The request awaiting a reply. Setting it drops the replies still in the reader queue, which
     * belong to earlier requests.
     */
    private int mProcess;
    /**
     * Stays 0 until setPrinterModel recognises a model. While it is 0, getMaxWidth falls through
     * to its default of 384 dots. An input that names no known model leaves it unchanged.
     */
    private int mPrinterModel = 0;
    /**
     * Stays null until setPrinterModel sees a known name or one of the SPP, SRP or SLP prefixes.
     * If a prefix matches but no specific model does, this holds the raw input string.
     */
    private String strPrinterModel = null;
    private String mFirmwareVersion = null;
    private String mManufacturer = null;
    /**
     * Defaults to 0, which equals CP_437_USA, so getCodepage reports that code page before
     * setCodepage has matched anything.
     */
    private int nCodepage;
    /**
     * Stays null until setReaderQueue is called; setProcess checks for null before clearing it.
     */
    private BlockingQueue<byte[]> readQueue;
    /**
     * BCD image limits, read and written only through the get/set pairs at the end of the class.
     * No setter checks the range, so zero or negative values are kept as given.
     */
    private int CustomStoreMaxWidth = 160;
    private int CustomStoreMaxHeight = 64;
    private int CustomDisplayMaxWidth = 240;
    private int CustomDisplayMaxHeight = 64;

    /**
     * Public, and null until setMPosControllerConfig is called, because the constructor does not
     * create it.
     */
    public MPosControllerConfig mPosControllerConfig;

    /**
     * These two fields are public and also have setters, so either route can replace the objects
     * the constructor created.
     */
    public ConnectivityManager mConnectivityManager;
    public ConnectivityHandler mConnectivityHandler;

    /**
     * Creates the connectivity objects, stores them again through the setters (which assign the
     * same values), and then probes OpenCV. Construction opens no connection and sets none of the
     * transport services, the model or the code page.
     */
    public ServiceManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        mConnectivityManager = new ConnectivityManager(mContext, mHandler);
        mConnectivityHandler = ConnectivityHandler.getInstance(mContext, mHandler);

        setContext(mContext);
        setConnectivityManager(mConnectivityManager);
        setConnectivityHandler(mConnectivityHandler);

        // OpenCV Init
        try {
            // Loading the class by name first lets a build without OpenCV on the classpath skip
            // the probe. The ClassNotFoundException is caught, and BitmapManager.isOpenCV keeps
            // whatever value it already had.
            Class.forName("org.opencv.android.OpenCVLoader");
            // initDebug tries to load the OpenCV native libraries bundled with the app and reports
            // whether it succeeded. The result goes into a static flag on BitmapManager, so the
            // most recently constructed ServiceManager decides it for the whole process.
            if (OpenCVLoader.initDebug()) {
                BitmapManager.isOpenCV = true;
            } else {
                BitmapManager.isOpenCV = false;
            }
        } catch (ClassNotFoundException e) {
        }
    }

    public ConnectivityHandler getConnectivityHandler(){
        return mConnectivityHandler;
    }

    public void setConnectivityHandler(ConnectivityHandler connectivityHandler) {
        mConnectivityHandler = connectivityHandler;
    }

    public ConnectivityManager getConnectivityManager(){
        return mConnectivityManager;
    }

    /**
     * Performs the same assignment as setConnectivityManager; calling either one replaces
     * mConnectivityManager.
     */
    public void setConnectivitManager(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    public void setBluetoothService(BluetoothService bluetoothService) {
        // Writes the static field, so the new service is visible through getBluetoothService on
        // every instance.
        mBluetoothService = bluetoothService;
    }

    public BluetoothService getBluetoothService() {
        // Returns null until some instance has called setBluetoothService.
        return mBluetoothService;
    }

    public void setNetworkService(NetworkService networkService) {
        mNetworkService = networkService;
    }

    public NetworkService getNetworkService() {
        return mNetworkService;
    }

    public void setUSBService(UsbService usbService) {
        mUsbService = usbService;
    }

    public UsbService getUSBService() {
        // Like the other transport getters, this returns the process-wide value, which another
        // instance may have set.
        return mUsbService;
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    public MPosControllerConfig getMPosControllerConfig() {
        return mPosControllerConfig;
    }

    public void setMPosControllerConfig(MPosControllerConfig config) {
        mPosControllerConfig = config;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        // Replaces only the stored Context; it does not pass the new Context to the
        // ConnectivityManager or ConnectivityHandler created in the constructor.
        mContext = context;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setProcess(int process) {
        // The new id is stored first, and then only the replies queued at this moment are removed.
        // A reply added afterwards by another thread stays in the queue. Clearing is skipped while
        // no queue has been set, so setReaderQueue must come first for stale replies to be
        // dropped.
        mProcess = process;
        if (readQueue != null) readQueue.clear();
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public int getProcess() {
        // Returns the id from the latest setProcess call, or 0 if none has been made.
        return mProcess;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setReaderQueue(BlockingQueue<byte[]> readQueue) {
        // Stores the caller's own queue object, so the clear in setProcess also empties the queue
        // the caller holds.
        this.readQueue = readQueue;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public BlockingQueue<byte[]> getReaderQueue() {
        // Returns that same queue object, or null before setReaderQueue is called.
        return this.readQueue;
    }

    /**
     * Get Printer Model
     */
    public String getModelName() {
        // Returns the name chosen by setPrinterModel, which can differ from the raw identification
        // string, or null if nothing has been recognised.
        return strPrinterModel;
    }

    /**
     * Get Print Engine Firmware Version
     *
     * @return Firmware Version
     */
    public String getFirmwareVersion() {
        // Returns null until setFirmwareVersion is called; the string is kept exactly as given.
        return mFirmwareVersion;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setFirmwareVersion(String FirmwareVersion) {
        mFirmwareVersion = FirmwareVersion;
    }

    /**
     * Get Printer Manufacturer
     *
     * @return Manufacturer
     */
    public String getManufacturer() {
        return mManufacturer;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setManufacturer(String Manufacturer) {
        mManufacturer = Manufacturer;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setPrinterModel (String printerModel){
        // Matching is by substring, and the first branch that matches wins, so order matters: a
        // name that contains another name must be tested before it. The BGT names and the two Q
        // names are tested before the prefix check, so the BGT codes are stored even when the
        // input contains none of SPP, SRP or SLP. A null argument throws NullPointerException from
        // indexOf. Input containing none of the names or prefixes changes neither field.
        if( printerModel.indexOf(BGT_100P) >= 0 ) {
            mPrinterModel = MODEL_BGT_100P;
            strPrinterModel = BGT_100P;
        }else if( printerModel.indexOf(BGT_102P) >= 0 ) {
            mPrinterModel = MODEL_BGT_102P;
            strPrinterModel = BGT_102P;
        }else if(printerModel.indexOf(SRP_Q300) >= 0){
            mPrinterModel = MODEL_SRP_Q300;
            strPrinterModel = SRP_Q300;
        }else if(printerModel.indexOf(SRP_Q302) >= 0){
            mPrinterModel = MODEL_SRP_Q302;
            strPrinterModel = SRP_Q302;
        }else if( printerModel.indexOf("SPP") >= 0 || printerModel.indexOf("SRP") >= 0 || printerModel.indexOf("SLP") >= 0){
            // The III name contains the II name as a substring, so a match on the II name is
            // checked again for the III name before settling on the II code.
            if(printerModel.indexOf(SPP_R200II) >= 0){
                if(printerModel.indexOf(SPP_R200III) >= 0){
                    mPrinterModel = MODEL_SPP_R200III;
                    strPrinterModel = SPP_R200III;
                }else{
                    mPrinterModel = MODEL_SPP_R200II;
                    strPrinterModel = SPP_R200II;
                }
            }else if( printerModel.indexOf(SPP_R300) >= 0 ){
                mPrinterModel = MODEL_SPP_R300;
                strPrinterModel = SPP_R300;
            }else if( printerModel.indexOf(SPP_R310) >= 0 ){
                mPrinterModel = MODEL_SPP_R310;
                strPrinterModel = SPP_R310;
            }else if( printerModel.indexOf(SPP_R318) >= 0 ){
                mPrinterModel = MODEL_SPP_R318;
                strPrinterModel = SPP_R318;
            }else if( printerModel.indexOf(SPP_R400) >= 0 ){
                mPrinterModel = MODEL_SPP_R400;
                strPrinterModel = SPP_R400;
            }else if( printerModel.indexOf(SPP_R410) >= 0 ){
                mPrinterModel = MODEL_SPP_R410;
                strPrinterModel = SPP_R410;
            }else if( printerModel.indexOf(SPP_R418) >= 0 ){
                mPrinterModel = MODEL_SPP_R418;
                strPrinterModel = SPP_R418;
            }else if( printerModel.indexOf(SPP_R210) >= 0 ){
                mPrinterModel = MODEL_SPP_R210;
                strPrinterModel = SPP_R210;
            }else if( printerModel.indexOf(SPP_R215) >= 0 ){
                mPrinterModel = MODEL_SPP_R215;
                strPrinterModel = SPP_R215;
            }else if( printerModel.indexOf(SPP_R220) >= 0 ){
                mPrinterModel = MODEL_SPP_R220;
                strPrinterModel = SPP_R220;
            }else if( printerModel.indexOf(SRP_350IIOBE) >= 0 ){
                mPrinterModel = MODEL_SRP_350IIOBE;
                strPrinterModel = SRP_350IIOBE;
            }else if( printerModel.indexOf(SRP_350II) >= 0 ){
                // The variant depends on the length of the whole input, not on its text. Input
                // containing the base name gives the II code at up to 10 characters and the III
                // code at 11 or more, so any extra characters, including trailing text, count
                // toward the length.
                if(printerModel.length() >= 11){
                    mPrinterModel = MODEL_SRP_350III;
                    strPrinterModel = SRP_350III;
                }else{
                    mPrinterModel = MODEL_SRP_350II;
                    strPrinterModel = SRP_350II;
                }
            }else if( printerModel.indexOf(SRP_352II) >= 0 ){
                // Uses the same length rule as the 350 branch: 11 or more characters selects the
                // III code.
                if(printerModel.length() >= 11){
                    mPrinterModel = MODEL_SRP_352III;
                    strPrinterModel = SRP_352III;
                }else{
                    mPrinterModel = MODEL_SRP_352II;
                    strPrinterModel = SRP_352II;
                }
            }  else if(printerModel.indexOf(SRP_350plusII) >= 0){
                // The plus names do not contain the plain 350II text, so such input reaches this
                // branch. Here 15 or more characters selects the plusIII code, and up to 14
                // selects plusII.
                if(printerModel.length()>= 15){
                    mPrinterModel = MODEL_SRP_350plusIII;
                    strPrinterModel = SRP_350plusIII;
                }else{
                    mPrinterModel = MODEL_SRP_350plusII;
                    strPrinterModel = SRP_350plusII;
                }
            }  else if(printerModel.indexOf(SRP_352plusII) >= 0){
                // Uses the same rule as the 350 plus branch: 15 or more characters gives the
                // plusIII code.
                if(printerModel.length()>= 15){
                    mPrinterModel = MODEL_SRP_352plusIII;
                    strPrinterModel = SRP_352plusIII;
                }else{
                    mPrinterModel = MODEL_SRP_352plusII;
                    strPrinterModel = SRP_352plusII;
                }
            } else if( printerModel.indexOf(SRP_F310) >= 0 ){
                // The base name is 8 characters long. Input of 8 or 9 characters gives the base
                // code, and 10 or more gives the II code.
                if(printerModel.length() >= 10) {
                    mPrinterModel = MODEL_SRP_F310II;
                    strPrinterModel = SRP_F310II;
                }else{
                    mPrinterModel = MODEL_SRP_F310;
                    strPrinterModel = SRP_F310;
                }
            }else if( printerModel.indexOf(SRP_F312) >= 0 ){
                // Uses the same rule for F312: 10 or more characters gives the II code.
                if(printerModel.length() >= 10) {
                    mPrinterModel = MODEL_SRP_F312II;
                    strPrinterModel = SRP_F312II;
                }else{
                    mPrinterModel = MODEL_SRP_F312;
                    strPrinterModel = SRP_F312;
                }
            }else if( printerModel.indexOf(SRP_F313II) >= 0 ){
                mPrinterModel = MODEL_SRP_F313II;
                strPrinterModel = SRP_F313II;
            }else if( printerModel.indexOf(SRP_330) >= 0 ){
                // The base name is 7 characters long. Input of 7 or 8 characters gives the base
                // code, and 9 or more gives the II code.
                if(printerModel.length() >= 9){
                    mPrinterModel = MODEL_SRP_330II;
                    strPrinterModel = SRP_330II;
                }else{
                    mPrinterModel = MODEL_SRP_330;
                    strPrinterModel = SRP_330;
                }
            }else if( printerModel.indexOf(SRP_332II) >= 0 ){
                mPrinterModel = MODEL_SRP_332II;
                strPrinterModel = SRP_332II;
            }else if( printerModel.indexOf(SRP_340II) >= 0 ){
                mPrinterModel = MODEL_SRP_340II;
                strPrinterModel = SRP_340II;
            }else if( printerModel.indexOf(SRP_342II) >= 0 ){
                mPrinterModel = MODEL_SRP_342II;
                strPrinterModel = SRP_342II;
            }else if( printerModel.indexOf(SPP_100II) >= 0 ){
                mPrinterModel = MODEL_SPP_100II;
                strPrinterModel = SPP_100II;
            }else if( printerModel.indexOf(SRP_275) >= 0 ){
                mPrinterModel = MODEL_SRP_275;
                strPrinterModel = SRP_275;
            }else if( printerModel.indexOf(SRP_150) >= 0 ){
                mPrinterModel = MODEL_SRP_150;
                strPrinterModel = SRP_150;
            }else if( printerModel.indexOf(STP_103II) >= 0 ){
                mPrinterModel = MODEL_STP_103II;
                strPrinterModel = STP_103II;
            }else if( printerModel.indexOf(SRP_380) >= 0 ){
                mPrinterModel = MODEL_SRP_380;
                strPrinterModel = SRP_380;
            }else if( printerModel.indexOf(SRP_382) >= 0 ){
                mPrinterModel = MODEL_SRP_382;
                strPrinterModel = SRP_382;
            }else if( printerModel.indexOf(SRP_383) >= 0 ){
                mPrinterModel = MODEL_SRP_383;
                strPrinterModel = SRP_383;
            }else if( printerModel.indexOf(SRP_S300) >= 0 ){
                mPrinterModel = MODEL_SRP_S300;
                strPrinterModel = SRP_S300;
            }else if( printerModel.indexOf(SRP_Q300) >= 0 ){
                mPrinterModel = MODEL_SRP_Q300;
                strPrinterModel = SRP_Q300;
            }else if( printerModel.indexOf(SRP_Q302) >= 0 ){
                mPrinterModel = MODEL_SRP_Q302;
                strPrinterModel = SRP_Q302;
            }else if( printerModel.indexOf(SRP_QE300) >= 0 ){
                mPrinterModel = MODEL_SRP_QE300;
                strPrinterModel = SRP_QE300;
            }else if( printerModel.indexOf(SRP_QE302) >= 0 ){
                mPrinterModel = MODEL_SRP_QE302;
                strPrinterModel = SRP_QE302;
            }else{
                // A prefix matched but no known model did. The raw input becomes the model name,
                // and mPrinterModel is not reset, so it keeps its earlier value (0 on a fresh
                // instance).
                strPrinterModel = printerModel;
            }
        }
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public int getCodepage() {
        // Returns the code from the last successful setCodepage match, or 0 (CP_437_USA) if there
        // has been none.
        return nCodepage;
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public void setCodepage(String codepageName) {
        // Substring tests run in a fixed order, and the first name found wins, so input that
        // mentions two code pages gets the one tested earlier. For example, "PC858" fails the
        // PC437 through PC852 tests and then matches PC858, giving 19. Input with no known name
        // leaves nCodepage unchanged, and null throws NullPointerException.
        if (codepageName.indexOf(CODE_PAGE_PC437) >= 0) {
            nCodepage = CP_437_USA;
        } else if (codepageName.indexOf(CODE_PAGE_KATAKANA) >= 0) {
            nCodepage = CP_KATAKANA;
        } else if (codepageName.indexOf(CODE_PAGE_PC850) >= 0) {
            nCodepage = CP_850_MULTILINGUAL;
        } else if (codepageName.indexOf(CODE_PAGE_PC860) >= 0) {
            nCodepage = CP_860_PORTUGUESE;
        } else if (codepageName.indexOf(CODE_PAGE_PC863) >= 0) {
            nCodepage = CP_863_CANADIAN_FRENCH;
        } else if (codepageName.indexOf(CODE_PAGE_PC865) >= 0) {
            nCodepage = CP_865_NORDIC;
        } else if (codepageName.indexOf(CODE_PAGE_PC866) >= 0) {
            nCodepage = CP_866_CYRILLIC2;
        } else if (codepageName.indexOf(CODE_PAGE_PC852) >= 0) {
            nCodepage = CP_852_LATIN2;
        } else if (codepageName.indexOf(CODE_PAGE_PC858) >= 0) {
            nCodepage = CP_858_EURO;
        } else if (codepageName.indexOf(CODE_PAGE_PC862) >= 0) {
            nCodepage = CP_862_HEBREW_DOS_CODE;
        } else if (codepageName.indexOf(CODE_PAGE_PC864) >= 0) {
            nCodepage = CP_864_ARABIC;
        }else if (codepageName.indexOf(CODE_PAGE_THAI42) >= 0) {
            nCodepage = CP_THAI42;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1253) >= 0) {
            nCodepage = CP_1253_GREEK;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1254) >= 0) {
            nCodepage = CP_1254_TURKISH;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1257) >= 0) {
            nCodepage = CP_1257_BALTIC;
        } else if (codepageName.indexOf(CODE_PAGE_FARSI) >= 0) {
            nCodepage = CP_FARSI;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1251) >= 0) {
            nCodepage = CP_1251_CYRILLIC;
        } else if (codepageName.indexOf(CODE_PAGE_PC737) >= 0) {
            nCodepage = CP_737_GREEK;
        }else if (codepageName.indexOf(CODE_PAGE_THAI14) >= 0) {
            nCodepage = CP_THAI14;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1255) >= 0) {
            nCodepage = CP_1255_HEBREW_NEW_CODE;
        } else if (codepageName.indexOf(CODE_PAGE_THAI11) >= 0) {
            nCodepage = CP_THAI11;
        } else if (codepageName.indexOf(CODE_PAGE_THAI18) >= 0) {
            nCodepage = CP_THAI18;
        } else if (codepageName.indexOf(CODE_PAGE_PC855) >= 0) {
            nCodepage = CP_855_CYRILLIC;
        } else if (codepageName.indexOf(CODE_PAGE_PC857) >= 0) {
            nCodepage = CP_857_TURKISH;
        } else if (codepageName.indexOf(CODE_PAGE_PC928) >= 0) {
            nCodepage = CP_928_GREEK;
        } else if (codepageName.indexOf(CODE_PAGE_THAI16) >= 0) {
            nCodepage = CP_THAI16;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1256) >= 0) {
            nCodepage = CP_1256_ARABIC;
        } else if (codepageName.indexOf(CODE_PAGE_WPC1258) >= 0) {
            nCodepage = CP_1258_VIETNAM;
        }else if (codepageName.indexOf(CODE_PAGE_KHMER) >= 0) {
            nCodepage = CP_KHMER_CAMBODIA;
        }else if (codepageName.indexOf(CODE_PAGE_WPC1250) >= 0) {
            nCodepage = CP_1250_CZECH;
        }
    }

    /**
     * NEVER USE
     * Hidden method : Internal use only
     *
     * @hide
     */
    public int getMaxWidth() {
        // Maps the stored model number to a dot width. For example, after setPrinterModel matches
        // the R410 name, mPrinterModel is 410 and this returns 832. Models absent from the switch,
        // such as the BGT models, SPP_100II, the R2xx series, SRP_150, STP_103II and the
        // unrecognised value 0, fall through to 384. The P variants share their values with
        // MODEL_SRP_Q300 and MODEL_SRP_Q302, so they get the same widths.
        switch (mPrinterModel) {
            case MODEL_SRP_330:
            case MODEL_SRP_330II:
            case MODEL_SRP_380:
            case MODEL_SRP_Q300:
            case MODEL_SRP_QE300:
            case MODEL_SRP_332II:
            case MODEL_SRP_340II:
            case MODEL_SRP_350II:
            case MODEL_SRP_350III:
            case MODEL_SRP_350IIOBE:
            case MODEL_SRP_F310:
            case MODEL_SRP_F310II:
            case MODEL_SRP_350plusII:
            case MODEL_SRP_350plusIII:
                return MAX_WIDTH_3INCH;
            case MODEL_SRP_342II:
            case MODEL_SRP_352II:
            case MODEL_SRP_352plusII:
            case MODEL_SRP_352plusIII:
            case MODEL_SRP_352III:
                return MAX_WIDTH_3INCH_203DPI;
            case MODEL_SRP_S300:
            case MODEL_SRP_382:
            case MODEL_SRP_Q302:
            case MODEL_SRP_QE302:
                return MAX_WIDTH_3INCH_203DPI;
            case MODEL_SRP_275:
                return MAX_WIDTH_400DOT;
            case MODEL_SRP_383:
                return MAX_WIDTH_3INCH_300DPI;
            case MODEL_SPP_R300:
            case MODEL_SPP_R310:
            case MODEL_SPP_R318:
                return MAX_WIDTH_3INCH_203DPI;
            case MODEL_SPP_R400:
            case MODEL_SPP_R410:
            case MODEL_SPP_R418:
                return MAX_WIDTH_4INCH;
            case MODEL_SRP_F313II:
                return MAX_WIDTH_3INCH_203DPI_604DOT;
            case MODEL_SRP_F312:
                return MAX_WIDTH_3INCH_203DPI;
            case MODEL_SRP_F312II:
                return MAX_WIDTH_3INCH_203DPI;
        }
        return MAX_WIDTH_2INCH;
    }

    /**
     * Get CustomStoreImageMaxWidth custom max width in bytes for storing BCD images in application hex format
     */
    public int getBCDStoreImageMaxWidth() {
        // Returns 160 until setBCDStoreImageMaxWidth changes it.
        return CustomStoreMaxWidth;
    }

    /**
     * Set CustomStoreImageMaxWidth custom max width in bytes for storing BCD images in application hex format
     *
     * @param CustomStoreMaxWidth Custom max width of bytes
     */
    public void setBCDStoreImageMaxWidth(int CustomStoreMaxWidth) {
        // Stores the value as given; this class only hands it back through the getter.
        this.CustomStoreMaxWidth = CustomStoreMaxWidth;
    }

    /**
     * Get CustomStoreImageMaxHeight custom max height in pixels for storing BCD images in application hex format
     */
    public int getBCDStoreImageMaxHeight() {
        // Returns 64 until changed.
        return CustomStoreMaxHeight;
    }

    /**
     * Set CustomStoreImageMaxHeight custom max height in pixels for storing BCD images in application hex format
     *
     * @param CustomStoreMaxHeight Custom max height of pixels
     */
    public void setBCDStoreImageMaxHeight(int CustomStoreMaxHeight) {
        this.CustomStoreMaxHeight = CustomStoreMaxHeight;
    }

    /**
     * Get CustomDisplayImageMaxWidth display max width in bytes for BCD images in application hex format
     */
    public int getBCDDisplayImageMaxWidth() {
        // Returns 240 until changed.
        return CustomDisplayMaxWidth;
    }

    /**
     * Set CustomDisplayImageMaxWidth display max width in bytes for BCD images in application hex format
     *
     * @param CustomDisplayMaxWidth Custom max width of bytes
     */
    public void setBCDDisplayImageMaxWidth(int CustomDisplayMaxWidth) {
        this.CustomDisplayMaxWidth = CustomDisplayMaxWidth;
    }

    /**
     * Get CustomDisplayImageMaxHeight display max height in pixels for BCD images in application hex format
     */
    public int getBCDDisplayImageMaxHeight() {
        // Returns 64 until changed.
        return CustomDisplayMaxHeight;
    }

    /**
     * Set CustomDisplayImageMaxHeight custom max height in pixels for BCD images in application hex format
     *
     * @param CustomDisplayMaxHeight Custom max height of pixels
     */
    public void setBCDDisplayImageMaxHeight(int CustomDisplayMaxHeight) {
        // Like the other three BCD setters, stores the value with no range check.
        this.CustomDisplayMaxHeight = CustomDisplayMaxHeight;
    }
}
