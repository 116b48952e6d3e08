/*
 * Combines small static helpers for byte and int arrays with exception reporting. The instance
 * method sends any throwable to the crash reporter under the tag "mPaaSPageReport".
 * reportRouterException builds a fixed parameter map for a router error and sends it with the
 * application context. isOctopusAppInstalled asks the privacy dependency whether one package is
 * installed. No state is shared, and exceptions from the lookup and from the sends are caught and
 * logged instead of thrown.
 */
package app.sylanix;

import android.content.Context;

import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.lib.cashier.sdk.core.ump.CashierExceptionFunction;
import com.weltetia.app.mall.mpaas.page.reporter.ExceptionReport;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.util.HashMap;

import jma.util.MivaRen;

public final class InteractionModule implements ExceptionReport, CashierExceptionFunction {
	/**
	 * Null gives 0 and an empty array gives 1. Otherwise the hash starts at length + 1 and folds
	 * the bytes from last to first as (257 * hash) ^ byte, with int overflow wrapping and negative
	 * bytes sign-extended. Example {1, 2}: start at 3, then 771 ^ 2 = 769, then 197633 ^ 1 =
	 * 197632.
	 */
	public static int hashBytes(byte[] bytes)
	{
		if (bytes == null)
			return 0;
		
		int hash = bytes.length + 1;
		
		for (int i = bytes.length - 1; i >= 0; i--)
			hash = 257 * hash ^ bytes[i];
		
		return hash;
	}
	
	/**
	 * The same reference, including two nulls, counts as equal. Otherwise both arrays must be
	 * non-null with equal length and equal bytes at each index, and the loop stops at the first
	 * mismatch.
	 */
	public static boolean bytesEqual(byte[] bytes1, byte[] bytes2)
	{
		if (bytes1 == bytes2)
			return true;
		
		if (bytes1 == null || bytes2 == null)
			return false;
		
		if (bytes1.length != bytes2.length)
			return false;
		
		for (int i = 0; i != bytes1.length; i++)
			if (bytes1[i] != bytes2[i])
				return false;
		
		return true;
	}
	
	/**
	 * Returns -1 for null or empty input, which is the same value returned for an array whose
	 * largest element is -1, such as {-1, -5}.
	 */
	public static int maxOf(int[] a)
	{
		if (a == null || a.length == 0)
			return -1;
		
		int max = a[0];
		
		for (int i : a)
			if (i > max)
				max = i;
		
		return max;
	}
	
	/**
	 * Mirror of maxOf, with the same -1 result for null or empty input; for example, {3, 8} gives
	 * 3.
	 */
	public static int minOf(int[] a)
	{
		if (a == null || a.length == 0)
			return -1;
		
		int min = a[0];
		
		for (int i : a)
			if (i < min)
				min = i;
		
		return min;
	}
	
	/**
	 * Returns false for a null context, a null privacy dependency or an exception during the
	 * lookup. The result is logged on every path that returns.
	 */
	public static boolean isOctopusAppInstalled(Context context)
	{
		boolean isAppInstalled = false;
		try{
			if (null != context) {
				IPrivacy privacy = DependInitializer.getPrivacy();
				if (null != privacy) {
					isAppInstalled = privacy.isPackageInstalled(context,
							"com.octopuscards.nfc_reader");
				}
			}
		}catch( Exception e) {
			// On failure the message is logged and also reported through MivaRen with fixed
			// labels, and the method then returns false.
			MtaBridge.logError("d", e.getMessage());
			MivaRen.reportException("InitPaySdkFunction","TransactionTooLargeException","OctopusPayUtil.isAppInstalled()",e.getMessage());
		}
		MtaBridge.logError("d", "the octopus app is installed =  " + isAppInstalled);
		return isAppInstalled;
	}

	@Override
	public void reportException(Throwable throwable) {
		try {
			JdCrashReport.postCaughtException(throwable, "mPaaSPageReport");
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * 异常报告
	 */
	public static void reportRouterException(final String exceptionMsg) {
		// The map carries fixed function, error code, type and url values, plus the caller's
		// message and the current time from ExceptionReporter.
		try {
			HashMap<String, String> exceptionParams = new HashMap<>();
			exceptionParams.put("function", "CashierRouterException");
			exceptionParams.put("errCode", "933");
			exceptionParams.put("errType", "2");
			exceptionParams.put("url", "JDCashierModule.executePayService()");
			exceptionParams.put("errMsg", exceptionMsg);
			exceptionParams.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
			ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), exceptionParams);
		} catch (Exception e) {
			// Send failures are swallowed, and the stack trace is printed only when Log.E is
			// enabled.
			if (Log.E) {
				e.printStackTrace();
			}
		}
	}
}
