// Stand-in for the OAID SDK's report callback: marks the part that the SDK's OAID reports go through.
package com.weltetia.sdk.oaid.mta;

public interface OaidMtaCallback {
}
