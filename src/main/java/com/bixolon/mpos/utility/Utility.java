package com.bixolon.mpos.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility
 */
public final class Utility {
	private final static String TAG = "Utility";

	/**
	 * Convert to hexadecimal string
	 * 16진수 toString
	 * @param value Value to convert
	 */
	public static String toHexString(byte[] value) {
		// Returns null, not "", for null or empty input. Output is lowercase, with two digits per
		// byte and single spaces between: {0x0A, (byte)0xFF} gives "0a ff".
		String result = null;
		if ((value != null) && (value.length > 0)) {
			StringBuffer buf = new StringBuffer();
			String tmp = null;

			for (int i = 0; i < value.length; i++) {

				// The & 0xff drops sign extension, without which (byte)0xFF would print as
				// "ffffffff".
				tmp = Integer.toHexString(value[i] & 0x000000ff);

				// 한 자리 HEX 값은 앞에 0을 붙임
				if (tmp.length() == 1) {
					buf.append('0');
				}

				buf.append(tmp);

				if (i < value.length-1) {		// 인자 사이 공백 삽입
					buf.append(' ');
				}
			}
			result = buf.toString();	// StringBuffer to String
		}
		return result;
	}

	/**
	 * Convert to hexadecimal stirng without Space
	 * @param value
	 * @return
	 */
	public static String toHexStringNoSpace(byte[] value) {
		// Same as toHexString without separators: {0x0A, (byte)0xFF} gives "0aff". Null or empty
		// input gives null.
		String result = null;
		if ((value != null) && (value.length > 0)) {
			StringBuffer buf = new StringBuffer();
			String tmp = null;

			for (int i = 0; i < value.length; i++) {

				tmp = Integer.toHexString(value[i] & 0x000000ff);

				// 한 자리 HEX 값은 앞에 0을 붙임
				if (tmp.length() == 1) {
					buf.append('0');
				}

				buf.append(tmp);
			}
			result = buf.toString();	// StringBuffer to String
		}
		return result;
	}

	/**
	 * Convert each character of a string to hexadecimal
	 * (Ex) "5a" ==> "3561"
	 * @param in
	 */
	public static String stringToHex(String in) {
		String resultStr = "";

		for (int j = 0; j < in.length(); j++) {
			resultStr += String.format("%02X", Integer.valueOf(in.charAt(j)));
		}

		return resultStr;
	}

	/**
	 * Resource raw file to byte array
	 * @param context
	 * @param resId
	 */
	public static byte[] getBinary(Context context,int resId){
		// The buffer size comes from available() and one read fills it. Returns null if
		// available() fails, or if the read returns nothing or fails, since len then stays 0.
		// The stream is closed on every path.
		InputStream is = context.getResources().openRawResource(resId);
		BufferedInputStream bis = new BufferedInputStream(is);

		int size = 0;
		try {
			size = bis.available();
		} catch (IOException e) {
			e.printStackTrace();
			try{
				bis.close();
			}catch(IOException ex){
				ex.printStackTrace();
			}
			return null;
		}
		byte[] buffer = new byte[size];
		int len = 0;

		try{
			len = bis.read(buffer);
		}catch(IOException ex){
			ex.printStackTrace();
		}finally{
			try{
				bis.close();
			}catch(IOException ex){
				ex.printStackTrace();
			}
		}

		if(len > 0){
			return buffer;
		}else{
			return null;
		}
	}

