/*
 * Turns numbered FIDO-style commands into authenticator exchanges and local key bookkeeping, all
 * through handleRequest. Discovery, registration and authentication each encode a request, send it
 * through the FidoMessageCodec held in transport, and walk the byte reply as records of a two-byte
 * tag, a two-byte length and a value. A successful registration adds a row to the "authentication"
 * table on the SQLiteDatabase behind dbHelper. Authentication, key listing and deregistration read
 * or delete those rows, matched by caller signature, app id, aaid and key id. Each path returns a
 * CommandResponse whose status reports the outcome.
 */
package app.fido;

import app.cashier.CashierUtils;
import app.cashier.StringUtil2;
import app.device.DeviceHashes;
import app.fido.attr.Attribute;
import app.fido.attr.Facet;
import app.fido.command.AuthResult;
import app.fido.command.CallerInfo;
import app.fido.command.CommandRequest;
import app.fido.command.CommandResponse;
import app.fido.command.DeregisterRequest;
import app.fido.command.ErrorInfo;
import app.fido.command.KeyCollection;
import app.fido.command.KeyGroup;
import app.fido.command.KeyList;
import app.fido.command.KeyRecord;
import app.fido.command.QueryRequest;
import app.fido.command.RegisterResult;
import app.fido.db.DbConfig;
import app.fido.db.KeyRow;
import app.fido.info.VersionInfo;
import app.fido.model.AuthenticatorCapability;
import app.fido.model.AuthenticatorDescriptor;
import app.fido.model.AuthenticatorMetadata;
import app.fido.model.KeyValuePair;
import app.fido.model.ProductPacket;
import app.fido.model.TlvTextPayload;
import app.fido.protocol.AuthRequest2;
import app.fido.protocol.AuthResponse;
import app.fido.protocol.DiscoverRequest;
import app.fido.protocol.DiscoverResponse;
import app.fido.protocol.RegisterRequest2;
import app.fido.protocol.RegisterResponse;
import app.fido.util.CollectionUtil;
import app.fido.util.SecurityUtil;
import cashier.callback.CashierCallbackHandler;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.util.Base64;

import cn.com.union.fido.bean.Version;
import cn.com.union.fido.util.CryptoTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Holds the calling Activity, a message codec bound to it, and a database helper; a new instance
 * is needed per Activity because both collaborators are created around the one passed in.
 */
public final class FidoCommandHandler {
    /**
     * Used for the caller's signing-certificate digest and, in authentication, for the screen
     * configuration; it stays public and mutable.
     */
    public       Activity                 activity;
    /**
     * Carries each encoded request to the authenticator side with dispatch(command, bytes) and
     * returns the raw reply that the switch cases parse.
     */
    public final FidoMessageCodec         transport;
    /**
     * Its handler field is cast to SQLiteDatabase for every query, insert and delete, and its
     * presenter field is checked non-null as a DbConfig before listing and deleting keys.
     */
    public final CashierCallbackHandler   dbHelper;

    public FidoCommandHandler(Activity activity) {
        this.activity = activity;
        // The codec gets the activity once, here; assigning the public activity field later does
        // not reach the codec, which keeps the one given now.
        FidoMessageCodec codec = new FidoMessageCodec();
        codec.activity = activity;
        transport = codec;
        dbHelper = new CashierCallbackHandler(activity);
    }

