/*
 * Chooses which keystore provider to report, based on the device manufacturer and API level, and
 * records the choice in four static fields. The static initializer fills two fixed lists and then
 * calls initProvider, so the fields are set as soon as the class loads; calling initProvider again
 * recomputes them. For some brands above API 29 it also installs a vendor provider by calling its
 * static install method through reflection. When that fails, it falls back to AndroidKeyStore.
 */
package app.device;

import app.fido.model.RecordHeader;

import android.os.Build;
import android.text.TextUtils;

import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class KeyStoreProviderSetup {
    public static final ArrayList shortValues;
    public static final ArrayList paramsList;
    public static short providerIndex;
    public static String providerVersion;
    public static String keyStoreName;
    public static String providerClassName;

    static {
        // Each list holds one fixed entry and is filled before initProvider runs.
        shortValues = new ArrayList();
        shortValues.add(Short.valueOf((short) 15879));
        paramsList = new ArrayList();
        RecordHeader record = new RecordHeader();
        record.red = 16;
        record.green = 2;
        record.blue = 0;
        record.alpha = 0;
        record.recordHeight = 240;
        record.flags = 0;
        record.recordWidth = 320;
        paramsList.add(record);
        initProvider();
    }

    public static void initProvider() {
        String brand = BaseInfo.getDeviceManufacture();
        // A null or empty manufacturer becomes the empty string, which has its own case: index 0
        // and every name empty. Other values are upper-cased, so matching ignores case.
        if (TextUtils.isEmpty(brand)) brand = "";
        else brand = brand.toUpperCase();

        String keyStore = "";
        String className = "";
        String version = "";
        int index = 0;

        // The label lets a successful install skip the fallback assignments after it. A plain
        // break inside a catch leaves only the switch, but the label wraps just the switch, so
        // both paths reach the final field writes.
        brand: {
            switch (brand) {
                case "TDTECH":
                case "TIANYI":
                case "UNICOM VSENS":
                case "CMDC":
                case "PTAC":
                case "WIKO":
                case "HUAWEI":
                    // Above API 29 the vendor keystore provider is installed via reflection
                    if (Build.VERSION.SDK_INT > 29) {
                        try {
                            Class<?> cls = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider");
                            // The lookup takes no parameter types and the call passes null as the
                            // target, so install must be a static method with no arguments.
                            Method m = cls.getMethod("install", new Class[0]);
                            m.setAccessible(true);
                            m.invoke(null, new Object[0]);
                            index = 4;
                            version = "4";
                            className = "HwUniversalKeyStoreProvider";
                            keyStore = "HwKeystore";
                            break brand;
                        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            index = 2;
                            version = "1";
                            className = "AndroidKeyStore";
                            keyStore = "AndroidKeyStore";
                            break;
                        }
                    }
                    // Reached at API 29 or below, where no install is tried. For example, a listed
                    // brand on API 28 ends with index 2, version 2 and AndroidKeyStore.
                    index = 2;
                    version = "2";
                    className = "AndroidKeyStore";
                    keyStore = "AndroidKeyStore";
                    break;
                case "":
                    index = 0;
                    version = "";
                    keyStore = "";
                    className = "";
                    break;
                case "HONOR":
                    if (Build.VERSION.SDK_INT > 29) {
                        // The provider class may live under the Huawei or one of the Honor packages
                        Class<?> cls = null;
                        // The three package names are tried in order, and each later one only
                        // while cls is still null, so the first class that loads wins.
                        try { cls = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider"); } catch (ClassNotFoundException ignored) {}
                        if (cls == null) { try { cls = Class.forName("com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider"); } catch (ClassNotFoundException ignored) {} }
                        if (cls == null) { try { cls = Class.forName("com.hihonor.security.keystore.HwUniversalKeyStoreProvider"); } catch (ClassNotFoundException ignored) {} }
                        if (cls != null) {
                            try {
                                Method m = cls.getMethod("install", new Class[0]);
                                m.setAccessible(true);
                                m.invoke(null, new Object[0]);
                                index = 4;
                                // Same index and names as the listed group's vendor path, but
                                // version 3 marks this brand's successful install, where that
                                // group reports version 4.
                                version = "3";
                                className = "HwUniversalKeyStoreProvider";
                                keyStore = "HwKeystore";
                                break brand;
                            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                index = 2;
                                version = "1";
                                className = "AndroidKeyStore";
                                keyStore = "AndroidKeyStore";
                                break;
                            }
                        }
                        index = 2;
                        version = "1";
                        className = "AndroidKeyStore";
                        keyStore = "AndroidKeyStore";
                        break;
                    }
                    index = 2;
                    version = "2";
                    className = "AndroidKeyStore";
                    keyStore = "AndroidKeyStore";
                    break;
                default:
                    // Other manufacturers never try a vendor provider; the API level alone picks
                    // version 1 or 2.
                    if (Build.VERSION.SDK_INT > 29) {
                        index = 2;
                        version = "1";
                        className = "AndroidKeyStore";
                        keyStore = "AndroidKeyStore";
                        break;
                    }
                    index = 2;
                    version = "2";
                    className = "AndroidKeyStore";
                    keyStore = "AndroidKeyStore";
                    break;
            }
        }

        // Every branch sets 0, 2 or 4, so narrowing the int to short loses nothing.
        providerIndex = (short) index;
        providerVersion = version;
        keyStoreName = keyStore;
        providerClassName = className;
    }
}
