/*
 * Sends the body as an HTTP POST and reports the outcome as an int: 0 when a 200 reply was read
 * and handed to readResponse, 304 for a not-modified reply, the status code for other replies, and
 * -1 or 1 for failures depending on the stage reached. The finally block closes the stream, the
 * buffer and the connection whenever they were opened, and exceptions are printed rather than
 * thrown to the caller.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpPostRequest extends BaseHttpRequest {

    /**
     * url, connectTimeout, doInput, headers, body and responseHeaders must be set first, and a
     * null body fails at getBytes, which makes the method return -1.
     */
    public final int post() {
        // -1 for failures before the status is known, the status for unexpected codes, 1 while reading the body
        int result = -1;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            httpURLConnection = openConnection();
            // Zero means no time limit for HttpURLConnection.
            httpURLConnection.setConnectTimeout(this.connectTimeout);
            // Needed so that getOutputStream can be used to write the body.
            httpURLConnection.setDoOutput(true);
            if (this.doInput) {
                httpURLConnection.setDoInput(true);
            }
            // Only HTTPS connections get the custom hostname check, and plain HTTP skips it.
            if (httpURLConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(new TrustedHostVerifier());
            }
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setInstanceFollowRedirects(true);
            // Reads use the same time limit as the connect phase.
            httpURLConnection.setReadTimeout(this.connectTimeout);
            HashMap<String, String> header = this.headers;
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            new Date().getTime();
            // An IOException or AssertionError from connect is only printed and the request goes
            // on to getOutputStream, while any other throwable ends it with -1.
            try {
                httpURLConnection.connect();
            } catch (IOException | AssertionError e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
                return -1;
            }
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // getBytes uses the platform default charset, and an empty body writes nothing but the
            // stream is still flushed and closed.
            byte[] bytes = this.body.getBytes();
            if (bytes.length != 0) {
                dataOutputStream.write(bytes);
            }
            dataOutputStream.flush();
            dataOutputStream.close();
            int responseCode = httpURLConnection.getResponseCode();
            // Returns at once without reading a body, so responseBody keeps whatever it held
            // before.
            if (responseCode == 304) {
                httpURLConnection.disconnect();
                new Date().getTime();
                return responseCode;
            }
            // The status is stored in result before throwing so that the SocketException handler
            // returns it, for example a 404 reply makes post return 404.
            if (responseCode != 200) {
                result = responseCode;
                throw new SocketException("http status is not 200 or 304");
            }
            // From here on, a failure while reading the 200 body returns 1 instead of -1.
            result = 1;
            inputStream = httpURLConnection.getInputStream();
            byte[] bArr = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            new Date().getTime();
            readResponse(httpURLConnection, byteArrayOutputStream);
            return 0;
        } catch (ConnectException e) {
            e.printStackTrace();
            return result;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return 1;
        } catch (SocketException e) {
            e.printStackTrace();
            return result;
        } catch (Throwable th) {
            th.printStackTrace();
            return result;
        } finally {
            // Close failures are ignored so that cleanup still reaches the disconnect.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                } catch (AssertionError e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
