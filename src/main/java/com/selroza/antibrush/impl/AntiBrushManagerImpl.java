/*
 * Fetches a signed configuration from a server, checks its signature with
 * CryptoUtils.verifyP1SignSm against a caller-supplied public key, and keeps the IV, hash-scheme
 * version and server clock offset it carries. init builds the request URL and getCode runs the
 * request on RealTimeThreadPool, then passes the body to decodeData, which fills in the shared
 * fields. getSignInfo then makes a fresh nonce and getSignBytes hashes the caller data, IV and
 * nonce with the scheme that version selects. The shared fields are written on the pool thread and
 * read later by the synchronized getSignInfo.
 */
package com.selroza.antibrush.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selroza.antibrush.AntiBrushException;
import com.selroza.antibrush.AntiBrushManager;
import com.selroza.securehttp.HttpHandler;
import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.tools.EncryptUtils;
import com.selroza.tools.JDJRSecureUtils;
import com.selroza.tools.MyBase64;
import com.selroza.tools.RealTimeThreadPool;
import com.wangyin.platform.CryptoUtils;
import com.wangyin.platform.NativeCryptoException;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * A process-wide singleton handed out by newInstance; the private constructor keeps other code
 * from creating it.
 */
public class AntiBrushManagerImpl extends AntiBrushManager {

    /**
     * Values held in status: UN_INIT until a fetch finishes, then SUCCESS or one of the two error
     * markers.
     */
    private static final String UN_INIT = "un_init";
    private static final String SUCCESS = "success";
    private static final String ERROR_GET_CODE = "error_get_code";
    private static final String ERROR_DATA_FORMAT = "error_data_format";
    /**
     * RESULT_SUCCESS 成功
     **/
    private static final String RESULT_SUCCESS = "00000";
    /**
     * RESULT_NETWORK_ERROR 网络错误
     **/
    private static final String RESULT_NETWORK_ERROR = "10000";
    /**
     * RESULT_PARAM_ERROR 参数错误
     **/
    private static final String RESULT_PARAM_ERROR = "10001";
    /**
     * RESULT_DATA_FORMAT_ERROR 返回数据格式错误
     **/
    private static final String RESULT_DATA_FORMAT_ERROR = "10002";
    /**
     * RESULT_NATIVE_CRYPTO_ERROR so内部异常错误
     **/
    private static final String RESULT_NATIVE_CRYPTO_ERROR = "10003";
    /**
     * RESULT_VERIFY_ERROR 数据验签失败
     **/
    private static final String RESULT_VERIFY_ERROR = "10004";
    /**
     * Created lazily with a double-checked test on lock in newInstance.
     */
    private static AntiBrushManagerImpl instance;

    private static final Object lock = new Object();
    private static final SecureRandom secureRandom = new SecureRandom();
    private final Context mContext;

    /**
     * The last 20-digit nonce; getNonceData keeps returning it until generateNonce replaces it.
     */
    private String curNonce;
    private String status = UN_INIT;
    private String version;
    /**
     * 64 hex characters (32 bytes) taken from the verified payload; while it is empty,
     * getSignBytes falls back to getIV.
     */
    private String ivHex;
    /**
     * Server time minus local time in milliseconds; -1 marks it as not yet received.
     */
    private long offset = -1;

