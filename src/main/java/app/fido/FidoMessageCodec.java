/*
 * Turns numeric command codes plus request bytes into binary response packets for a fingerprint
 * authenticator: an info query, registration, authentication, key removal and reset. Every packet
 * starts with a two-byte command type and a two-byte length, which is filled in last. The body is
 * a sequence of tagged fields, each a tag, a two-byte length and then the value bytes.
 * Registration and authentication publish a FingerAuthSession in DeviceInfo2.cachedValue, start
 * FingerActivity through the held activity, and block on the session until a result code other
 * than -1 appears. They then clear the shared value and encode the outcome.
 */
package app.fido;

import app.cashier.CashierUtils;
import app.cashier.StringUtil2;
import app.fido.bridge.FingerAuthSession;
import app.fido.bridge.FingerRequest;
import app.fido.config.AuthenticatorDefaults;
import app.fido.message.AuthRequest2;
import app.fido.message.AuthResponse;
import app.fido.message.GetInfoResponse;
import app.fido.message.RegisterRequest2;
import app.fido.message.RegisterResponse;
import app.fido.message.RemoveKeyRequest;
import app.fido.message.ResetRequest;
import app.fido.message.ResetResponse;
import app.fido.message.StatusResponse;
import app.fido.model.AuthenticatorInfo;
import app.fido.model.AuthenticatorMetadata;
import app.fido.model.KeyValuePair;
import app.fido.model.PngCharacteristics;
import app.fido.state.DeviceInfo2;
import app.fido.util.CollectionUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.com.union.fido.bean.uafclient.g;
import cn.com.union.fido.ui.finger.FingerActivity;
import cn.com.union.fido.util.CryptoTools;

import java.security.KeyStore;
import java.util.ArrayList;

/**
 * Holds no state other than the activity, so calls that show the finger screen depend on that
 * field being set first.
 */
public final class FidoMessageCodec {

    /**
     * Used to start and finish the finger screen with request code 7788. It must be non-null
     * before dispatch handles 13314 or 13315, or before handleRegister is called directly, because
     * both paths call it without a check.
     */
    public Activity activity;