    /**
     * Runs one command chosen by request.code and builds its response; codes 1 to 7 map to switch
     * cases 0 to 6 by subtracting one. Any other nonzero code reaches the default case and returns
     * null, because no response object is created there. Paths that leave the switch with break
     * end at the shared status 1 at the bottom.
     */
    public final CommandResponse handleRequest(CommandRequest request) {
        int code = request.code;
        CommandResponse response = null;
        if (code == 0) {
            throw null;
        }
        switch (code - 1) {
            case 0: {
                // discover authenticators
                response = new CommandResponse();
                // The request is only a four-byte header: the request's command code, then a zero
                // length, since discovery carries no body.
                DiscoverRequest discoverRequest = new DiscoverRequest();
                byte[] header = new byte[4];
                CashierUtils.writeShortLE(0, discoverRequest.commandCode, header);
                CashierUtils.writeShortLE(2, 0, header);
                // Sends the header under the discovery command number; the parsing below assumes
                // the reply has at least its fixed leading fields.
                byte[] dispatch = transport.dispatch(13313, header);

                // parse dispatch
                DiscoverResponse discoverResponse = new DiscoverResponse();
                // The reply opens with a two-byte response code and a two-byte total length, which
                // is read only to step past it.
                discoverResponse.responseCode = (short) CashierUtils.readShortLE(0, 2, dispatch);
                // skip length
                CashierUtils.readShortLE(2, 4, dispatch);
                int offset;
                // An optional error record follows at byte 4: tag at 4..6, its length at 6..8 and
                // the error code at 8..10, so parsing continues at 10. Without that tag the next
                // record starts at 4. For example a reply whose bytes 4..6 hold the error tag and
                // bytes 8..10 hold 0 still sets offset to 10 with errorCode 0.
                if (10248 == CashierUtils.readShortLE(4, 6, dispatch)) {
                    discoverResponse.errorCode = (short) CashierUtils.readShortLE(8, 10, dispatch);
                    offset = 10;
                } else {
                    offset = 4;
                }
                // The count record is a tag, a length and one value byte, so offset moves past 2 +
                // 2 + 1 = 5 bytes; the count is stored but the loop below does not use it.
                if (10254 == CashierUtils.readShortLE(offset, offset + 2, dispatch)) {
                    discoverResponse.authenticatorCount = dispatch[offset + 4];
                    offset += 5;
                }
                discoverResponse.authenticators = new ArrayList<>();
                // Reads descriptor records for as long as the next tag matches; the first other
                // tag ends the list. Each pass moves offset past the four header bytes, then past
                // the value only when its length is positive, so a zero-length record is skipped
                // without adding a descriptor.
                for (int tag = CashierUtils.readShortLE(offset, offset + 2, dispatch); 14353 == tag;
                        tag = CashierUtils.readShortLE(offset, offset + 2, dispatch)) {
                    int lengthStart = offset + 2;
                    offset += 4;
                    int length = CashierUtils.readShortLE(lengthStart, offset, dispatch);
                    if (length > 0) {
                        // Each descriptor is copied into its own array so the nested fields below
                        // can be read with positions counted from zero.
                        byte[] record = new byte[length];
                        System.arraycopy(dispatch, offset, record, 0, length);
                        AuthenticatorDescriptor descriptor = new AuthenticatorDescriptor();
                        int position;
                        // An optional index record sits first: tag, length, then one byte, so
                        // later fields start at position 5.
                        if (10253 == CashierUtils.readShortLE(0, 2, record)) {
                            descriptor.index = record[4];
                            position = 5;
                        } else {
                            position = 0;
                        }
                        // String fields share one pattern: the length at position+2 is added to
                        // the value start (position+4) to give both the string's end and the next
                        // record's start.
                        if (11787 == CashierUtils.readShortLE(position, position + 2, record)) {
                            int start = position + 4;
                            position = CashierUtils.readShortLE(position + 2, start, record) + start;
                            descriptor.aaid = CashierUtils.readString(start, position, record);
                        }
                        // Metadata is a fixed 15-byte layout: authenticatorType in 2 bytes,
                        // maxKeyHandles in 1, userVerification in 4, then keyProtection,
                        // matcherProtection, transactionConfirmationDisplay and
                        // authenticationAlgorithm in 2 bytes each. The header is already skipped
                        // before the length check, so a zero length moves on by 4 bytes only and
                        // leaves descriptor.metadata unset.
                        if (10249 == CashierUtils.readShortLE(position, position + 2, record)) {
                            position += 4;
                            int metadataLength = CashierUtils.readShortLE(position - 2, position, record);
                            if (metadataLength > 0) {
                                byte[] data = new byte[metadataLength];
                                System.arraycopy(record, position, data, 0, metadataLength);
                                AuthenticatorMetadata metadata = new AuthenticatorMetadata();
                                descriptor.metadata = metadata;
                                metadata.authenticatorType = (short) CashierUtils.readShortLE(0, 2, data);
                                metadata.maxKeyHandles = data[2];
                                metadata.userVerification = CashierUtils.readIntLE(3, 7, data);
                                metadata.keyProtection = (short) CashierUtils.readShortLE(7, 9, data);
                                metadata.matcherProtection = (short) CashierUtils.readShortLE(9, 11, data);
                                metadata.transactionConfirmationDisplay = (short) CashierUtils.readShortLE(11, 13, data);
                                metadata.authenticationAlgorithm = (short) CashierUtils.readShortLE(13, 15, data);
                                position += metadataLength;
                            }
                        }
                        if (10252 == CashierUtils.readShortLE(position, position + 2, record)) {
                            int start = position + 4;
                            position = CashierUtils.readShortLE(position + 2, start, record) + start;
                            descriptor.scheme = CashierUtils.readString(start, position, record);
                        }
                        descriptor.capabilities = new ArrayList<>();
                        // Capability records may repeat; each is read from its own copy, with id
                        // and flags as four-byte values at 0 and 4 and five single bytes from 8 to
                        // 12.
                        for (int itemTag = CashierUtils.readShortLE(position, position + 2, record); 10251 == itemTag;
                                itemTag = CashierUtils.readShortLE(position, position + 2, record)) {
                            int itemLengthStart = position + 2;
                            position += 4;
                            int capabilityLength = CashierUtils.readShortLE(itemLengthStart, position, record);
                            if (capabilityLength > 0) {
                                byte[] data = new byte[capabilityLength];
                                System.arraycopy(record, position, data, 0, capabilityLength);
                                AuthenticatorCapability capability = new AuthenticatorCapability();
                                capability.id = CashierUtils.readIntLE(0, 4, data);
                                capability.flags = CashierUtils.readIntLE(4, 8, data);
                                capability.type = data[8];
                                capability.level = data[9];
                                capability.format = data[10];
                                capability.mode = data[11];
                                capability.state = data[12];
                                if (13 < capabilityLength) {
                                    CashierUtils.readShortLE(13, 15, data);
                                    CashierUtils.readShortLE(15, 17, data);
                                    CashierUtils.readShortLE(17, 19, data);
                                    throw null;
                                }
                                descriptor.capabilities.add(capability);
                                // Only positive-length capabilities move position past their
                                // value; the header bytes were already added before the length
                                // check.
                                position += capabilityLength;
                            }
                        }
                        if (10250 == CashierUtils.readShortLE(position, position + 2, record)) {
                            int start = position + 4;
                            position = CashierUtils.readShortLE(position + 2, start, record) + start;
                            descriptor.description = CashierUtils.readString(start, position, record);
                        }
                        descriptor.attestationTypes = new ArrayList<>();
                        // Attestation types repeat under one tag, and each value is read as a
                        // short spanning the record's value bytes.
                        for (int itemTag = CashierUtils.readShortLE(position, position + 2, record); 10247 == itemTag;
                                itemTag = CashierUtils.readShortLE(position, position + 2, record)) {
                            int start = position + 4;
                            position = CashierUtils.readShortLE(position + 2, start, record) + start;
                            short value = (short) CashierUtils.readShortLE(start, position, record);
                            descriptor.attestationTypes.add(Short.valueOf(value));
                        }
                        descriptor.extensionIds = new ArrayList<>();
                        // Extension ids repeat in the same way as attestation types but are read
                        // as strings.
                        for (int itemTag = CashierUtils.readShortLE(position, position + 2, record); 10258 == itemTag;
                                itemTag = CashierUtils.readShortLE(position, position + 2, record)) {
                            int start = position + 4;
                            position = CashierUtils.readShortLE(position + 2, start, record) + start;
                            String value = CashierUtils.readString(start, position, record);
                            descriptor.extensionIds.add(value);
                        }
                        discoverResponse.authenticators.add(descriptor);
                        // Advancing by the descriptor length puts offset on the next outer tag,
                        // which the loop header re-reads.
                        offset += length;
                    }
                }
                int status;
                // Descriptors become KeyRecords only when errorCode is zero; any other code yields
                // status 1 and no payload.
                if (discoverResponse.errorCode == 0) {
                    ArrayList<AuthenticatorDescriptor> descriptors = discoverResponse.authenticators;
                    ArrayList<Version> versions = new ArrayList<>();
                    Version version = new Version();
                    version.a = 1;
                    version.b = 0;
                    versions.add(version);
                    ArrayList<KeyRecord> records = new ArrayList<>();
                    for (AuthenticatorDescriptor descriptor : descriptors) {
                        KeyRecord keyRecord = new KeyRecord();
                        keyRecord.type = (short) descriptor.index;
                        keyRecord.title = descriptor.aaid;
                        keyRecord.description = descriptor.description;
                        AuthenticatorMetadata metadata = descriptor.metadata;
                        // A descriptor without a metadata record falls back to a fresh
                        // AuthenticatorMetadata, so the copies below read that object's default
                        // values instead of failing on null.
                        if (metadata == null) {
                            metadata = new AuthenticatorMetadata();
                        }
                        keyRecord.tcDisplay = metadata.authenticationAlgorithm;
                        keyRecord.attestationTypes = descriptor.attestationTypes;
                        keyRecord.userVerification = metadata.userVerification;
                        keyRecord.keyProtection = metadata.keyProtection;
                        keyRecord.matcherProtection = metadata.matcherProtection;
                        // Every discovered record gets revision 1.
                        keyRecord.revision = 1L;
                        keyRecord.attachmentHint = metadata.transactionConfirmationDisplay;
                        ArrayList<VersionInfo> versionInfos = new ArrayList<>();
                        // The list gets one VersionInfo per parsed capability, so its size matches
                        // descriptor.capabilities.
                        for (AuthenticatorCapability capability : (ArrayList<AuthenticatorCapability>) descriptor.capabilities) {
                            VersionInfo versionInfo = new VersionInfo();
                            int capabilityId = capability.id;
                            versionInfos.add(versionInfo);
                        }
                        keyRecord.capabilities = versionInfos;
                        records.add(keyRecord);
                    }
                    KeyCollection collection = new KeyCollection();
                    collection.authenticators = records;
                    response.payload = collection;
                    status = 0;
                } else {
                    status = 1;
                }
                response.status = (short) status;
                return response;
            }

            case 1: {
                // register
                response = new CommandResponse();
                // The request's threshold is the authenticator index; findParams returns the
                // KeyRecord for it, or null, which gives status 1.
                short index = request.threshold;
                KeyRecord keyRecord = DeviceHashes.findParams(index);
                if (keyRecord == null) {
                    response.status = 1;
                } else {
                    CallerInfo callerInfo = (CallerInfo) request.payload;

                    // build caller information
                    String appId = callerInfo.appId;
                    // Binder.getCallingUid gives the uid of the process making the current binder
                    // call, or this process's own uid outside one, so the stored registration is
                    // tied to that caller's signing-certificate digest.
                    String signatureData = SecurityUtil.getSignatureSha1(this.activity, Binder.getCallingUid());
                    // The digest of app id and caller signature goes into the request as
                    // callerDigest; the raw signature digest is what gets stored as callerID
                    // below.
                    String authnData = SecurityUtil.digestParams(appId, signatureData);

                    // apply info to registration request
                    RegisterRequest2 registerRequest2 = new RegisterRequest2();
                    registerRequest2.authenticatorIndex = (byte) index;
                    registerRequest2.appId = appId;
                    registerRequest2.challengeHash = CryptoTools.e(callerInfo.unlockKey.getBytes());
                    registerRequest2.userName = callerInfo.userName;
                    registerRequest2.nonce = callerInfo.nonce;
                    registerRequest2.callerDigest = authnData;

                    ArrayList<Attribute> attributes = request.attributes;
                    // Each request attribute becomes a name/description payload in the request's
                    // extensions; when attributes is null the field is left unset.
                    if (attributes != null) {
                        ArrayList<TlvTextPayload> check = new ArrayList<TlvTextPayload>();
                        for (Attribute attr : attributes) {
                            TlvTextPayload tlvTextPayload = new TlvTextPayload();
                            tlvTextPayload.name = attr.getName();
                            tlvTextPayload.description = attr.getDescription();
                            check.add(tlvTextPayload);
                        }
                        registerRequest2.extensions = check;
                    }

                    // dispatch register request
                    byte[] dispatch = this.transport.dispatch(13314, registerRequest2.toBytes());

                    // parse dispatch
                    RegisterResponse registerResponse = new RegisterResponse();
                    // A reply that CollectionUtil.isValid rejects is treated as error code 1,
                    // which the mapping below leaves as status 1.
                    if (CollectionUtil.isValid(dispatch)) {
                        // read result code
                        registerResponse.responseCode = (short) CashierUtils.readShortLE(0, 2, dispatch);
                        // skip length
                        CashierUtils.readShortLE(2, 4, dispatch);
                        int offset;
                        // read error code
                        if (10248 == CashierUtils.readShortLE(4, 6, dispatch)) {
                            registerResponse.errorCode = (short) CashierUtils.readShortLE(8, 10, dispatch);
                            offset = 10;
                        } else {
                            offset = 4;
                        }
                        // process assertion record
                        if (10255 == CashierUtils.readShortLE(offset, offset + 2, dispatch)) {
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(offset + 2, start, dispatch);
                            registerResponse.payload = new byte[length];
                            System.arraycopy(dispatch, start, registerResponse.payload, 0, length);
                            offset = start + length;
                        }
                        // process key handle string
                        if (10241 == CashierUtils.readShortLE(offset, offset + 2, dispatch)) {
                            int start = offset + 4;
                            registerResponse.keyHandle = CashierUtils.readString(start,
                                    CashierUtils.readShortLE(offset + 2, start, dispatch) + start, dispatch);
                        }
                    } else {
                        registerResponse.errorCode = 1;
                    }
                    short errorCode = registerResponse.errorCode;
                    // The assertion is parsed only on success. Its bytes 0..4 hold a tag and
                    // length that are stepped over, and the nested sections begin at byte 4.
                    if (errorCode == 0) {
                        byte[] params = registerResponse.payload;
                        CashierUtils.readShortLE(0, 2, params);
                        CashierUtils.readShortLE(2, 4, params);
                        ProductPacket productPacket;
                        int offset;
                        // The first section (header at 4..8, content from 8) is copied into
                        // product and read as optional sub-records, each tried in a fixed order. A
                        // missing sub-record leaves position unchanged for the next check. offset
                        // then becomes 8 + length; without this section it stays at 4 and
                        // productPacket is null.
                        if (15875 == CashierUtils.readShortLE(4, 6, params)) {
                            int length = CashierUtils.readShortLE(6, 8, params);
                            byte[] product = new byte[length];
                            System.arraycopy(params, 8, product, 0, length);
                            productPacket = new ProductPacket();
                            int position;
                            if (11787 == CashierUtils.readShortLE(0, 2, product)) {
                                position = CashierUtils.readShortLE(2, 4, product) + 4;
                                productPacket.skuName = CashierUtils.readString(4, position, product);
                            } else {
                                position = 0;
                            }
                            // This sub-record has a fixed body: skuId in 2 bytes, status in 1,
                            // price in 2, stock in 2. With the 4 header bytes that is 4 + 7 = 11,
                            // which is how far position moves.
                            if (11790 == CashierUtils.readShortLE(position, position + 2, product)) {
                                CashierUtils.readShortLE(position + 2, position + 4, product);
                                productPacket.skuId = (short) CashierUtils.readShortLE(position + 4, position + 6, product);
                                productPacket.status = product[position + 6];
                                productPacket.price = (short) CashierUtils.readShortLE(position + 7, position + 9, product);
                                productPacket.stock = (short) CashierUtils.readShortLE(position + 9, position + 11, product);
                                position += 11;
                            }
                            if (11786 == CashierUtils.readShortLE(position, position + 2, product)) {
                                int start = position + 4;
                                int dataLength = CashierUtils.readShortLE(position + 2, start, product);
                                productPacket.image = new byte[dataLength];
                                System.arraycopy(product, start, productPacket.image, 0, dataLength);
                                position = start + dataLength;
                            }
                            if (11785 == CashierUtils.readShortLE(position, position + 2, product)) {
                                int start = position + 4;
                                position = CashierUtils.readShortLE(position + 2, start, product) + start;
                                productPacket.brand = CashierUtils.readString(start, position, product);
                            }
                            // Two four-byte values follow the header, so position moves 4 + 8 =
                            // 12.
                            if (11789 == CashierUtils.readShortLE(position, position + 2, product)) {
                                CashierUtils.readShortLE(position + 2, position + 4, product);
                                productPacket.weight = CashierUtils.readIntLE(position + 4, position + 8, product);
                                productPacket.volume = CashierUtils.readIntLE(position + 8, position + 12, product);
                                position += 12;
                            }
                            if (11788 == CashierUtils.readShortLE(position, position + 2, product)) {
                                int start = position + 4;
                                int dataLength = CashierUtils.readShortLE(position + 2, start, product);
                                productPacket.thumbnail = new byte[dataLength];
                                System.arraycopy(product, start, productPacket.thumbnail, 0, dataLength);
                                position = start + dataLength;
                            }
                            if (260 == CashierUtils.readShortLE(position, position + 2, product)) {
                                int start = position + 4;
                                productPacket.detail = CashierUtils.readString(start,
                                        CashierUtils.readShortLE(position + 2, start, product) + start, product);
                            }
                            offset = length + 8;
                        } else {
                            offset = 4;
                            productPacket = null;
                        }

                        // certificate section
                        if (15879 == CashierUtils.readShortLE(offset, offset + 2, params)) {
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(offset + 2, start, params);
                            byte[] sliceRecord = new byte[length];
                            System.arraycopy(params, start, sliceRecord, 0, length);
                            int position;
                            if (11782 == CashierUtils.readShortLE(0, 2, sliceRecord)) {
                                int hashLength = CashierUtils.readShortLE(2, 4, sliceRecord);
                                System.arraycopy(sliceRecord, 4, new byte[hashLength], 0, hashLength);
                                position = hashLength + 4;
                            } else {
                                position = 0;
                            }
                            ArrayList<String> certificateList = new ArrayList<String>();
                            for (int tag = CashierUtils.readShortLE(position, position + 2, sliceRecord); 11781 == tag;
                                    tag = CashierUtils.readShortLE(position, position + 2, sliceRecord)) {
                                int certificateStart = position + 4;
                                position = CashierUtils.readShortLE(position + 2, certificateStart, sliceRecord) + certificateStart;
                                certificateList.add(CashierUtils.readString(certificateStart, position, sliceRecord));
                            }
                            if (11783 == CashierUtils.readShortLE(position, position + 2, sliceRecord)) {
                                int valueStart = position + 4;
                                CashierUtils.readString(valueStart,
                                        CashierUtils.readShortLE(position + 2, valueStart, sliceRecord) + valueStart, sliceRecord);
                            }
                            offset = start + length;
                        }
                        // signature data
                        if (15880 == CashierUtils.readShortLE(offset, offset + 2, params)) {
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(offset + 2, start, params);
                            byte[] signatureSection = new byte[length];
                            System.arraycopy(params, start, signatureSection, 0, length);
                            if (11782 == CashierUtils.readShortLE(0, 2, signatureSection)) {
                                int hashLength = CashierUtils.readShortLE(2, 4, signatureSection);
                                System.arraycopy(signatureSection, 4, new byte[hashLength], 0, hashLength);
                            }
                            offset = start + length;
                        }
                        // extra data
                        if (15889 == CashierUtils.readShortLE(offset, offset + 2, params)) {
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(offset + 2, start, params);
                            byte[] sliceRecord = new byte[length];
                            System.arraycopy(params, start, sliceRecord, 0, length);
                            new TlvTextPayload().parse(sliceRecord);
                        }

                        String keyHandle = registerResponse.keyHandle;
                        // The brand string from the parsed section serves as the key id. If no
                        // section gave one, keyId is null, getBytes throws NullPointerException
                        // inside the try, and encodedKeyId becomes null.
                        String keyId = productPacket != null ? productPacket.brand : null;
                        String encodedKeyId;
                        try {
                            // URL-safe Base64 without wrapping or padding; for example "ab"
                            // encodes to "YWI" rather than "YWI=". Authentication later matches
                            // incoming key ids against this stored form.
                            encodedKeyId = Base64.encodeToString(keyId.getBytes(), Base64.URL_SAFE + Base64.NO_WRAP + Base64.NO_PADDING);
                        } catch (Exception e) {
                            e.printStackTrace();
                            encodedKeyId = null;
                        }
                        // Registration time is stored as local-time text such as 2000-01-01
                        // 13:05:09, built from the current clock.
                        DateFormat dateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long timestamp = System.currentTimeMillis();
                        String currentTimestamp = dateObj.format(new Date(timestamp));
                        String authnType = keyRecord.title;
                        String userName = callerInfo.userName;

                        // store the registration
                        SQLiteDatabase database = (SQLiteDatabase) this.dbHelper.handler;
                        // The insert runs in a transaction: setTransactionSuccessful comes only
                        // after execSQL returns, so if it throws, endTransaction in the finally
                        // block rolls back and the exception propagates out of handleRequest.
                        database.beginTransaction();
                        try {
                            // The values are positional after the null first column: caller
                            // signature, app id, key handle, encoded key id, timestamp, "ready",
                            // the authenticator title as aaid, and user name. Their order must
                            // match the table's columns, whose names appear in the queries below.
                            database.execSQL("INSERT INTO authentication VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{signatureData, appId, keyHandle, encodedKeyId, currentTimestamp, "ready", authnType, userName});
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }

                        RegisterResult registerResult = new RegisterResult();
                        registerResult.description = keyRecord.description;
                        // The response carries the whole assertion, not the parsed parts, encoded
                        // by StringUtil2.encodeBase64.
                        registerResult.encodedData = StringUtil2.encodeBase64(params);

                        response.status = 0;
                        response.payload = registerResult;
                    } else {
                        short status;
                        // Translates authenticator error codes into response statuses, for example
                        // 20 becomes 16 and 33 becomes 23; any code not listed, such as 7, passes
                        // through as its own value.
                        switch (errorCode) {
                            case 5:
                                status = 3;
                                break;
                            case 8:
                                status = 4;
                                break;
                            case 16:
                                status = 6;
                                break;
                            case 19:
                                status = 9;
                                break;
                            case 20:
                                status = 16;
                                break;
                            case 21:
                                status = 17;
                                break;
                            case 22:
                                status = 18;
                                break;
                            case 23:
                                status = 19;
                                break;
                            case 24:
                                status = 20;
                                break;
                            case 25:
                                status = 21;
                                break;
                            case 32:
                                status = 22;
                                break;
                            case 33:
                                status = 23;
                                break;
                            default:
                                status = errorCode;
                                break;
                        }
                        response.status = status;
                    }
                }
                return response;
            }

            case 2: {
                // authenticate
                response = new CommandResponse();
                // Without a KeyRecord for the index, break leaves the switch and the shared tail
                // sets status 1.
                KeyRecord keyRecord = DeviceHashes.findParams(request.threshold);
                if (keyRecord == null) {
                    break;
                }
                QueryRequest queryRequest = (QueryRequest) request.payload;
                ArrayList<Attribute> attributeArrayList = request.attributes;
                String appId = queryRequest.appId;
                String callerSignature = SecurityUtil.getSignatureSha1(activity, Binder.getCallingUid());
                String digest = SecurityUtil.digestParams(appId, callerSignature);
                ArrayList<String> keyHandles = queryRequest.handles;
                // An empty or missing handle list returns at once, without setting a status or a
                // payload.
                if (!CollectionUtil.isNotEmpty(keyHandles)) {
                    return response;
                }
                ArrayList<String> result = new ArrayList<String>();
                // Each incoming value is looked up as a keyID together with this caller's
                // signature, the app id and status "ready"; only the stored key handles of rows
                // that match are collected.
                for (String keyId : keyHandles) {
                    // look up the registration of this key
                    KeyRow dbRecord = null;
                    Cursor cursor = null;
                    try {
                        // The KeyRow is created before the query, so when no row matches it is
                        // still non-null. Its keyHandle field is then never assigned, and the
                        // isNotBlank check below keeps it out of the result.
                        dbRecord = new KeyRow();
                        cursor = ((SQLiteDatabase) dbHelper.handler)
                                .rawQuery("SELECT * FROM authentication WHERE callerID = ? and appID = ? and keyID = ? and status = ? ",
                                new String[]{callerSignature, appId, keyId, "ready"});
                        if (cursor.moveToNext()) {
                            dbRecord.appId = appId;
                            dbRecord.callerId = cursor.getString(cursor.getColumnIndex("callerID"));
                            dbRecord.appId = cursor.getString(cursor.getColumnIndex("appID"));
                            dbRecord.keyHandle = cursor.getString(cursor.getColumnIndex("keyHandle"));
                            dbRecord.keyId = keyId;
                            dbRecord.timestamp = cursor.getString(cursor.getColumnIndex("currentTimestamp"));
                            dbRecord.status = cursor.getString(cursor.getColumnIndex("status"));
                            dbRecord.aaid = cursor.getString(cursor.getColumnIndex("aaid"));
                            dbRecord.userName = cursor.getString(cursor.getColumnIndex("userName"));
                        }
                    } catch (Throwable e) {
                        dbRecord = null;
                    }
                    // The cursor is closed outside the try, so it is released after a failed read
                    // as well as after a normal one.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (dbRecord != null) {
                        String keyHandle = dbRecord.keyHandle;
                        if (StringUtil2.isNotBlank(keyHandle)) {
                            result.add(keyHandle);
                        }
                    }
                }
                short status;
                // When no key matched, status 2 is returned and the authenticator is not
                // contacted.
                if (CollectionUtil.isNotEmpty(result)) {
                    AuthResult authResult = new AuthResult();
                    authResult.description = keyRecord.description;

                    // build request
                    AuthRequest2 authRequest2 = new AuthRequest2();
                    // The authenticator index comes from the found record's type, which discovery
                    // filled from the descriptor index.
                    authRequest2.authenticatorIndex = (byte) keyRecord.type;
                    authRequest2.appId = queryRequest.appId;
                    authRequest2.challengeHash = CryptoTools.h(queryRequest.unlockKey);

                    List<Facet> facets = queryRequest.facetList;
                    // The first facet's data is decoded from URL-safe Base64 into transaction
                    // content, whether one or several facets are given. A decoding failure leaves
                    // the content null, while a facet list that is empty or missing leaves the
                    // field unset.
                    if (CollectionUtil.isNotEmpty(facets)) {
                        String json;
                        if (facets.size() == 1) {
                            String encoded = facets.get(0).getData();
                            byte[] decoded;
                            try {
                                decoded = Base64.decode(encoded, Base64.URL_SAFE + Base64.NO_WRAP + Base64.NO_PADDING);
                            } catch (Exception e) {
                                e.printStackTrace();
                                decoded = null;
                            }
                            json = decoded == null ? null : new String(decoded);
                        } else {
                            // read screen orientation
                            int orientation = this.activity.getResources().getConfiguration().orientation;

                            // With several facets, each entry must be non-null or requireNonNull
                            // throws before any decoding takes place.
                            for (Facet facet : facets) {
                                Objects.requireNonNull(facet);
                            }
                            String encoded = facets.get(0).getData();
                            byte[] decoded;
                            try {
                                decoded = Base64.decode(encoded, Base64.URL_SAFE + Base64.NO_WRAP + Base64.NO_PADDING);
                            } catch (Exception e) {
                                e.printStackTrace();
                                decoded = null;
                            }
                            json = decoded == null ? null : new String(decoded);
                        }
                        authRequest2.transactionContent = json;
                    }

                    authRequest2.callerDigest = digest;
                    // Only key handles taken from matching database rows are sent, never the
                    // values the caller supplied.
                    authRequest2.keyHandles = result;
                    authRequest2.extraData = null;

                    if (attributeArrayList != null) {
                        ArrayList<TlvTextPayload> check = new ArrayList<TlvTextPayload>();
                        for (Attribute attr : attributeArrayList) {
                            TlvTextPayload tlvTextPayload = new TlvTextPayload();
                            tlvTextPayload.name = attr.getName();
                            tlvTextPayload.description = attr.getDescription();
                            check.add(tlvTextPayload);
                        }
                        authRequest2.extensions = check;
                    }

                    // Sends the encoded authentication under the authentication command number.
                    byte[] dispatch = transport.dispatch(13315, authRequest2.toBytes());

                    // parse dispatch
                    AuthResponse authResponse = new AuthResponse();
                    if (CollectionUtil.isValid(dispatch)) {
                        // read result code
                        authResponse.responseCode = (short) CashierUtils.readShortLE(0, 2, dispatch);
                        // skip length
                        CashierUtils.readShortLE(2, 4, dispatch);
                        int offset;
                        // read error code
                        if (10248 == CashierUtils.readShortLE(4, 6, dispatch)) {
                            authResponse.errorCode = (short) CashierUtils.readShortLE(8, 10, dispatch);
                            offset = 10;
                        } else {
                            offset = 4;
                        }
                        authResponse.extraData = new ArrayList<>();
                        int lengthStart;
                        // Reads key/value records for as long as the next tag matches. Each one is
                        // copied out, with its key from an optional first string record and its
                        // value from the following one. On exit lengthStart still holds offset +
                        // 2, which the assertion check below uses as the end of its tag read.
                        while (true) {
                            // read record tag
                            int tag = CashierUtils.readShortLE(offset, offset + 2, dispatch);
                            lengthStart = offset + 2;
                            if (14338 != tag) {
                                break;
                            }
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(lengthStart, start, dispatch);
                            byte[] sliceRecord = new byte[length];
                            System.arraycopy(dispatch, start, sliceRecord, 0, length);

                            KeyValuePair kvp = new KeyValuePair();
                            int position;
                            if (10246 == CashierUtils.readShortLE(0, 2, sliceRecord)) {
                                position = CashierUtils.readShortLE(2, 4, sliceRecord) + 4;
                                kvp.key = CashierUtils.readString(4, position, sliceRecord);
                            } else {
                                position = 0;
                            }
                            if (10241 == CashierUtils.readShortLE(position, position + 2, sliceRecord)) {
                                int valueStart = position + 4;
                                kvp.value = CashierUtils.readString(valueStart,
                                        CashierUtils.readShortLE(position + 2, valueStart, sliceRecord) + valueStart, sliceRecord);
                            }
                            authResponse.extraData.add(kvp);
                            offset = start + length;
                        }
                        // process assertion record
                        if (10255 == CashierUtils.readShortLE(offset, lengthStart, dispatch)) {
                            int start = offset + 4;
                            int length = CashierUtils.readShortLE(lengthStart, start, dispatch);
                            authResponse.payload = new byte[length];
                            System.arraycopy(dispatch, start, authResponse.payload, 0, length);
                        }
                    } else {
                        authResponse.errorCode = 1;
                    }
                    short errorCode = authResponse.errorCode;
                    if (errorCode == 0) {
                        // A successful reply that carried any key/value records yields status 5
                        // with no payload; only a reply without them returns the encoded assertion
                        // with status 0.
                        if (CollectionUtil.isNotEmpty(authResponse.extraData)) {
                            response.status = 5;
                            return response;
                        }
                        authResult.encodedData = StringUtil2.encodeBase64(authResponse.payload);
                        response.status = 0;
                        response.payload = authResult;
                        return response;
                    }
                    // Failed authentications use the same error-to-status table as registration.
                    switch (errorCode) {
                        case 5:
                            status = 3;
                            break;
                        case 8:
                            status = 4;
                            break;
                        case 16:
                            status = 6;
                            break;
                        case 19:
                            status = 9;
                            break;
                        case 20:
                            status = 16;
                            break;
                        case 21:
                            status = 17;
                            break;
                        case 22:
                            status = 18;
                            break;
                        case 23:
                            status = 19;
                            break;
                        case 24:
                            status = 20;
                            break;
                        case 25:
                            status = 21;
                            break;
                        case 32:
                            status = 22;
                            break;
                        case 33:
                            status = 23;
                            break;
                        default:
                            status = errorCode;
                            break;
                    }
                } else {
                    status = 2;
                }
                response.status = status;
                return response;
            }

            case 3: {
                response = new CommandResponse();
                // When no KeyRecord exists for the index, break leads to the shared status 1.
                if (DeviceHashes.findParams(request.threshold) != null) {
                    ErrorInfo errorInfo = (ErrorInfo) request.payload;
                    throw null;
                }
                break;
            }

            case 4: {
                // collect registered keys
                response = new CommandResponse();
                KeyRecord keyRecord = DeviceHashes.findParams(request.threshold);
                if (keyRecord == null) {
                    response.status = 1;
                    return response;
                }
                // Rows are selected by caller signature, by the authenticator title stored as
                // aaid, and by status "ready", so a caller sees only its own registrations for
                // this authenticator.
                String[] selectionArgs = new String[3];
                selectionArgs[0] = SecurityUtil.getSignatureSha1(this.activity, Binder.getCallingUid());
                ArrayList<KeyGroup> kgroups = new ArrayList<KeyGroup>();
                selectionArgs[1] = keyRecord.title;
                selectionArgs[2] = "ready";
                // The presenter must be a non-null DbConfig, or the cast or requireNonNull throws
                // before the query runs.
                Objects.requireNonNull((DbConfig) dbHelper.presenter);
                String[] columns = {"appID", "keyID"};
                Cursor cursor = ((SQLiteDatabase) dbHelper.handler)
                        .query("authentication", columns, "callerID = ? and aaid = ? and status = ?", selectionArgs, null, null,
                        null);

                // group key ids by app id
                HashMap<String, List<String>> kset = new HashMap<>();
                while (cursor.moveToNext()) {
                    String appId = cursor.getString(cursor.getColumnIndex("appID"));
                    String keyId = cursor.getString(cursor.getColumnIndex("keyID"));
                    if (kset.get(appId) == null) {
                        kset.put(appId, new ArrayList<String>());
                    }
                    kset.get(appId).add(keyId);
                }
                cursor.close();

                // build response payload
                for (String appId : kset.keySet()) {
                    KeyGroup sector = new KeyGroup();
                    sector.appId = appId;
                    sector.ids = kset.get(appId);
                    kgroups.add(sector);
                }

                // build response
                KeyList retlist = new KeyList();
                retlist.groups = kgroups;
                response.payload = retlist;
                response.status = 0;
                return response;
            }

            case 5: {
                response = new CommandResponse();
                // The lookup result is ignored; this command always answers status 1.
                DeviceHashes.findParams(request.threshold);
                response.status = 1;
                return response;
            }

            case 6: {
                // deregister
                response = new CommandResponse();
                // A missing payload throws NullPointerException here instead of returning a
                // status.
                DeregisterRequest deregisterRequest = (DeregisterRequest) Objects.requireNonNull(request.payload);
                Objects.requireNonNull((DbConfig) dbHelper.presenter);
                // Rows are deleted by aaid and keyID alone, so every matching row goes whatever
                // its caller or status.
                String[] whereArgs = {deregisterRequest.aaid, deregisterRequest.keyID};
                // Status 0 when the key was removed, 1 when no such key was registered.
                response.status = (short) (((SQLiteDatabase) dbHelper.handler).delete("authentication", "aaid = ? and keyID = ?", whereArgs) > 0 ? 0 : 1);
                return response;
            }

            default:
                return response;
        }

        // Reached only through break, from an authentication or case-3 request whose index has no
        // KeyRecord.
        response.status = 1;
        return response;
    }
}
