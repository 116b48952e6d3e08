/*
 * Full-screen, untitled dialog hosting a WebView. The WebView loads the RequestInfo url, sends the
 * content in an x-rp-content header, and exposes JDRHSampleBridge to scripts as "Android". The
 * dialog closes on a feedback click, a bridge close callback or either timer. loadTimer (30 s)
 * starts in onCreate and stops when a page finishes; timeoutTimer (3 min) starts in show. Failure
 * paths report numeric codes through RiskReporter. onDetachedFromWindow clears the shared
 * callback, cancels both timers, and reports when the window went away without dismiss.
 */
package prilania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager;
import com.weltetia.app.mall.bundle.jdrhsdk.callback.SampleCallback;
import com.weltetia.app.mall.bundle.jdrhsdk.sample.JDRHSampleBridge;
import com.weltetia.common.xview.floatview.DismissClickListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import riskinfo.RequestInfo;
import risk.RiskReporter;

public final class DortaNorDialog extends Dialog {
    public Context context;
    public final RequestInfo riskInfo;

    public TextView feedbackView;
    public WebView webView;
    /**
     * Set only by dismiss(). If it is still false when the window detaches, the dialog left some
     * other way and code "6" is reported.
     */
    public boolean dismissed = false;

    public DortaNorDialog(Context context, RequestInfo riskInfo) {
        super(context);
        this.context = context;
        this.riskInfo = riskInfo;
    }

    @Override
    public final void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdrhsdk_dialog_sample);
        feedbackView = findViewById(R.id.jdrhsdk_dialog_sample_feedback);
        webView = findViewById(R.id.jdrhsdk_dialog_sample_web);

        feedbackView.setOnClickListener(new DismissClickListener(this, 1));

        setOnKeyListener(new BackKeyListener());

        Window win = this.getWindow();
        if (null != win) {
            // Fills the screen anchored at the top; the null background removes the default dialog
            // frame.
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            win.setGravity(Gravity.TOP);

            win.setBackgroundDrawable(null);
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the bridge registered below; file access stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webView.addJavascriptInterface(new JDRHSampleBridge(context, sampleCallback), "Android");
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());

        // The same callback is registered with the manager so code outside the page can close this
        // dialog. It is cleared again on detach.
        RallaViaHandleManager.getInstance().setSampleCallBack(sampleCallback);

        RequestInfo request = this.riskInfo;
        if (null != request) {
            Map<String, String> header = new HashMap<>();
            // Null or empty content and url fall back to empty strings.
            header.put("x-rp-content", TextUtils.isEmpty(request.content) ? "" : request.content);
            webView.loadUrl(!TextUtils.isEmpty(request.url) ? request.url : "", header);
            // loadTimer starts only when a request exists; with no request, timeoutTimer is the
            // only limit.
            if (null != loadTimer) {
                loadTimer.start();
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (!dismissed) {
            RiskReporter.getInstance().reportError("6");
        }
        RallaViaHandleManager.getInstance().setSampleCallBack(null);
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        if (null != loadTimer) {
            loadTimer.cancel();
        }
        // Once context is null, the finishing-Activity check in show() is skipped.
        context = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void show() {
        // show() refuses at minutes 59, 0, 29 and 30, reporting "9". For example, 10:59 is
        // rejected while 11:01 shows the dialog.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute == 59 || minute == 0 || minute == 29 || minute == 30) {
            RiskReporter.getInstance().reportError("9");
            return;
        }
        if (null != context) {
            if (context instanceof Activity) {
                // A finishing Activity cannot host the dialog, so it reports "6" and does not
                // show.
                if (((Activity) context).isFinishing()) {
                    RiskReporter.getInstance().reportError("6");
                    return;
                }
            }
        }
        super.show();
        // The three-minute limit starts only once the dialog is actually shown.
        if (null != timeoutTimer) {
            timeoutTimer.start();
        }
    }

    /**
     * 180000 ms with ticks ignored. On finish it reports "4" and dismisses; the dismiss sets
     * dismissed, so detaching adds no "6".
     */
    public final CountDownTimer timeoutTimer = new CountDownTimer(3 * 60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            RiskReporter.getInstance().reportError("4");
            dismiss();
        }
    };
    /**
     * 30000 ms for the page to finish loading; on expiry it reports "5" and dismisses.
     */
    public final CountDownTimer loadTimer = new CountDownTimer(30 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            RiskReporter.getInstance().reportError("5");
            dismiss();
        }
    };

    public final WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != loadTimer) {
                loadTimer.cancel();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load. The dialog stays open after reporting "5"
            // until a timer fires or it is closed.
            super.onReceivedSslError(view, handler, error);
            RiskReporter.getInstance().reportError("5");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This callback also fires for failed subresources, so one page can report "5" several
            // times.
            RiskReporter.getInstance().reportError("5");
        }
    };

    public final SampleCallback sampleCallback = new SampleCallback() {
        @Override
        public void onClose() {
            // A close from the page bridge goes through dismiss, so no "6" is reported on detach.
            dismiss();
        }
    };
}