    /**
     * Selects a handler by command code and returns the encoded reply. Codes it does not handle
     * return null. The registration and authentication codes block the calling thread until the
     * finger screen reports back. data is ignored by the info code and must hold a request for
     * every other handled code.
     */
    public final byte[] dispatch(int type, byte[] data) {
        byte[] result = null;
        switch (type) {
            case 13313: {
                // describes the built-in authenticator (only offered from API 23 on)
                GetInfoResponse info_res = new GetInfoResponse();
                // apiVersion is later written as a single byte at offset 14, so it must fit in a
                // byte.
                info_res.statusCode = 0;
                info_res.apiVersion = 1;
                ArrayList infos = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 23) {
                    AuthenticatorInfo info = new AuthenticatorInfo();
                    info.authenticatorIndex = 0;
                    // An empty aaid and assertionScheme count as blank, so neither field is
                    // written into the item below.
                    info.aaid = "";
                    AuthenticatorMetadata metadata = new AuthenticatorMetadata();
                    metadata.authenticatorType = 0;
                    metadata.maxKeyHandles = 8;
                    metadata.userVerification = 2;
                    metadata.keyProtection = 1;
                    metadata.matcherProtection = 1;
                    metadata.transactionConfirmationDisplay = 1;
                    metadata.authenticationAlgorithm = AuthenticatorDefaults.authenticationAlgorithm;
                    info.metadata = metadata;
                    info.tcDisplayContentType = "text/plain";
                    info.tcDisplayPngCharacteristics = AuthenticatorDefaults.tcDisplayPngCharacteristics;
                    info.assertionScheme = "";
                    info.attestationTypes = AuthenticatorDefaults.attestationTypes;
                    info.supportedExtensionIds = null;
                    infos.add(info);
                }
                info_res.authenticatorInfos = infos;

                // The packet is built in a fixed 2048-byte scratch buffer, and only the first
                // packet_pos bytes are copied out at the end. Offsets 2 and 3 are skipped here and
                // receive the length once the body size is known.
                byte[] info_temp_data = new byte[2048];
                CashierUtils.writeShortLE(0, info_res.commandType, info_temp_data);
                // Tag 10248 carries a two-byte status at offset 8, so the fixed header ends at
                // offset 10. Tag 10254 then carries a one-byte apiVersion at offset 14, which is
                // why the body starts at 15.
                CashierUtils.writeShortLE(4, 10248, info_temp_data);
                CashierUtils.writeShortLE(6, 2, info_temp_data);
                CashierUtils.writeShortLE(8, info_res.statusCode, info_temp_data);
                CashierUtils.writeShortLE(10, 10254, info_temp_data);
                CashierUtils.writeShortLE(12, 1, info_temp_data);
                info_temp_data[14] = info_res.apiVersion;

                int packet_pos;
                // Each non-null info becomes one record: tag 14353, then the item length, then the
                // item bytes. A null entry in the list is skipped without writing anything.
                if (CollectionUtil.isNotEmpty(info_res.authenticatorInfos)) {
                    packet_pos = 15;
                    for (int i = 0; i < info_res.authenticatorInfos.size(); i++) {
                        AuthenticatorInfo info = (AuthenticatorInfo) info_res.authenticatorInfos.get(i);
                        if (info != null) {
                            // Each item is built in its own 1024-byte buffer so its final length
                            // is known before it is framed into the packet.
                            byte[] item_temp_data = new byte[1024];
                            CashierUtils.writeShortLE(0, 10253, item_temp_data);
                            CashierUtils.writeShortLE(2, 1, item_temp_data);
                            item_temp_data[4] = info.authenticatorIndex;
                            int item_pos = 5;
                            // The item starts with tag 10253 holding the one-byte index, which
                            // gives 5 bytes. A non-blank aaid adds a 4-byte header plus its
                            // default-charset bytes. For example, a 6-byte aaid ends at 5 + 4 + 6
                            // = 15, matching aaid_len + 9.
                            if (StringUtil2.isNotBlank(info.aaid)) {
                                CashierUtils.writeShortLE(5, 11787, item_temp_data);
                                int aaid_len = info.aaid.getBytes().length;
                                CashierUtils.writeShortLE(7, aaid_len, item_temp_data);
                                item_pos = aaid_len + 9;
                                CashierUtils.writeString(item_temp_data, 9, item_pos, info.aaid);
                            }

                            // Tag 10249 is always written, even with no metadata. In that case the
                            // else branch writes length 0 and advances only past the 4-byte
                            // header.
                            CashierUtils.writeShortLE(item_pos, 10249, item_temp_data);
                            AuthenticatorMetadata metadata = info.metadata;
                            if (metadata != null) {
                                // Fixed 15-byte metadata layout: a short at 0, a byte at 2, a
                                // 4-byte userVerification at 3–6, then shorts at 7, 9, 11 and 13.
                                // With the header, that advances item_pos by 4 + 15 = 19.
                                byte[] metadata_temp_data = new byte[128];
                                CashierUtils.writeShortLE(0, metadata.authenticatorType, metadata_temp_data);
                                metadata_temp_data[2] = metadata.maxKeyHandles;
                                CashierUtils.writeIntLE(3, metadata.userVerification, metadata_temp_data);
                                CashierUtils.writeShortLE(7, metadata.keyProtection, metadata_temp_data);
                                CashierUtils.writeShortLE(9, metadata.matcherProtection, metadata_temp_data);
                                CashierUtils.writeShortLE(11, metadata.transactionConfirmationDisplay, metadata_temp_data);
                                CashierUtils.writeShortLE(13, metadata.authenticationAlgorithm, metadata_temp_data);
                                byte[] metadata_data = new byte[15];
                                System.arraycopy(metadata_temp_data, 0, metadata_data, 0, 15);
                                CashierUtils.writeShortLE(item_pos + 2, 15, item_temp_data);
                                System.arraycopy(metadata_data, 0, item_temp_data, item_pos + 4, 15);
                                item_pos += 19;
                            } else {
                                CashierUtils.writeShortLE(item_pos + 2, 0, item_temp_data);
                                item_pos += 4;
                            }

                            // With the default "text/plain", the content type takes 4 + 10 = 14
                            // bytes. For example, with no aaid and full metadata, item_pos goes
                            // from 24 to 38.
                            if (StringUtil2.isNotBlank(info.tcDisplayContentType)) {
                                CashierUtils.writeShortLE(item_pos, 10252, item_temp_data);
                                int content_type_len = info.tcDisplayContentType.getBytes().length;
                                CashierUtils.writeShortLE(item_pos + 2, content_type_len, item_temp_data);
                                item_pos += 4;
                                CashierUtils.writeString(item_temp_data, item_pos, item_pos + content_type_len, info.tcDisplayContentType);
                                item_pos += content_type_len;
                            }

                            // Each non-null PNG entry becomes tag 10251 with exactly 13 bytes:
                            // width and height as 4-byte values at 0 and 4, then five single bytes
                            // at 8 to 12. Each entry advances item_pos by 17.
                            if (CollectionUtil.isNotEmpty(info.tcDisplayPngCharacteristics)) {
                                for (int j = 0; j < info.tcDisplayPngCharacteristics.size(); j++) {
                                    PngCharacteristics png = (PngCharacteristics) info.tcDisplayPngCharacteristics.get(j);
                                    if (png != null) {
                                        byte[] png_temp_data = new byte[48];
                                        CashierUtils.writeIntLE(0, png.width, png_temp_data);
                                        CashierUtils.writeIntLE(4, png.height, png_temp_data);
                                        png_temp_data[8] = png.bitDepth;
                                        png_temp_data[9] = png.colorType;
                                        png_temp_data[10] = png.compression;
                                        png_temp_data[11] = png.filter;
                                        png_temp_data[12] = png.interlace;
                                        byte[] png_data = new byte[13];
                                        System.arraycopy(png_temp_data, 0, png_data, 0, 13);
                                        CashierUtils.writeShortLE(item_pos, 10251, item_temp_data);
                                        CashierUtils.writeShortLE(item_pos + 2, 13, item_temp_data);
                                        System.arraycopy(png_data, 0, item_temp_data, item_pos + 4, 13);
                                        item_pos += 17;
                                    }
                                }
                            } else {
                                // An empty or absent PNG list still writes one tag 10251 with zero
                                // length. A list made only of nulls writes nothing at all.
                                CashierUtils.writeShortLE(item_pos, 10251, item_temp_data);
                                CashierUtils.writeShortLE(item_pos + 2, 0, item_temp_data);
                                item_pos += 4;
                            }

                            if (StringUtil2.isNotBlank(info.assertionScheme)) {
                                CashierUtils.writeShortLE(item_pos, 10250, item_temp_data);
                                int scheme_len = info.assertionScheme.getBytes().length;
                                CashierUtils.writeShortLE(item_pos + 2, scheme_len, item_temp_data);
                                item_pos += 4;
                                CashierUtils.writeString(item_temp_data, item_pos, item_pos + scheme_len, info.assertionScheme);
                                item_pos += scheme_len;
                            }

                            // Each attestation type becomes its own 6-byte entry: tag 10247,
                            // length 2, then the value. The list must hold Short values, because
                            // any other element type fails the cast.
                            if (CollectionUtil.isNotEmpty(info.attestationTypes)) {
                                for (int j = 0; j < info.attestationTypes.size(); j++) {
                                    CashierUtils.writeShortLE(item_pos, 10247, item_temp_data);
                                    CashierUtils.writeShortLE(item_pos + 2, 2, item_temp_data);
                                    CashierUtils.writeShortLE(item_pos + 4, ((Short) info.attestationTypes.get(j)).shortValue(), item_temp_data);
                                    item_pos += 6;
                                }
                            }

                            // Each extension id becomes a tag 10258 entry sized by its
                            // default-charset byte length. This loop is skipped for the null list
                            // set above.
                            if (CollectionUtil.isNotEmpty(info.supportedExtensionIds)) {
                                for (int j = 0; j < info.supportedExtensionIds.size(); j++) {
                                    CashierUtils.writeShortLE(item_pos, 10258, item_temp_data);
                                    String extension_id = (String) info.supportedExtensionIds.get(j);
                                    int extension_id_len = extension_id.getBytes().length;
                                    CashierUtils.writeShortLE(item_pos + 2, extension_id_len, item_temp_data);
                                    item_pos += 4;
                                    CashierUtils.writeString(item_temp_data, item_pos, item_pos + extension_id_len, extension_id);
                                    item_pos += extension_id_len;
                                }
                            }

                            // The trimmed item is framed as tag 14353 plus the item length, so
                            // each item adds item_pos + 4 bytes to the packet.
                            byte[] item_data = new byte[item_pos];
                            System.arraycopy(item_temp_data, 0, item_data, 0, item_pos);
                            CashierUtils.writeShortLE(packet_pos, 14353, info_temp_data);
                            CashierUtils.writeShortLE(packet_pos + 2, item_pos, info_temp_data);
                            packet_pos += 4;
                            System.arraycopy(item_data, 0, info_temp_data, packet_pos, item_pos);
                            packet_pos += item_pos;
                        }
                    }
                } else {
                    // With no authenticators, which is the case below API 23, the body holds one
                    // empty tag 14353 record. That makes the packet 19 bytes, so the length field
                    // written at offset 2 is 15.
                    CashierUtils.writeShortLE(15, 14353, info_temp_data);
                    CashierUtils.writeShortLE(17, 0, info_temp_data);
                    packet_pos = 19;
                }

                // data length
                CashierUtils.writeShortLE(2, packet_pos - 4, info_temp_data);

                // The length at offset 2 counts everything after the first four bytes. For
                // example, a 19-byte empty-list packet records 15.
                result = new byte[packet_pos];
                System.arraycopy(info_temp_data, 0, result, 0, packet_pos);
                break;
            }
            // Registration has its own method because it is also reachable directly, and it
            // follows the same session and wait flow as authentication.
            case 13314: {
                result = handleRegister(data);
                break;
            }
            case 13315: {
                // 发起鉴权请求
                AuthResponse auth_res = new AuthResponse();
                // The decoded request is re-encoded further down for the finger screen, so edits
                // made to it before that point are carried into the session.
                AuthRequest2 auth_request = new AuthRequest2();
                auth_request.decode(data);
                String username = auth_request.accessToken;
                String baseKey = auth_request.appId;
                // The labelled block lets the interrupt check skip the session entirely and go
                // straight to encoding, with status 33.
                interrupted:
                {
                    int authMode;
                    // Only index 0 is served. For any other index, authMode is -1, no UI is shown,
                    // and the status becomes 2.
                    if (auth_request.authenticatorIndex == 0) {
                        if (StringUtil2.isNotBlank(baseKey)) {
                            String inputKey = username + baseKey;
                            // With a non-blank appId, accessToken is replaced by the truncateUtf8
                            // of the Base64 of CryptoTools.h applied to accessToken followed by
                            // appId. This happens before encode() below, so the session carries
                            // the replaced token.
                            byte[] sha_key = CryptoTools.h(inputKey);
                            auth_request.accessToken = StringUtil2.truncateUtf8(StringUtil2.encodeBase64(sha_key));
                        }

                        // A calling thread named JR_RISK_FIDO_INTERRUPT gets status 33 at once,
                        // and finishActivity is called for request code 7788.
                        if (TextUtils.equals(Thread.currentThread().getName(), "JR_RISK_FIDO_INTERRUPT")) {
                            activity.finishActivity(7788);
                            auth_res.statusCode = 33;
                            break interrupted;
                        }
                        authMode = 0;
                    } else {
                        authMode = -1;
                    }

                    try {
                        if (authMode != -1) {
                            int uiResult;
                            FingerAuthSession authSession = new FingerAuthSession(auth_request.encode(), authMode, g.Auth.name());
                            // The static field makes the session reachable outside this call. The
                            // finally block resets it to null whether the wait ends normally, by
                            // interrupt or by an exception.
                            DeviceInfo2.cachedValue = authSession;
                            FingerRequest authRequest;
                            // The intent is started while the session's monitor is held. wait()
                            // releases that monitor, so whatever sets resultCode and notifies must
                            // synchronize on this same session. The loop re-reads resultCode after
                            // every wake-up and leaves only when the value differs from -1.
                            synchronized (authSession) {
                                Intent intent = new Intent();
                                if (authMode == 0) {
                                    intent.setClass(this.activity, FingerActivity.class);
                                }
                                activity.startActivityForResult(intent, 7788);
                                // wait until the finger screen has posted a result
                                while ((uiResult = (authRequest = authSession.request).resultCode) == -1)
                                    authSession.wait();
                            }

                            // A result code of 0 means the result object is an AuthResponse whose
                            // status, assertion and items are copied. Any other code is narrowed
                            // to a short and becomes the status.
                            if (uiResult == 0) {
                                AuthResponse authResponse = ((AuthResponse) authRequest.result);
                                auth_res.statusCode = authResponse.statusCode;
                                auth_res.assertion = authResponse.assertion;
                                auth_res.items = authResponse.items;
                            } else {
                                auth_res.statusCode = (short) uiResult;
                            }
                        } else {
                            auth_res.statusCode = 2;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during wait() closes the finger screen and reports status
                        // 33, the same as the thread-name check.
                        activity.finishActivity(7788);
                        auth_res.statusCode = 33;
                    } finally {
                        DeviceInfo2.cachedValue = null;
                    }
                }

                // The reply is built in an 8192-byte buffer. Offsets 2 and 3 are skipped here and
                // filled with the body length after all fields are written.
                byte[] res_temp_data = new byte[8192];
                int packet_pos = 0;

                // type
                CashierUtils.writeShortLE(packet_pos, auth_res.commandType, res_temp_data);
                packet_pos += 2;

                // data length, written last
                packet_pos += 2;

                // The status field is tag 10248 with length 2, so a reply with no items and no
                // assertion is 10 bytes with a length of 6.
                CashierUtils.writeShortLE(packet_pos, 10248, res_temp_data);
                packet_pos += 2;

                int msg_type_len = 2;
                CashierUtils.writeShortLE(packet_pos, msg_type_len, res_temp_data);
                packet_pos += 2;

                // status
                CashierUtils.writeShortLE(packet_pos, auth_res.statusCode, res_temp_data);
                packet_pos += 2;

                // Items are written before the assertion. Each one is tag 14338 followed by its
                // own length, then an optional key under tag 10246 and an optional value under tag
                // 10241.
                if (CollectionUtil.isNotEmpty(auth_res.items)) {
                    for (int i = 0; i < auth_res.items.size(); i++) {
                        KeyValuePair item = (KeyValuePair) auth_res.items.get(i);
                        if (item != null) {
                            byte[] item_temp_data = new byte[2048];
                            int item_pos = 0;

                            // item type, followed by the item length written last
                            CashierUtils.writeShortLE(item_pos, 14338, item_temp_data);
                            // Offset 2 of the item is skipped here and filled with the item length
                            // after the key and value.
                            item_pos += 4;

                            if (StringUtil2.isNotBlank(item.key)) {
                                CashierUtils.writeShortLE(item_pos, 10246, item_temp_data);
                                item_pos += 2;
                                int key_len = item.key.getBytes().length;
                                CashierUtils.writeShortLE(item_pos, key_len, item_temp_data);
                                item_pos += 2;
                                CashierUtils.writeString(item_temp_data, item_pos, item_pos + key_len, item.key);
                                item_pos += key_len;
                            }
                            if (StringUtil2.isNotBlank(item.value)) {
                                CashierUtils.writeShortLE(item_pos, 10241, item_temp_data);
                                item_pos += 2;
                                int value_len = item.value.getBytes().length;
                                CashierUtils.writeShortLE(item_pos, value_len, item_temp_data);
                                item_pos += 2;
                                CashierUtils.writeString(item_temp_data, item_pos, item_pos + value_len, item.value);
                                item_pos += value_len;
                            }
                            // For example, key "ab" and value "xyz" give 4 + (4 + 2) + (4 + 3) =
                            // 17 bytes, and 13 is stored at item offset 2. An item whose key and
                            // value are both blank is still written as 4 bytes with length 0.
                            CashierUtils.writeShortLE(2, item_pos - 4, item_temp_data);
                            byte[] temp_item_data = new byte[item_pos];
                            System.arraycopy(item_temp_data, 0, temp_item_data, 0, item_pos);
                            System.arraycopy(temp_item_data, 0, res_temp_data, packet_pos, item_pos);
                            packet_pos += item_pos;
                        }
                    }
                }

                // The assertion goes in raw under tag 10255, with its byte count as the length. A
                // null or empty assertion is left out.
                byte[] assertion = auth_res.assertion;
                if (assertion != null && assertion.length > 0) {
                    CashierUtils.writeShortLE(packet_pos, 10255, res_temp_data);
                    packet_pos += 2;

                    CashierUtils.writeShortLE(packet_pos, auth_res.assertion.length, res_temp_data);
                    packet_pos += 2;

                    System.arraycopy(auth_res.assertion, 0, res_temp_data, packet_pos, auth_res.assertion.length);
                    packet_pos += auth_res.assertion.length;
                }

                // For example, one 17-byte item plus a 50-byte assertion gives 10 + 17 + 54 = 81
                // bytes, so 77 is stored at offset 2.
                CashierUtils.writeShortLE(2, packet_pos - 4, res_temp_data);

                result = new byte[packet_pos];
                System.arraycopy(res_temp_data, 0, result, 0, packet_pos);
                break;
            }
            // The request layout is parsed by hand: a 4-byte header, then optional tagged fields
            // in a fixed order. Each field is read only if its tag appears at the current offset.
            case 13316: {
                // removes the key stored under the requested alias
                StatusResponse ret = new StatusResponse();
                RemoveKeyRequest request = new RemoveKeyRequest();
                request.authenticatorIndex = 0;

                // The values at offsets 0 and 2 are read but not kept. Parsing of fields starts at
                // offset 4.
                CashierUtils.readShortLE(0, 2, data);
                CashierUtils.readShortLE(2, 4, data);

                int offset;
                // Tag 10253 is followed by a two-byte length at 6 and the index byte at 8, so the
                // next field starts at 9. Without that tag, index stays 0 and parsing continues at
                // 4.
                if (10253 == CashierUtils.readShortLE(4, 6, data)) {
                    request.authenticatorIndex = data[8];
                    offset = 9;
                } else {
                    offset = 4;
                }
                // A missing field leaves offset unchanged, so the next expected tag is tested at
                // the same position. The fields must therefore arrive in this order to be found.
                if (10244 == CashierUtils.readShortLE(offset, offset + 2, data)) {
                    int app_id_len = CashierUtils.readShortLE(offset + 2, offset + 4, data);
                    request.appId = CashierUtils.readString(offset + 4, offset + 4 + app_id_len, data);
                    offset += 4 + app_id_len;
                }
                // The value under tag 11785 is read only to advance offset past it.
                if (11785 == CashierUtils.readShortLE(offset, offset + 2, data)) {
                    int key_id_len = CashierUtils.readShortLE(offset + 2, offset + 4, data);
                    CashierUtils.readString(offset + 4, offset + 4 + key_id_len, data);
                    offset += 4 + key_id_len;
                }
                if (10245 == CashierUtils.readShortLE(offset, offset + 2, data)) {
                    int token_len = CashierUtils.readShortLE(offset + 2, offset + 4, data);
                    request.accessToken = CashierUtils.readString(offset + 4, offset + 4 + token_len, data);
                    offset += 4 + token_len;
                }
                // The alias field under tag 10258 is the last one parsed, so offset is not
                // advanced after it.
                if (10258 == CashierUtils.readShortLE(offset, offset + 2, data)) {
                    int alias_len = CashierUtils.readShortLE(offset + 2, offset + 4, data);
                    request.keyAlias = CashierUtils.readString(offset + 4, offset + 4 + alias_len, data);
                }

                // The names are swapped relative to the authentication case. Even so, the string
                // handed to CryptoTools.h is again accessToken followed by appId, and here the
                // condition tests appId.
                String baseKey = request.accessToken;
                String username = request.appId;
                if (request.authenticatorIndex == 0) {
                    if (StringUtil2.isNotBlank(username)) {
                        String inputKey = baseKey + username;
                        byte[] sha_key = CryptoTools.h(inputKey);
                        request.accessToken = StringUtil2.truncateUtf8(
                                StringUtil2.encodeBase64(sha_key));
                    }
                    // String concatenation turns a missing alias into the text "null", which is
                    // then the entry deleted from AndroidKeyStore.
                    String alias = request.keyAlias + "";
                    try {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        keyStore.deleteEntry(alias);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Index 0 always reports status 6, even when loading the store or deleting the
                    // entry threw and was only printed.
                    ret.statusCode = 6;
                }

                // The reply is fixed at 10 bytes: type, length 6, tag 10248, length 2 and the
                // status. Only those bytes are copied out of the 32-byte buffer.
                byte[] ret_data_temp = new byte[32];
                CashierUtils.writeShortLE(0, ret.commandType, ret_data_temp);
                CashierUtils.writeShortLE(4, 10248, ret_data_temp);
                CashierUtils.writeShortLE(6, 2, ret_data_temp);
                CashierUtils.writeShortLE(8, ret.statusCode, ret_data_temp);
                // data length
                CashierUtils.writeShortLE(2, 6, ret_data_temp);

                result = new byte[10];
                System.arraycopy(ret_data_temp, 0, result, 0, 10);
                break;
            }
            case 13318: {
                ResetResponse resetRes = new ResetResponse();
                ResetRequest resetRequest = new ResetRequest();
                resetRequest.authenticatorIndex = 0;

                CashierUtils.readShortLE(0, 2, data);
                CashierUtils.readShortLE(2, 4, data);
                // Only the optional index field is read, using the same header layout as key
                // removal. The rest of the request is not parsed.
                if (10253 == CashierUtils.readShortLE(4, 6, data)) {
                    resetRequest.authenticatorIndex = data[8];
                }

                // Index 0 gets status 6. The reply uses the same 10-byte layout as key removal,
                // with the reset response's own command type.
                if (resetRequest.authenticatorIndex == 0) {
                    resetRes.statusCode = 6;
                }

                byte[] ret_data_temp = new byte[32];
                CashierUtils.writeShortLE(0, resetRes.commandType, ret_data_temp);
                CashierUtils.writeShortLE(4, 10248, ret_data_temp);
                CashierUtils.writeShortLE(6, 2, ret_data_temp);
                CashierUtils.writeShortLE(8, resetRes.statusCode, ret_data_temp);
                // data length
                CashierUtils.writeShortLE(2, 6, ret_data_temp);

                result = new byte[10];
                System.arraycopy(ret_data_temp, 0, result, 0, 10);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Decodes a registration request, runs it through the finger screen exactly like
     * authentication but with g.Reg.name() as the session label, and encodes status, assertion and
     * key handle. The call blocks until the screen reports a result code other than -1.
     */
    public final byte[] handleRegister(byte[] r) {
        RegisterResponse ret = new RegisterResponse();
        RegisterRequest2 request = new RegisterRequest2();
        request.decode(r);

        String username = request.accessToken;
        String baseKey = request.appId;
        // The thread-name interrupt exits through this label with status 33. Unlike the
        // authentication path, it does not call finishActivity here.
        interrupted:
        {
            int authMode;
            if (request.authenticatorIndex == 0) {
                if (StringUtil2.isNotBlank(baseKey)) {
                    String inputKey = username + baseKey;
                    byte[] sha_key = CryptoTools.h(inputKey);
                    request.accessToken = StringUtil2.truncateUtf8(StringUtil2.encodeBase64(sha_key));
                }

                if (TextUtils.equals(Thread.currentThread().getName(), "JR_RISK_FIDO_INTERRUPT")) {
                    ret.statusCode = 33;
                    break interrupted;
                }
                authMode = 0;
            } else {
                authMode = -1;
            }

            try {
                if (authMode != -1) {
                    int uiResult;
                    // The session receives the request re-encoded after any accessToken
                    // replacement above, along with authMode 0 and the registration label.
                    FingerAuthSession authSession = new FingerAuthSession(request.encode(), authMode, g.Reg.name());
                    DeviceInfo2.cachedValue = authSession;
                    FingerRequest authRequest;
                    synchronized (authSession) {
                        Intent intent = new Intent();
                        if (authMode == 0) {
                            intent.setClass(activity, FingerActivity.class);
                        }
                        activity.startActivityForResult(intent, 7788);
                        // wait until the finger screen has posted a result
                        while ((uiResult = (authRequest = authSession.request).resultCode) == -1)
                            authSession.wait();
                    }
                    // A result code of 0 means the result object is a RegisterResponse whose
                    // status, assertion and key handle are copied. Any other code is narrowed to a
                    // short and becomes the status.
                    if (uiResult == 0) {
                        RegisterResponse res = ((RegisterResponse) authRequest.result);
                        ret.statusCode = res.statusCode;
                        ret.assertion = res.assertion;
                        ret.keyHandle = res.keyHandle;
                    } else {
                        ret.statusCode = (short) uiResult;
                    }
                } else {
                    ret.statusCode = 2;
                }
            } catch (InterruptedException e) {
                activity.finishActivity(7788);
                ret.statusCode = 33;
            } finally {
                DeviceInfo2.cachedValue = null;
            }
        }

        // The registration reply uses a 10240-byte buffer and the same 10-byte header as
        // authentication, with the length at offset 2 filled last.
        int packet_pos = 0;
        byte[] reg_temp_data = new byte[10240];

        //message type
        CashierUtils.writeShortLE(packet_pos, ret.commandType, reg_temp_data);
        packet_pos += 2;

        // data length, written last
        packet_pos += 2;

        CashierUtils.writeShortLE(packet_pos, 10248, reg_temp_data);
        packet_pos += 2;

        int response_reg_msg_type_len = 2;
        CashierUtils.writeShortLE(packet_pos, response_reg_msg_type_len, reg_temp_data);
        packet_pos += 2;

        // status
        CashierUtils.writeShortLE(packet_pos, ret.statusCode, reg_temp_data);
        packet_pos += 2;

        // The assertion comes first under tag 10255, and the key handle follows under tag 10241 as
        // default-charset bytes. Each is left out when empty or blank.
        if (ret.assertion != null && ret.assertion.length > 0) {
            CashierUtils.writeShortLE(packet_pos, 10255, reg_temp_data);
            packet_pos += 2;

            CashierUtils.writeShortLE(packet_pos, ret.assertion.length, reg_temp_data);
            packet_pos += 2;

            System.arraycopy(ret.assertion, 0, reg_temp_data, packet_pos, ret.assertion.length);
            packet_pos += ret.assertion.length;
        }

        if (StringUtil2.isNotBlank(ret.keyHandle)) {
            CashierUtils.writeShortLE(packet_pos, 10241, reg_temp_data);
            packet_pos += 2;

            int key_handle_len = ret.keyHandle.getBytes().length;
            CashierUtils.writeShortLE(packet_pos, key_handle_len, reg_temp_data);
            packet_pos += 2;

            CashierUtils.writeString(reg_temp_data, packet_pos, packet_pos + key_handle_len, ret.keyHandle);
            packet_pos += key_handle_len;
        }

        // For example, a 100-byte assertion and key handle "abc" give 10 + 104 + 7 = 121 bytes,
        // and 117 is stored at offset 2.
        CashierUtils.writeShortLE(2, packet_pos - 4, reg_temp_data);

        byte[] reg_ret_data_res = new byte[packet_pos];
        System.arraycopy(reg_temp_data, 0, reg_ret_data_res, 0, packet_pos);

        return reg_ret_data_res;
    }

}
