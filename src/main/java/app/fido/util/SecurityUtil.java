package app.fido.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Base64;

import app.cashier.StringUtil2;
import app.device.DeviceHashes;
import app.fido.model.ExtraInfo;

import cn.com.union.fido.bean.uafclient.f;
import cn.com.union.fido.ui.finger.FingerActivity;
import cn.com.union.fido.util.CryptoTools;

import com.selroza.risk.jdcn.common.utils.FsGsonUtil;

import net.ixvevel.PacketEncoder;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SecurityUtil {
    /**
     * Returns the Base64 SHA-1 of the first signing certificate of the first package owning uid,
     * or null if the uid has no packages or any step fails.
     */
    public static String getSignatureSha1(Activity activity, int uid) {
        String[] packagesForUid = activity.getPackageManager().getPackagesForUid(uid);
        if (packagesForUid == null) {
            return null;
        }
        try {
            // Only the first package and its first signature are read.
            byte[] byteArray = activity.getPackageManager().getPackageInfo(packagesForUid[0], PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            X509Certificate x509Certificate2 = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(byteArrayInputStream);
            byte[] digest = MessageDigest.getInstance("SHA1").digest(x509Certificate2.getEncoded());
            try {
                // The 20-byte digest becomes 27 characters with no '=' or newline.
                return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Tries activityHash, then the device hash, then a hash computed from the activity, using the
     * first that passes CryptoTools.j; null if none passes or anything throws, Errors included.
     */
    public static String signWithKey(FingerActivity fingerActivity, PacketEncoder packetEncoder) {
        String fingerHash;
        try {
            byte[] encode = packetEncoder.encode();
            if (CryptoTools.j(DeviceHashes.activityHash)) {
                return CryptoTools.a(DeviceHashes.activityHash, encode);
            }
            String deviceHash = DeviceHashes.getDeviceHash();
            return (deviceHash == null || !CryptoTools.j(deviceHash)) ? ((fingerHash = DeviceHashes.computeFingerHash(fingerActivity)) != null && CryptoTools.j(fingerHash)) ? CryptoTools.a(fingerHash, encode) : null : CryptoTools.a(deviceHash, encode);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static String digestParams(String appId, String callerSignature) {
        String digest = "";
        try {
            // The literal "nullnull" sits between the two inputs; on an exception digest keeps its
            // initial value and is still truncated.
            digest = StringUtil2.encodeBase64(CryptoTools.h(new StringBuffer(appId).append("nullnull").append(callerSignature).toString()));
        } catch (Exception unused) {
        }
        return StringUtil2.truncateUtf8(digest);
    }

    public static String toBase64Json(String str, String str2, String str3, ExtraInfo extraInfo) {
        String str4 = null;
        f fVar = new f();
        fVar.a = str;
        fVar.b = str2;
        fVar.c = str3;
        fVar.d = extraInfo;
        try {
            byte[] bytes = FsGsonUtil.gsonString(fVar).getBytes();
            // One line using '-' and '_', padding kept. Null if serialising or encoding fails.
            str4 = new String(Base64.encode(bytes, Base64.NO_WRAP | Base64.URL_SAFE), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str4;
    }

    /**
     * Null if the alias has no certificate or any step fails.
     */
    public static KeyPair loadKeyPair(String alias, String keyStoreType) {
        KeyPair keyPair = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
            keyPair = new KeyPair(publicKey, privateKey);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return keyPair;
    }
}