	/**
	 * Load binary data from asset file
	 * @param context
	 * @param fileName
	 */
	public static byte[] getBinary(Context context,String fileName){

		// Returns null if the asset cannot be opened. Otherwise it behaves as the resource
		// version, with both streams closed on every path after opening.
		AssetManager assets = context.getAssets();
		InputStream is = null;

		try {
			is = assets.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		BufferedInputStream bis = new BufferedInputStream(is);

		int size = 0;
		try {
			size = bis.available();
		} catch (IOException e) {
			e.printStackTrace();
			try{
				bis.close();;
			}catch(IOException ex){
				ex.printStackTrace();
			}
			try{
				is.close();;
			}catch(IOException ex){
				ex.printStackTrace();
			}

			return null;
		}
		byte[] buffer = new byte[size];
		int len = 0;

		try{
			len = bis.read(buffer);
		}catch(IOException ex){
			ex.printStackTrace();
		}finally{
			try{
				bis.close();;

			}catch(IOException ex){
				ex.printStackTrace();
			}

			try{
				is.close();;
			}catch(IOException ex){
				ex.printStackTrace();
			}
		}

		if(len > 0){
			return buffer;
		}else{
			return null;
		}
	}

	/**
	 * 배열에서 요구된 범위만큼 값을 읽어와서 새로운 배열에 복사한다.
	 *
	 * @param original <operand name='original'>추출하고자 하는 원 배열</operand>
	 * @param iStart <operand name='iStart'>추출할 원 배열에서 구간의 시작 위치</operand>
	 * @param iTop <operand name='iTop'>추출할 원 배열에서 끝 위치</operand>
	 *
	 * @return byte[] <operand name='copy'>잘라낸 새로운 배열, 원 배열의 구간 내 부분 복사</operand>
	 *
	 * @throws ArrayIndexOutOfBoundsException 사용자가 추출하고자 하는 복사 구간 범위를 잘 못 지정했을 경우
	 * @throws IllegalArgumentException <operand name='iStart'>가 <operand name='iTop'>보다 클 경우
	 * @throws NullPointerException origianl 배열이 할당되지 않거나 연산 수행시 null이 발생할 경우
	 *
	 * @see java.lang.IndexOutOfBoundsException
	 * @see java.lang.IllegalArgumentException
	 *
	 */
	public static byte[] copyOfRange(byte[] original, int iStart, int iTop)
	              throws ArrayIndexOutOfBoundsException, IllegalArgumentException, NullPointerException {
		// Throws NullPointerException on null before any range check.
		original.getClass();

		if ((iStart < 0)||(iStart > original.length)) {
			throw new ArrayIndexOutOfBoundsException();
		}

		if (iStart > iTop) {
			throw new IllegalArgumentException();
		}

		// iTop is exclusive: ({1,2,3,4}, 1, 3) gives {2, 3}, and iStart == iTop gives an empty
		// array. An iTop past the end throws ArrayIndexOutOfBoundsException from the loop, not
		// from the checks above.
		byte[] copy = new byte[iTop - iStart];

		for (int ii = iStart; ii < iTop; ii++) {
		     copy[ii - iStart] = original[ii];
		}
		return copy;
	}

	/**
	 * pdu값으로부터 8 byte 키를 복원한다 (byte형)
	 *
	 * @param pdu <operand name='pdu'> 마그네틱 카드로부터 얻어온 값
	 * @return key <operand name='opr'>길이가 8 byte 배열인 트랙키, 데이터 키 배열을 반환, pdu가 null이거나 24 byte 미만이면 null
	 */
	public static byte[] decodeKey(byte[] pdu) {

		// 24 bytes are needed because the last key byte is read from index 23. Key byte k is
		// pdu[3k+2] - pdu[0], wrapping mod 256: pdu[0]=0x10 and pdu[2]=0x05 give (byte)0xF5.
		if( pdu == null || pdu.length < 24) return null;

		byte[] key = new byte[8];

		// 3 byte 간격의 값에서 pdu[0]을 뺀 값이 키 바이트
		key[0] = (byte)(pdu[2] - pdu[0]);
		key[1] = (byte)(pdu[5] - pdu[0]);
		key[2] = (byte)(pdu[8] - pdu[0]);
		key[3] = (byte)(pdu[11] - pdu[0]);
		key[4] = (byte)(pdu[14] - pdu[0]);
		key[5] = (byte)(pdu[17] - pdu[0]);
		key[6] = (byte)(pdu[20] - pdu[0]);
		key[7] = (byte)(pdu[23] - pdu[0]);

		return key;
	}
}