    /**
     * Hashes UTF-8 data, then IV bytes, then UTF-8 nonce as one buffer and returns lowercase hash
     * + version + "-" + nonce. Because getSignInfo has just stored the nonce, the nonce appended
     * at the end is the same one that was hashed. For version "03", index 3 selects SM3 followed
     * by SHA-256.
     */
    private String getSignBytes(String data, String nonce) throws AntiBrushException {
        byte[] datas = data.getBytes(Charset.forName("UTF-8"));
        String ivHexData = ivHex;
        if (TextUtils.isEmpty(ivHexData)) {
            int[] iv = getIV();
            ivHexData = encodeIntArrayToHex(iv, 0, iv.length);
        }
        byte[] ivBytes = JDJRSecureUtils.hexStringToBytes(ivHexData);

        byte[] nonceBytes = nonce.getBytes(Charset.forName("UTF-8"));

        byte[] joinBytes = joinBytes(datas, ivBytes, nonceBytes);

        // The version is read as hex, so the default "00" gives index 0 and "85" gives 133.
        int index = Integer.parseInt(getVersion(), 16);
        String result;
        try {
            result = pickByIndex(index, joinBytes).toLowerCase();
        } catch (Exception ex) {
            setStatus(ERROR_DATA_FORMAT);
            ex.printStackTrace();
            throw new AntiBrushException(RESULT_NATIVE_CRYPTO_ERROR);
        }
        return result + getVersion() + "-" + getNonceData();
    }

    private AntiBrushManagerImpl(Context context) {
        mContext = context;
    }

    /**
     * Joins up to four values big-endian starting at pos. decodeData always passes a 4-element
     * array with pos 0, so the first branch runs: [0,0,1,2] gives 258.
     */
    private int byteToInt(int[] memory, int pos) {
        if (pos + 3 < memory.length) {
            return (memory[pos] << 24) | (memory[pos + 1] << 16)
                    | (memory[pos + 2] << 8) | memory[pos + 3];
        } else if (pos + 2 < memory.length) {
            return (memory[pos + 1] << 16) | (memory[pos + 2] << 8)
                    | (memory[pos + 3]);
        } else if (pos + 1 < memory.length) {
            return (memory[pos] << 8) | (memory[pos + 1]);
        } else {
            return memory[pos];
        }
    }

    /**
     * Skips the first three characters, Base64-decodes the rest, and reads it as a 4-byte length,
     * that many data bytes, another 4-byte length, and that many signature bytes. A length that
     * runs past the buffer throws inside the try and is reported as RESULT_DATA_FORMAT_ERROR.
     */
    private void decodeData(String input, String pubKey) throws AntiBrushException {
        int point = 0;
        if (TextUtils.isEmpty(input)) {
            throw new AntiBrushException(RESULT_PARAM_ERROR);
        }
        // Anything of 75 characters or fewer is rejected before decoding.
        if (input.length() <= 75) {
            throw new AntiBrushException(RESULT_PARAM_ERROR);
        }
        if (!input.startsWith("")) {
            throw new AntiBrushException(RESULT_PARAM_ERROR);
        }
        String dataHex;
        String signHex;
        try {
            int[] bytes = MyBase64.myBase64Decode(input.substring(3));
            int[] copy1 = new int[4];
            System.arraycopy(bytes, point, copy1, 0, 4);
            point += 4;
            int dataLen = byteToInt(copy1, 0);

            int[] copy2 = new int[dataLen];
            System.arraycopy(bytes, point, copy2, 0, dataLen);
            point += dataLen;

            int[] copy3 = new int[4];
            System.arraycopy(bytes, point, copy3, 0, 4);
            point += 4;
            int signLen = byteToInt(copy3, 0);

            int[] copy4 = new int[signLen];
            System.arraycopy(bytes, point, copy4, 0, signLen);

            signHex = encodeIntArrayToHex(copy4, 0, signLen);
            // Each data value becomes one character, so the verified text is the payload's own hex
            // string.
            dataHex = fromCharCode(copy2);
        } catch (Exception ex) {
            throw new AntiBrushException(RESULT_DATA_FORMAT_ERROR);
        }

        // The native check returns its result as text, and "00000" means the signature matched.
        byte[] bytes = CryptoUtils.newInstance(mContext).verifyP1SignSm(pubKey.getBytes(), dataHex.getBytes(), JDJRSecureUtils.hexStringToBytes(signHex));
        if (!RESULT_SUCCESS.equals(new String(bytes))) {
            throw new AntiBrushException(RESULT_VERIFY_ERROR);
        }

        try {
            setStatus(SUCCESS);
            // Data layout: characters 0–2 are the version, 2–66 the IV hex, and 66–82 the server
            // time in milliseconds as 16 hex digits.
            ivHex = dataHex.substring(2, 66);

            // The version is updated only when the data text has an even length; otherwise the
            // earlier or default version stays.
            if (dataHex.length() % 2 == 0) {
                setVersion(dataHex.substring(0, 2));
            }
            // If the server time is 10000 and the local time is 9000, the offset is 1000, and
            // generateNonce then adds one second.
            setOffset(Long.parseLong(dataHex.substring(66, 82), 16) - System.currentTimeMillis());
        } catch (NumberFormatException e) {
            throw new AntiBrushException(RESULT_DATA_FORMAT_ERROR);
        }
    }

