/*
 * Exercises the static helpers in HexUtils, StringUtils, NetworkUtils, PreferenceUtils,
 * ReflectUtils, ResourceUtils and PackageUtils, plus the EApnType name lookup, against
 * Robolectric's Android environment. Each test stands alone. The network test, however, drives the
 * shared ConnectivityManager and TelephonyManager shadows step by step, so each of its assertions
 * depends on the network it swapped in just before. All tests use the one application context,
 * which also backs the preference and asset reads.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.torbeno.android.agm.lib.base.enums.EApnType;
import com.torbeno.android.agm.lib.base.enums.ENetworkType;
import com.torbeno.android.agm.lib.base.enums.EOperatorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The utilities' rules. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/**
	 * This is the Robolectric application, which the runner rebuilds for each test. Preferences
	 * and shadow settings written in one test therefore do not reach the next.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void hexRoundTripAndBinary() {
		// The bytes cover a zero high nibble, a set high bit, and the 0 and 0xFF extremes, which
		// would come out wrong under a signed conversion.
		byte[] bytes = { 0x0F, (byte) 0xA0, 0, (byte) 0xFF };
		// Each byte becomes two lowercase digits, zero-padded: 0x0F gives "0f" and 0 gives "00".
		assertEquals("0fa000ff", HexUtils.toHexString(bytes));
		assertArrayEquals(bytes, HexUtils.hexToBytes(HexUtils.toHexString(bytes)));
		// Parsing also accepts uppercase digits.
		assertArrayEquals(bytes, HexUtils.hexToBytes("0FA000FF"));
		// An odd length keeps only whole pairs: "ab" becomes 0xab and the trailing "c" is dropped.
		assertArrayEquals(new byte[] { (byte) 0xab }, HexUtils.hexToBytes("abc"));
		// 0x5A is written as all eight bits, most significant first.
		assertEquals("01011010", HexUtils.toBinaryString(new byte[] { 0x5A }));
		// Empty input yields null rather than an empty value, in both directions.
		assertNull(HexUtils.toHexString(new byte[0]));
		assertNull(HexUtils.hexToBytes(""));
	}

	@Test
	public void stringRules() {
		// An eleven-digit number starting 13 passes, the same number starting 12 is rejected, and
		// null is rejected rather than throwing.
		assertTrue(StringUtils.isMobileNumber("13800000001"));
		assertFalse(StringUtils.isMobileNumber("12800000001"));
		assertFalse(StringUtils.isMobileNumber(null));
		// The middle four of eleven digits become stars, keeping the first three and the last
		// four. A number too short to mask is returned unchanged.
		assertEquals("138****0001", StringUtils.maskPhone("13800000001"));
		assertEquals("1380", StringUtils.maskPhone("1380"));
		// Blank means null or whitespace only, while empty is stricter: a single space is blank
		// but not empty.
		assertTrue(StringUtils.isBlank(" \t"));
		assertTrue(StringUtils.isBlank(null));
		assertFalse(StringUtils.isEmpty(" "));
		assertTrue(StringUtils.isNotBlank(" a "));
	}

	@Test
	public void apnNamesIgnoreCase() {
		// A known name maps to its constant. An unknown name, the empty string and null all fall
		// back to APN_UNKNOWN rather than throwing.
		assertEquals(EApnType.APN_CMNET, EApnType.valueof("CMNET"));
		assertEquals(EApnType.APN_UNKNOWN, EApnType.valueof("internet"));
		assertEquals(EApnType.APN_UNKNOWN, EApnType.valueof(""));
		assertEquals(EApnType.APN_UNKNOWN, EApnType.valueof(null));
	}

	@Test
	public void networkTypesFollowTheActiveNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi comes first: the network is available and typed as Wi-Fi, with no APN and no
		// proxy.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtils.isNetworkAvailable(context));
		assertEquals(ENetworkType.NETWORK_WIFI, NetworkUtils.getNetworkType(context));
		assertEquals(EApnType.APN_UNKNOWN, NetworkUtils.getApnType(context));
		assertNull(NetworkUtils.getProxy(context));

		// The APN name is taken from the network info's extra info. The LTE subtype is set both
		// here and on the telephony shadow, so either source yields 4G.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("CMNET");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(ENetworkType.NETWORK_4G, NetworkUtils.getNetworkType(context));
		assertEquals(EApnType.APN_CMNET, NetworkUtils.getApnType(context));
		assertEquals(EOperatorType.OPERATOR_CMCC, NetworkUtils.getOperatorType(context));

		// With no active network, the helpers report unavailable and an unknown type instead of
		// failing on the null.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NetworkUtils.isNetworkAvailable(context));
		assertEquals(ENetworkType.NETWORK_UNKNOWN, NetworkUtils.getNetworkType(context));
	}

	@Test
	public void preferencesRoundTripAndIgnoreBlankKeys() {
		PreferenceUtils.putString(context, "token", "abc");
		PreferenceUtils.putInt(context, "version", 3);
		// 1L << 40 is 1099511627776, beyond int range, so the round trip shows that longs are
		// stored without truncation.
		PreferenceUtils.putLong(context, "time", 1L << 40);
		PreferenceUtils.putBoolean(context, "firstRun", false);
		PreferenceUtils.putFloat(context, "rate", 1.5f);
		assertEquals("abc", PreferenceUtils.getString(context, "token", null));
		assertEquals(3, PreferenceUtils.getInt(context, "version", 0));
		assertEquals(1L << 40, PreferenceUtils.getLong(context, "time", 0));
		assertFalse(PreferenceUtils.getBoolean(context, "firstRun", true));
		// A delta of 0 is enough because 1.5 is exact in binary.
		assertEquals(1.5f, PreferenceUtils.getFloat(context, "rate", 0), 0);

		// A blank key is ignored on both write and read. The getter returns the default, and
		// reading the "jxgj" preferences directly shows that the key was never stored.
		PreferenceUtils.putString(context, " ", "x");
		assertEquals("def", PreferenceUtils.getString(context, " ", "def"));
		assertFalse(context.getSharedPreferences("jxgj", Context.MODE_PRIVATE).contains(" "));
	}

	/**
	 * Public and static so reflection can build it without an outer instance. The label joins the
	 * two arguments, so ("a", 1) gives "a1".
	 */
	public static class Target {
		private final String label;

		public Target(String name, Integer count) {
			label = name + count;
		}

		/**
		 * Nothing calls this directly; it is reached only through ReflectUtils, which shows that
		 * the helper gets past private access.
		 */
		@SuppressWarnings("unused")
		private String twice(String suffix) {
			return label + label + suffix;
		}
	}

	@Test
	public void reflectionBuildsAndInvokes() {
		Object target = ReflectUtils.newInstance(Target.class, new Object[] { "a", 1 });
		// twice("!") on the label "a1" gives "a1a1!".
		assertEquals("a1a1!", ReflectUtils.invoke(target, "twice", new Object[] { "!" }));
		// invokeByName loads the class by name, builds it with ("b", 2) and calls twice("?"),
		// which gives "b2b2?".
		assertEquals("b2b2?", ReflectUtils.invokeByName(Target.class.getName(), new Object[] { "b", 2 },
				"twice", new Object[] { "?" }));
		// No constructor takes (String, String); unknown methods and classes give null / false.
		assertNull(ReflectUtils.newInstance(Target.class, new Object[] { "a", "b" }));
		assertNull(ReflectUtils.invoke(target, "missing", new Object[0]));
		assertTrue(ReflectUtils.isClassExists("java.lang.String"));
		assertFalse(ReflectUtils.isClassExists("no.such.Type"));
	}

	@Test
	public void resourcesByNameAndMissingAssets() {
		// A resource is found by its type and name. An unknown name gives 0, Android's id for no
		// resource.
		assertEquals("借享管家", context.getString(ResourceUtils.getResourceId(context, "string", "app_name")));
		assertEquals(0, ResourceUtils.getResourceId(context, "string", "no_such_name"));
		// A missing asset gives an empty string, a null bitmap, and a failed copy that leaves no
		// file behind at the target path.
		assertEquals("", ResourceUtils.readAssetText(context, "missing.txt"));
		assertNull(ResourceUtils.loadAssetBitmap(context, "missing.png"));
		File copy = new File(context.getCacheDir(), "copy.txt");
		assertFalse(ResourceUtils.copyAssetToFile(context, "missing.txt", copy.getPath()));
		assertFalse(copy.exists());
	}

	@Test
	public void packageFactsOfThisApp() {
		String self = context.getPackageName();
		// These checks run against this test app's own package.
		assertTrue(PackageUtils.isInstalled(context, self));
		assertFalse(PackageUtils.isInstalled(context, "no.such.app"));
		assertFalse(PackageUtils.isCurrentAppSystem(context));
		// Uninstall returns true once it has started an ACTION_DELETE activity, which the shadow
		// records rather than runs.
		assertTrue(PackageUtils.uninstallApp(context, self));
		assertEquals(Intent.ACTION_DELETE, shadowOf(context).getNextStartedActivity().getAction());
		boolean listed = false;
		// The app's own package must appear among the user packages.
		for (PackageInfo info : PackageUtils.getUserPackages(context)) {
			listed |= self.equals(info.packageName);
		}
		assertTrue(listed);
	}
}