    /**
     * Uses only the low 8 bits of each int and writes uppercase hex, two characters per value:
     * 0x1AB becomes "AB".
     */
    private String encodeIntArrayToHex(int[] ints, int start, int len) {

        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[len * 2];
        for (int i = start, j = 0; i < len + start; i++, j += 2) {
            int v = ints[i] & 0xFF;
            hexChars[j] = hexArray[v >> 4];
            hexChars[j + 1] = hexArray[v & 0x0F];
        }
        return String.valueOf(hexChars);
    }

    /**
     * String.fromCharCode(array)
     */
    private String fromCharCode(int... codePoints) {
        StringBuilder builder = new StringBuilder(codePoints.length);

        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }

        return builder.toString();
    }

    /**
     * 生成一个唯一的值
     */
    private String generateNonce() {
        // The random part lies in 1..Integer.MAX_VALUE, and the timestamp is server-adjusted
        // seconds cast to int.
        int random = secureRandom.nextInt(Integer.MAX_VALUE) + 1;
        int timestamp = (int) Math.floor((System.currentTimeMillis() + getOffset()) / 1000);

        // Pads with ten zeros and keeps the last 20 characters. With random 12345 and timestamp
        // 67890 the text is already 20 characters, "00000000001234567890"; longer combinations
        // lose their leading digits.
        String code = "0000000000" + random + timestamp;
        String nonceD = code.substring(code.length() - 20);
        setCurNonce(nonceD);
        return getNonceData();
    }

    private String getAARVersion() {
        return "2.0.8";
    }

    /**
     * The callback runs on the pool thread. It gets (true, "00000") on success, (false, the
     * exception's result code) when decoding or verification fails, and (false,
     * RESULT_NETWORK_ERROR) when the HTTP result code is not "00000".
     */
    private void getCode(final AntiBrushManager.Callback callback, String url, final String pubKey) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JDJRResultMessage jdjrResultMessage = new HttpHandler().sendHttpGetRequest(url);
                if (RESULT_SUCCESS.equals(jdjrResultMessage.getErrorCode())) {
                    String jdjrRResult = jdjrResultMessage.getResultString();
                    try {
                        decodeData(jdjrRResult, pubKey);
                        if (callback != null) {
                            callback.initResult(true, RESULT_SUCCESS);
                        }
                    } catch (AntiBrushException e) {
                        if (callback != null) {
                            callback.initResult(false, e.getMessage());
                        }
                    }
                } else {
                    // Only a failed request sets ERROR_GET_CODE; decode failures leave status as
                    // it was.
                    setStatus(ERROR_GET_CODE);
                    if (callback != null) {
                        callback.initResult(false, RESULT_NETWORK_ERROR);
                    }
                }
            }
        });
    }

    private int[] getIV() {
        int[] iv = {

        };
        return iv;
    }

    private long getOffset() {
        // An offset of -1 counts as unset, so a measured offset of exactly -1 ms is also read as
        // 0.
        if (offset == -1) {
            return 0;
        }
        return offset;
    }

    private String getVersion() {
        // With no version received, "00" selects plain SHA-256 in pickByIndex.
        return !TextUtils.isEmpty(version) ? version : "00";
    }

    public static AntiBrushManagerImpl newInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument and return the
        // stored instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AntiBrushManagerImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Values above 128 are reduced by 128, then taken modulo 6: 133 becomes 5 and 128 stays 128,
     * giving 2. SM3 calls receive the Base64 text of their input, and "NoHex" variants produce raw
     * digest bytes for the next step. The default branch can only be reached with a negative
     * index.
     */
    private String pickByIndex(int index, byte[] bytes) throws NativeCryptoException {
        if (index > 128) {
            index -= 128;
        }
        switch (index % 6) {
            case 0:
                return EncryptUtils.encryptBytesBySha256(bytes);
            case 1:
                return CryptoUtils.newInstance(mContext).getSm3HexData(Base64.encodeToString(bytes, Base64.NO_WRAP));
            case 2:
                byte[] sm3DataNoHex = EncryptUtils.encryptBytesBySha256NoHex(bytes);
                return CryptoUtils.newInstance(mContext).getSm3HexData(Base64.encodeToString(sm3DataNoHex, Base64.NO_WRAP));
            case 3:
                sm3DataNoHex = CryptoUtils.newInstance(mContext).getSm3DataNoHex(Base64.encodeToString(bytes, Base64.NO_WRAP));
                return EncryptUtils.encryptBytesBySha256(sm3DataNoHex);
            case 4:
                sm3DataNoHex = CryptoUtils.newInstance(mContext).getSm3DataNoHex(Base64.encodeToString(bytes, Base64.NO_WRAP));
                String data = Base64.encodeToString(sm3DataNoHex, Base64.NO_WRAP);
                return CryptoUtils.newInstance(mContext).getSm3HexData(data);
            case 5:
                sm3DataNoHex = EncryptUtils.encryptBytesBySha256NoHex(bytes);
                return EncryptUtils.encryptBytesBySha256(sm3DataNoHex);
            default:
                return "";
        }
    }

    private void setOffset(long offset) {
        this.offset = offset;
    }

    private void setVersion(String version) {
        // An empty version is ignored, so the previous value stays.
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
        }
    }

    public String getNonceData() {
        // Creates and stores a nonce if none exists yet, so getSignBytes always has one to append.
        return TextUtils.isEmpty(curNonce) ? generateNonce() : curNonce;
    }

    @Override
    public synchronized String getSignInfo(String data) throws AntiBrushException {
        if (TextUtils.isEmpty(data)) {
            throw new AntiBrushException(RESULT_PARAM_ERROR);
        }
        return getSignBytes(data, generateNonce());
    }

    public String getStatus() {
        return status;
    }

    @Override
    public synchronized void init(final String codeService, final String pubKey, final AntiBrushManager.Callback callback) {
        // The query carries the library version, a fixed name and the current milliseconds, so
        // each request URL differs; with no codeService the built-in host is used.
        String url = !TextUtils.isEmpty(codeService) ?
                codeService + "?version=" + getAARVersion() + "&name=wechat&t=" + System.currentTimeMillis() :
                "https://aks.service.example/aar2/getJS?version=" + getAARVersion() + "&name=wechat&t=" + System.currentTimeMillis();
        // A null or empty key is passed on as "", and init returns at once, reporting its result
        // only through the callback.
        getCode(callback, url, TextUtils.isEmpty(pubKey) ? "" : pubKey);
    }

    /**
     * Concatenates the arrays in argument order; a null element throws NullPointerException while
     * the lengths are summed.
     */
    public byte[] joinBytes(byte[]... byteList) {
        int length = 0;

        for (byte[] bytes : byteList) {
            length += bytes.length;
        }

        byte[] joinBytes = new byte[length];

        int index = 0;
        for (byte[] bytes : byteList) {
            int len = bytes.length;
            System.arraycopy(bytes, 0, joinBytes, index, len);
            index += len;
        }

        return joinBytes;
    }

    public void setCurNonce(String curNonce) {
        this.curNonce = curNonce;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
